/*
 * Supplies device and app details for log records, caching most values after the first read.
 * initContext must run first, because app name, process name, version and Android ID all need the
 * stored context. Without it they return only what was cached or set by hand. City, district and
 * session id are read once when the object initializes. Latitude and longitude keep asking the
 * location manager until they get a non-zero value.
 */
package com.cytavel.logger.helper

import android.Manifest
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.provider.Settings
import android.text.TextUtils
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.hiubt.impl.UbtSessionManager
import com.cytavel.mapbundle.LocationManager
import com.yanzhenjie.permission.c_2
import java.util.UUID

object DeviceInfo2 {
    private const val PREFS_NAME = "sp_hello_bike_app"
    private const val PRIVACY_KEY = "sp_is_user_agree_privacy"
    private var appContext: ContextHolder? = null
    private var cachedAndroidId: String? = null
    var prefs: SharedPreferences? = null
    /**
     * Evaluated once at object initialization; later location changes are not picked up unless the
     * field is reassigned.
     */
    var cityName: String? = LocationManager.getInstance().getCityName()
    var districtName: String? = LocationManager.getInstance().getDistrictName()
    var sessionId: String = UbtSessionManager.INSTANCE.sessionId
    private var cachedAppName: String? = null
    private var cachedProcessName: String? = null
    private var cachedVersionName: String? = null

    fun initContext(context: Context) {
        appContext = ContextHolder(context)
    }

    // 0.0 means not loaded yet; read lazily from the location manager
    var latitude: Double = 0.0
        get() {
            // A position whose coordinate is exactly 0.0 looks unloaded, so the location manager
            // is queried again on every read.
            if (0.0 == field) {
                field = LocationManager.getInstance().getLatLng().latitude
            }
            return field
        }
    var longitude: Double = 0.0
        get() {
            if (0.0 == field) {
                field = LocationManager.getInstance().getLatLng().longitude
            }
            return field
        }

    const val PLATFORM = "Android"

    fun getAppName(): String? {
        if (appContext != null && appContext!!.getContext() != null) {
            // The label is computed only when a context exists and the cache is null or empty, so
            // a non-empty value from setAppName takes precedence.
            if (TextUtils.isEmpty(cachedAppName)) {
                cachedAppName = appContext!!.getContext().getApplicationInfo().loadLabel(appContext!!.getContext().getPackageManager()).toString()
            }
        }
        return cachedAppName
    }

    fun setAppName(name: String?) {
        cachedAppName = name
    }

    fun getProcessName(): String? {
        if (appContext != null && appContext!!.getContext() != null) {
            if (TextUtils.isEmpty(cachedProcessName)) {
                // Example: a process name main is cached as main.android.
                cachedProcessName = appContext!!.getContext().getApplicationInfo().processName + ".android"
            }
        }
        return cachedProcessName
    }

    fun setProcessName(processName: String?) {
        cachedProcessName = processName
    }

    fun getVersionName(): String? {
        if (appContext == null || appContext!!.getContext() == null) {
            return cachedVersionName
        }
        if (TextUtils.isEmpty(cachedVersionName)) {
            // A missing package leaves the cache unchanged, so the next call tries again.
            try {
                val context = appContext!!.getContext()
                val packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0)
                if (packageInfo != null) {
                    cachedVersionName = packageInfo.versionName
                }
            } catch (e: PackageManager.NameNotFoundException) {
            }
        }
        return cachedVersionName
    }

    fun setVersionName(versionName: String?) {
        cachedVersionName = versionName
    }

    fun generateDeviceUuid(): String {
        // Strips the hyphens from a random UUID, giving 32 hex characters; nothing is stored.
        return UUID.randomUUID().toString().replace("-", "")
    }

    fun getAndroidId(): String? {
        // Without consent and permission this returns null even when an id was cached earlier.
        // Otherwise the setting is read on each call, and a failed read keeps the old value.
        if (!hasConsentAndPhonePermission()) return null
        val context = getAppContext() ?: return cachedAndroidId

        try {
            cachedAndroidId = Settings.System.getString(context.contentResolver, "android_id")
        } catch (t: Exception) {
            t.printStackTrace()
        }
        return cachedAndroidId
    }

    fun getStoredLogKey(): String? {
        try {
            return AccountManager.getInstance().getAccount().getKey()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Loads the shared preferences once and requires both the c_2.b result for READ_PHONE_STATE
     * and the stored privacy flag; with no context the result is false.
     */
    private fun hasConsentAndPhonePermission(): Boolean {
        val context = getAppContext() ?: return false
        if (prefs == null) {
            prefs = context.getSharedPreferences("sp_hello_bike_app", Context.MODE_PRIVATE)
        }
        val agreed = prefs!!.getBoolean("sp_is_user_agree_privacy", false)
        return c_2.b(context, Manifest.permission.READ_PHONE_STATE) && agreed
    }

    fun getAppContext(): Context? {
        return if (appContext == null) null else appContext!!.getContext()
    }
}
