/*
 * Reads display, build and locale facts from the Android framework and forwards identifier lookups
 * to PrivacyMeta, as stateless one-line helpers in a singleton object.
 */
package com.cytavel.homepage.attrbution

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.LocaleList
import com.cytavel.deviceinfo.PrivacyMeta
import java.util.Locale

object DeviceUtils {

    fun getDensityDpi(context: Context): Int {
        return context.resources.displayMetrics.densityDpi
    }

    fun getOsRelease(): String {
        return Build.VERSION.RELEASE
    }

    fun getDisplayRotation(context: Context): Int {
        // Maps orientation to degrees: landscape gives 90, portrait 0, and any other value, such
        // as undefined, also falls back to 90.
        return when (context.resources.configuration.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> 90
            Configuration.ORIENTATION_PORTRAIT -> 0
            else -> 90
        }
    }

    fun getModel(): String {
        return Build.MODEL
    }

    fun getManufacturer(): String {
        return Build.MANUFACTURER
    }

    fun getImei(context: Context): String{
        return PrivacyMeta.getImei(context)
    }

    fun getLanguageTag(): String {
        val locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList.getDefault()[0]
        } else {
            Locale.getDefault()
        }
        // Joins language and country with a hyphen, so en and US give "en-US"; an empty country
        // leaves a trailing hyphen, as in "en-".
        return "${locale.language}-${locale.country}"
    }

    fun getDeviceImei(context: Context): String {
        return PrivacyMeta.getImei(context)
    }

    fun getAndroidId(context: Context): String {
        return PrivacyMeta.getAndroidId(context)
    }
}
