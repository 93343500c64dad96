/*
 * Persists two per-split counters in a private SharedPreferences file so they survive restarts: a
 * business counter and a download counter. Each is stored under its prefix, the "---" separator
 * and the split name. init must supply a Context before first use, and getPrefs opens the file
 * once and caches the handle. Failures are printed and swallowed, so the public getters fall back
 * to 0 and the setters report false.
 */
package com.iqiyi.android.qigsaw.core.splitload.track;

import android.content.Context;
import android.content.SharedPreferences;

public class SpTrackStore {
    private static final String prefsName = "SP_DYNAMIC_TRACK";
    private static final String tag = "TrackSpManager";
    // 业务开始统计次数
    private static final String businessCountKeyPrefix = "KEY_BUSINESS_START_COUNT";
    // 下载开始统计次数
    private static final String downloadCountKeyPrefix = "KEY_DOWNLOAD_START_COUNT";
    /**
     * Keys take the form prefix + "---" + splitName, e.g. KEY_DOWNLOAD_START_COUNT---foo for split
     * foo, so each split gets its own pair of counters.
     */
    private static final String keySeparator = "---";

    private static SharedPreferences prefs;
    /**
     * Set only by init. getPrefs dereferences it, so a call before init throws a
     * NullPointerException, which the public methods' catch blocks turn into 0 or false.
     */
    private static Context appContext;

    /**
     * Opens the preferences file on the first call and returns the cached handle afterwards.
     */
    private static SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
        return prefs;
    }

    private static Boolean putStringPref(String key, String value) {
        try {
            SharedPreferences.Editor editor = getPrefs().edit();
            editor.putString(key, value);
            return editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static String getStringPref(String key) {
        String res = null;
        try {
            res = getPrefs().getString(key, null);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return res;
    }

    private static Boolean putBooleanPref(String key, boolean value) {
        try {
            SharedPreferences.Editor editor = getPrefs().edit();
            editor.putBoolean(key, value);
            return editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static Boolean getBooleanPref(String key, Boolean defaultValue) {
        Boolean res = false;
        try {
            res = getPrefs().getBoolean(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            // If the read throws, for example before init, the caller's default is returned
            // instead of the initial false.
            res = defaultValue;
        }
        return res;
    }

    public static void init(Context context)
    {
        appContext = context;
    }

    /**
     * Returns 0 when nothing is stored. Besides plain counts, SplitTracker stores the marker
     * values 51 and 52 here, and 1 once a marker has been reported.
     */
    public static int getBusinessCount(String splitName) {
        int defaultRes = 0;
        try {
            SharedPreferences spRef = getPrefs();
            if (null != spRef) {
                return spRef.getInt(businessCountKeyPrefix + keySeparator + splitName, defaultRes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultRes;
    }

    public static Boolean setBusinessCount(String splitName, int count) {
        try {
           return putIntPref(businessCountKeyPrefix + keySeparator + splitName, count);

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static int getDownloadCount(String splitName) {
        int defaultRes = 0;
        try {
            SharedPreferences spRef = getPrefs();
            if (null != spRef) {
                return spRef.getInt(downloadCountKeyPrefix + keySeparator + splitName, defaultRes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultRes;
    }

    public static Boolean setDownloadCount(String splitName, int count) {
        try {
            return putIntPref(downloadCountKeyPrefix + keySeparator + splitName, count);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Adds one only while the stored count is below 100, so a count of 100 stays there.
     * SplitTracker writes 100 after sending a count once, which also stops further increments
     * until resetCounts.
     */
    public static Boolean increaseDownloadCount(String splitName) {
        try {
            int downloadCount = getDownloadCount(splitName);
            if (downloadCount < TrackConstants.EventId.maxCountLimit) {
                downloadCount++;
                setDownloadCount(splitName, downloadCount);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Writes 0 to both counters and returns true only if both commits succeed; the second write
     * runs even when the first fails.
     */
    public static Boolean resetCounts(String splitName) {
        //重置为0
        boolean businessReset = putIntPref(businessCountKeyPrefix + keySeparator + splitName, 0);
        boolean downloadReset = putIntPref(downloadCountKeyPrefix + keySeparator + splitName, 0);
        return businessReset && downloadReset;
    }


    private static Boolean putIntPref(String key, int val) {
        try {
            SharedPreferences.Editor editor = getPrefs().edit();
            editor.putInt(key, val);
            // commit writes synchronously and returns whether the write succeeded, which is passed
            // back to the caller.
            return editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
