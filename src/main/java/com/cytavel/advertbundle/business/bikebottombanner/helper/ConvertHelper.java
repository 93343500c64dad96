/*
 * Maps a type code to a localized title or subtitle string from resources. Types 1 and 2 each have
 * their own pair of strings, and any other type gives null.
 */
package com.cytavel.advertbundle.business.bikebottombanner.helper;

import android.content.Context;

public class ConvertHelper {
    public static String getTitle(Context context, int type) {
        switch (type) {
            case 1:
                return context.getString(2131820614);
            case 2:
                return context.getString(2131820621);
        }
        // Reached for any type other than 1 or 2, so callers must accept a null title.
        return null;
    }

    public static String getSubtitle(Context context, int type) {
        switch (type) {
            case 1:
                return context.getString(2131820615);
            case 2:
                return context.getString(2131820622);
        }
        // Same fallback as getTitle: an unknown type gives a null subtitle.
        return null;
    }
}
