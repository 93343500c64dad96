package com.cytavel.publicbundle.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Limits how often a notice shows: at most maxPerDay times on one day, with at least intervalDays
 * days between showing days, and at most maxTotal times in all. Each true answer is counted.
 */
public final class FrequencyLimitUtils {

    private static final String PREFS = "frequency_limit";

    private FrequencyLimitUtils() {
    }

    public static boolean shouldShow(Context context, String countKey, String dateKey,
                                     int maxPerDay, int intervalDays, int maxTotal) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        long today = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() + TimeZone.getDefault().getOffset(System.currentTimeMillis()));
        long lastDay = sp.getLong(dateKey, -1);
        int total = sp.getInt(countKey, 0);
        int todayCount = sp.getInt(countKey + "_day", 0);
        if (total >= maxTotal) {
            return false;
        }
        if (lastDay == today) {
            if (todayCount >= maxPerDay) {
                return false;
            }
        } else if (lastDay >= 0 && today - lastDay < intervalDays) {
            return false;
        } else {
            todayCount = 0;
        }
        sp.edit().putLong(dateKey, today).putInt(countKey, total + 1).putInt(countKey + "_day", todayCount + 1).apply();
        return true;
    }
}
