package com.cytavel.publicbundle.utils;

/** Null-safe string helpers. */
public final class CollectionUtils2 {

    private CollectionUtils2() {
    }

    /** The string itself, or "" for null. */
    public static String format(String value) {
        return value == null ? "" : value;
    }
}
