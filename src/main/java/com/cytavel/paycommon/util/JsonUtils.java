/*
 * Converts between JSON text and Java objects using a Jackson 1.x ObjectMapper. Every method
 * builds a new mapper, so there is no shared state and no required call order. Errors are printed
 * and returned as null instead of being thrown. Empty input text, or a null object to write,
 * returns null at once.
 */
package com.cytavel.paycommon.util;

import android.text.TextUtils;

import java.util.ArrayList;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.codehaus.jackson.type.TypeReference;

/**
 * @Description : 忽略json数组中某个key-value导致的解析失败
 */
public class JsonUtils {
    private static final String TAG = "JsonUtils";

    /**
     * Reads one bean. Unknown JSON properties are ignored, and an empty string is accepted where
     * an object is expected. Raw control characters inside strings are also tolerated. Any parse
     * or binding error gives null.
     */
    public static <T> T fromJson(String json, Class<T> className) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        T bean = null;
        ObjectMapper mapper = new ObjectMapper();
        mapper.setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);
        mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.configure(DeserializationConfig.Feature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT, true);
        mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true);
        try {
            bean = mapper.readValue(json, className);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return bean;
    }

    /**
     * Uses an unconfigured mapper, so the Jackson defaults apply: an unknown property makes the
     * read fail, and the result is null.
     */
    public static <T> T fromJson(String json, TypeReference typeReference) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        T bean = null;
        ObjectMapper mapper = new ObjectMapper();
        try {
            bean = mapper.readValue(json, typeReference);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return bean;
    }

    /**
     * Builds the ArrayList<T> type from the element class. For example, "[{...},{...}]" read with
     * Item.class gives an ArrayList<Item> of two entries. Input that is not a JSON array fails and
     * returns null.
     */
    public static <T> ArrayList<T> fromJsonList(String json, Class<T> className) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        ArrayList<T> list = null;
        ObjectMapper mapper = new ObjectMapper();
        mapper.setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);
        mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        try {
            list = mapper.readValue(json, mapper.getTypeFactory().constructParametricType(ArrayList.class, className));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Writes with NON_NULL inclusion, so bean fields that hold null are left out of the output.
     * Returns null for a null object or on a write error.
     */
    public static String toJson(Object obj) {
        if (obj == null) {
            return null;
        }
        String json = null;
        ObjectMapper mapper = new ObjectMapper();
        mapper.setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);
        mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        try {
            json = mapper.writeValueAsString(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

}
