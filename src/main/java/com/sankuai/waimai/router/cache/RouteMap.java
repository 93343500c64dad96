/*
 * Wraps a HashMap whose keys pass through UriUtils.normalize, so lookups ignore case; put ignores
 * empty keys and null items and returns null for them.
 */
package com.sankuai.waimai.router.cache;

import android.text.TextUtils;

import java.util.HashMap;

public class RouteMap<T> {

    private final HashMap<String, T> map = new HashMap<>();

    public T get(String key) {
        return map.get(UriUtils.normalize(key));
    }

    public T put(String key, T item) {
        if (TextUtils.isEmpty(key) || item == null) {
            return null;
        }
        return map.put(UriUtils.normalize(key), item);
    }

    public T remove(String key) {
        return map.remove(UriUtils.normalize(key));
    }

    public boolean containsKey(String key) {
        return map.containsKey(UriUtils.normalize(key));
    }
}
