package com.cytavel.unpaid;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.cytavel.unpaid";
    public static final String BUILD_TYPE = "release";
}
