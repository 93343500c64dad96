/*
 * Reads debugging context from a Context: the referrer stored in an Activity and the data URI of
 * the Intent that started it. Each falls back to a marker string.
 */
package com.cytavel.map.util

import android.app.Activity
import android.content.Context

object ReferrerUtils {

    fun getReferrer(context: Context?): String {
        // A null context gives "unknown" and a non-Activity gives "No Activity". A reflection
        // failure or a null field keeps "No referrer".
        if (context == null) return "unknown"
        var referrer = "No referrer"
        try {
            if (context is Activity) {
                // 通过反射读取 Activity 的 mReferrer 字段
                val cls = Class.forName("android.app.Activity")
                val declaredField = cls.getDeclaredField("mReferrer")
                // The field is private to Activity, so access must be opened before reading it.
                declaredField.isAccessible = true
                referrer = declaredField[context] as String? ?: referrer
            } else {
                referrer = "No Activity"
            }
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        }
        return referrer
    }


    fun getIntentData(context: Context?): String {
        if (context == null) return "unknown"
        var data = "unknown"
        try {
            if (context is Activity) {
                // A null data URI is rendered as the text "null".
                data = "${context.intent.data}"
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return data
    }

}
