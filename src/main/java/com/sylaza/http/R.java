package com.sylaza.http;

public final class R {
    private R() {}
}
