/*
 * Holds the permission lists, and reads and writes the timing values that limit permission
 * prompts, in a preferences store named platform_permission; the storage field is public, so
 * callers keep their own keys in the same store.
 */
package com.cytavel.atlas.utils.permission;

import android.Manifest;
import android.content.Context;

import com.cytavel.publicbundle.storage.SharedPrefsHelper;

public class SKPermissionHelper {

    public static final String[] ALL_PERMISSIONS = new String[] {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_PHONE_STATE
    };
    /**
     * The subset whose denial leads to the settings dialog; coarse location is not in it.
     */
    public static final String[] CORE_PERMISSIONS = new String[] {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE
    };


    private final String ignoredWhenStartKey = "sk_permission_ignored_when_start";
    private final String guideDialogShowTimeKey = "sk_permission_guide_dialog_show_time";
    /**
     * 172,800,000 ms, used whenever no positive test duration is stored.
     */
    private final long defaultDuration = 2 * 24 * 60 * 60 * 1000L; // 两天的毫秒数
    private static final String testDurationKey = "app_permission_test_duration";


    public final SharedPrefsHelper storage;

    public SKPermissionHelper(Context context) {
        storage = SharedPrefsHelper.getInstance(context, "platform_permission");
    }

    public long getTestDuration() {
        long duration = storage.getLong(testDurationKey, 0l);
        // A stored value of zero or less, including an absent key, falls back to the two-day
        // default.
        return duration <= 0 ? defaultDuration : duration;
    }


    public void setIgnoredWhenStart(Boolean ignored) {
        storage.putBoolean(ignoredWhenStartKey, ignored);
    }

    public void setGuideDialogShowTime(Long showTime) {
        storage.putLong(guideDialogShowTimeKey, showTime);
    }

    public Boolean isGuideDialogDue() {
        // With no stored show time, the default 0 makes the difference equal to the current time,
        // so the dialog is due the first time.
        return System.currentTimeMillis() - getGuideDialogShowTime(0l) >= getTestDuration();
    }

    public long getGuideDialogShowTime(Long showTime) {
        return storage.getLong(guideDialogShowTimeKey, showTime);
    }

    public Boolean getIgnoredWhenStart(Boolean ignored) {
        return storage.getBoolean(ignoredWhenStartKey, ignored);
    }


}
