/*
 * Reads values from a map that may be null, turning each value into a string with toString and
 * falling back to a default when the map or the value is missing.
 */
package com.alipay.mobile.nebulamyweb.sdk_shell.util;

import java.util.Map;

/**
 * 
 * {@hide}
 */
public class MapParser {

    private Map<String, Object> mMap;

    public MapParser(Map<String, Object> map) {
        mMap = map;
    }

    public int getInt(String key, int defaultValue) {
        String value = getString(key, null);
        // Parses the string form, so an Integer 5 gives 5, but a non-numeric value throws
        // NumberFormatException instead of giving the default.
        return value != null ? Integer.parseInt(value) : defaultValue;
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        if (mMap != null) {
            Object val = mMap.get(key);
            if (val != null) {
                return val.toString();
            }
        }
        return defaultValue;
    }

}
