/*
 * Reads typed values from a string-keyed map, falling back to defaults when the map or key is
 * absent or the value is null.
 */
package com.alipay.mywebview.sdk_shell.util;

import java.util.Map;

public class MapParser {
    private Map<String, Object> mMap;

    public MapParser(Map<String, Object> map) {
        mMap = map;
    }

    public String getString(String name) {
        return getString(name, "");
    }

    public String getString(String name, String defaultValue) {
        String value = defaultValue;
        if (null != this.mMap) {
            Object v = this.mMap.get(name);
            if (null != v) {
                value = v.toString();
            }
        }
        return value;
    }

    public int getInt(String name, int defaultValue) {
        // Any non-null value is converted with toString and parsed, so non-numeric text throws
        // NumberFormatException instead of giving the default.
        String value = getString(name, null);
        if (value != null) {
            return Integer.parseInt(value);
        }
        return defaultValue;
    }
}
