package com.cytavel.cheatdetection;

public final class R {

    private R() {
    }
}
