package com.cytavel.rewardad.b

import android.content.Context

/**
 * The app's name as the ad SDK shows it: the application label.
 */
object AppNameHelper {
    @JvmStatic
    fun getAppName(context: Context): String {
        return context.applicationInfo.loadLabel(context.packageManager).toString()
    }
}
