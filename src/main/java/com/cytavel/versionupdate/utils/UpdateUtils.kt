package com.cytavel.versionupdate.utils

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.provider.Settings
import com.cytavel.versionupdate.entity.UpdateError
import com.cytavel.versionupdate.entity.UpdateInfo
import com.cytavel.versionupdate.init.InitDataHolder
import java.io.File

/**
 * Network checks, settings and installer intents of the update flow, and its error reporting.
 */
object UpdateUtils {

    /** The update screens keep their layout at the standard font scale. */
    @JvmStatic
    fun getContextCustom(base: Context): Context {
        val configuration = Configuration(base.resources.configuration)
        if (configuration.fontScale == 1f) return base
        configuration.fontScale = 1f
        return base.createConfigurationContext(configuration)
    }

    private fun capabilities(context: Context?): NetworkCapabilities? {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return null
        return manager.getNetworkCapabilities(manager.activeNetwork ?: return null)
    }

    @JvmStatic
    fun checkNetwork(context: Context?): Boolean =
        capabilities(context)?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true

    @JvmStatic
    fun checkWifi(context: Context?): Boolean =
        capabilities(context)?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true

    @JvmStatic
    fun openSystemSetting(context: Context) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /** Hands the downloaded package to the system installer; a missing file reports 2004. */
    @JvmStatic
    fun installApk(context: Context?, filePath: String) {
        val file = File(filePath)
        if (context == null || !file.exists()) {
            onUpdateError(2004)
            return
        }
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(intent)
    }

    @JvmStatic
    @JvmOverloads
    fun onUpdateError(code: Int, updateInfo: UpdateInfo? = null, detailMsg: String? = null) {
        InitDataHolder.appConfig.onUpdateFailureListener?.onFailure(UpdateError(code, updateInfo, detailMsg))
    }
}
