package com.cytavel.publicbundle.utils;

import com.google.gson.Gson;

/**
 * JSON to and from objects with one shared Gson.
 */
public final class JsonUtils2 {

    private static final Gson GSON = new Gson();

    private JsonUtils2() {
    }

    /** null gives "null". */
    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /** null or blank json gives null; malformed json throws JsonSyntaxException. */
    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
