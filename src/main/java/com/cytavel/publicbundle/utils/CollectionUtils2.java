package com.cytavel.publicbundle.utils;

/** Null-safe string and collection helpers. */
public final class CollectionUtils2 {

    private CollectionUtils2() {
    }

    /** The string itself, or "" for null. */
    public static String format(String value) {
        return value == null ? "" : value;
    }

    /** The string itself, or "" for null. */
    public static String toSafeString(String value) {
        return format(value);
    }

    /** True for null or an empty collection. */
    public static boolean isEmpty(java.util.Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** True for null or "". */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(java.util.Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }
}
