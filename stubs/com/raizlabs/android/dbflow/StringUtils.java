// Stand-in for DBFlow 3.x (com.raizlabs.android.dbflow, not served): its string helpers.
package com.raizlabs.android.dbflow;

public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isNotNullOrEmpty(String inString) {
        return inString != null && !inString.equals("") && inString.length() > 0;
    }

    public static boolean isNullOrEmpty(String inString) {
        return !isNotNullOrEmpty(inString);
    }
}
