package com.sylaza.scanner;

public final class R {
    private R() {}
}
