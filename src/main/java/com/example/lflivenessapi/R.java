package com.example.lflivenessapi;

public final class R {
    private R() {
    }
}
