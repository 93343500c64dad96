package com.cytavel.skbooster;

public final class R {
    private R() {}
}
