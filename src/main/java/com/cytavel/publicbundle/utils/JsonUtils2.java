package com.cytavel.publicbundle.utils;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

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

    /** null, blank or malformed json gives null. */
    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /** Parsed with fastjson, which keeps whole numbers as integers in maps. */
    public static <T> T parseObject(String json, Class<T> type) {
        return JSON.parseObject(json, type);
    }

    /** A JSON array parsed with fastjson. */
    public static <T> java.util.List<T> parseList(String json, Class<T> type) {
        return JSON.parseArray(json, type);
    }
}
