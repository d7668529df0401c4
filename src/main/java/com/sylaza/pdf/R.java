package com.sylaza.pdf;

public final class R {
    private R() {}
}
