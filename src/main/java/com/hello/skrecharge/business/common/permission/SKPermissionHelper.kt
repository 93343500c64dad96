/*
 * Keeps permission-flow state in the shared-preferences store named platform_permission: the last
 * guide time, an ignored-at-start flag and an optional override of the throttle interval.
 * shouldShowGuide compares the current time with the stored guide time against that interval.
 * PermissionRequester also writes straight into store. The companion holds the full and the core
 * permission arrays.
 */
package com.hello.skrecharge.business.common.permission

import android.content.Context
import com.cytavel.publicbundle.storage.SharedPrefsHelper

class SKPermissionHelper(context: Context?) {

    val store: SharedPrefsHelper = SharedPrefsHelper.getInstance(context, "platform_permission")

    /**
     * A null value makes the assertion throw before anything is written.
     */
    fun setIgnoredWhenStart(value: Boolean?) {
        store.putBoolean(IGNORED_WHEN_START_KEY, value!!)
    }

    fun setGuideDialogTime(value: Long?) {
        store.putLong(GUIDE_DIALOG_TIME_KEY, value!!)
    }

    /**
     * Stored values of zero or below, including the absent default 0, fall back to
     * DEFAULT_TEST_DURATION.
     */
    fun getTestDuration(): Long {
        val duration = store.getLong(TEST_DURATION_KEY, 0L)
        return if (duration <= 0L){
            DEFAULT_TEST_DURATION
        }else{
            duration
        }
    }

    /**
     * The argument is the value returned when no time is stored.
     */
    fun getGuideDialogTime(value: Long?): Long {
        return store.getLong(GUIDE_DIALOG_TIME_KEY, value!!)
    }

    fun isIgnoredWhenStart(value: Boolean?): Boolean {
        return store.getBoolean(IGNORED_WHEN_START_KEY, value!!)
    }

    /**
     * With no stored time, lastTime is 0 and the guide is allowed; right after
     * setGuideDialogTime(now), it stays false until 172800000 ms (48 hours) pass, unless an
     * override is stored.
     */
    fun shouldShowGuide(): Boolean {
        val lastTime = getGuideDialogTime(0L)
        val testTime = getTestDuration()
        return System.currentTimeMillis() - lastTime >= testTime
    }

    companion object {
        fun getAllPermissions(): Array<String> = ALL_PERMISSIONS

        fun getCorePermissions(): Array<String> = CORE_PERMISSIONS

        private const val IGNORED_WHEN_START_KEY = "sk_permission_ignored_when_start"
        private const val GUIDE_DIALOG_TIME_KEY = "sk_permission_guide_dialog_show_time"
        private const val TEST_DURATION_KEY = "app_permission_test_duration"
        private const val DEFAULT_TEST_DURATION = 172800000L

        private val ALL_PERMISSIONS = arrayOf(
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.READ_PHONE_STATE"
        )

        /**
         * Used by requestMissingPermissions to decide on the settings guide; coarse location is
         * left out.
         */
        private val CORE_PERMISSIONS = arrayOf(
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.READ_PHONE_STATE"
        )
    }

}
