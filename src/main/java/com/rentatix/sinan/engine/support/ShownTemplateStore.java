/*
 * Keeps in-memory shown flags per template key; an unknown key counts as not shown, and the flags
 * last only as long as this instance.
 */
package com.rentatix.sinan.engine.support;

import android.content.Context;

import java.util.HashMap;

public class ShownTemplateStore {
    private HashMap<String, Boolean> shownFlags = new HashMap<>();

    private Context context;

    public boolean isShown(String templateKey) {
        // The == test works because put autoboxes true to the cached Boolean.TRUE; a missing key
        // gives null, which is false here.
        return shownFlags.get(templateKey) == Boolean.TRUE;
    }

    public void markShown(String templateKey) {
        shownFlags.put(templateKey, true);
    }
}
