/*
 * Returns the cached string, fetching it from ValueProvider whenever the volatile field is null or
 * empty. An empty result is therefore fetched again on the next call.
 */
package com.mob.secverify.util;

import android.text.TextUtils;

import com.mob.commons.store.ValueProvider;

public class StringCache {

    public static volatile String cachedValue;

    public static String getCachedValue() {
        if (TextUtils.isEmpty(cachedValue)) {
            cachedValue = ValueProvider.getValue();
        }
        return cachedValue;
    }
}
