package com.cytavel.messagekit.util;

import android.graphics.Color;
import android.text.TextUtils;

/**
 * Reads the sizes and colours of a message's custom style (HLMessagePushStyle keeps them as text).
 */
public class StyleUtils {

    /**
     * A size such as "14" or "14px"; 0 when there is none or it does not parse.
     */
    public static int parseFontSize(String size) {
        if (TextUtils.isEmpty(size)) {
            return 0;
        }
        try {
            return (int) Float.parseFloat(size.trim().replaceAll("[^0-9.]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * A colour such as "#FF6600"; the default when it does not parse, white when neither does.
     */
    public static int parseColor(String color, String defaultColor) {
        for (String value : new String[]{color, defaultColor}) {
            if (!TextUtils.isEmpty(value)) {
                try {
                    return Color.parseColor(value.trim());
                } catch (IllegalArgumentException ignored) {
                }
            }
        }
        return Color.WHITE;
    }
}
