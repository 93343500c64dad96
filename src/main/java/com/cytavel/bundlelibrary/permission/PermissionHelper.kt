/*
 * Asks the user for runtime permissions in two stages and reports the outcome to an optional
 * OnPermissionListener. The requested permissions are first checked against the Context. If all
 * are already granted, the listener hears success at once and nothing is shown. Otherwise a grant
 * pop from PermissionGrantPopHelper is shown first. Cancelling it reports denial without asking
 * the system. Confirming it hands only the still-denied permissions, with a PermissionPopCallback,
 * to PlatformPermission. That callback then calls back into the listener.
 */
package com.cytavel.bundlelibrary.permission

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.cytavel.bundlelibrary.R
import com.yanzhenjie.platform.PlatformPermission

object PermissionHelper {

    /**
     * 请求位置权限
     */
    fun requestLocationPermission(context: Context, listener: OnPermissionListener?) {
        val popTitle = context.getString(R.string.permission_name_location_title)
        val popContent = context.getString(R.string.permission_name_location_message)
        requestPermissions(context, popTitle, popContent, listener, "android.permission.ACCESS_FINE_LOCATION")
    }

    /**
     * 请求存储权限
     */
    fun requestStoragePermission(context: Context, listener: OnPermissionListener?) {
        val popTitle = context.getString(R.string.permission_name_storage_title)
        val popContent = context.getString(R.string.permission_name_storage_message)
        requestPermissions(context, popTitle, popContent, listener, "android.permission.WRITE_EXTERNAL_STORAGE")
    }

    /**
     * Same as the overload below, with showSetting fixed to false.
     */
    fun requestPermissions(
        context: Context,
        popTitle: String,
        popContent: String,
        listener: OnPermissionListener?,
        vararg permissions: String
    ) {
        requestPermissions(context, popTitle, popContent, listener, false, *permissions)
    }

    fun requestPermissions(
        context: Context,
        popTitle: String,
        popContent: String,
        listener: OnPermissionListener?,
        showSetting: Boolean,
        vararg permissions: String
    ) {
        // Only permissions that are currently denied are collected, so permissions already granted
        // are never requested again; a permission passed twice is collected twice.
        val deniedList = ArrayList<String>()
        permissions.forEach {
            if (ContextCompat.checkSelfPermission(
                    context,
                    it
                ) == PackageManager.PERMISSION_DENIED
            ) {
                deniedList.add(it)
            }
        }
        // Calling with no permissions at all also lands here and reports success with no pop.
        if (deniedList.size == 0) {
            listener?.onPermissionGranted()
        } else {
            // The same title and content are reused for this pop and again for the system request
            // step below; the listener is told the result in exactly one of three places (granted
            // here, confirm path, cancel path).
            PermissionGrantPopHelper.showGrantPop(
                context,
                popTitle,
                popContent,
                object : PermissionGrantPopHelper.OnPermissionPopCallback {
                    override fun onConfirm() {
                        showPermissionPop(
                            context,
                            popTitle,
                            popContent,
                            deniedList,
                            {
                                listener?.onPermissionGranted()
                            },
                            {
                                listener?.onPermissionDenied()
                            },
                            showSetting
                        )
                    }

                    override fun onCancel() {
                        listener?.onPermissionDenied()
                    }
                }
            )
        }
    }

    /**
     * 显示权限弹窗
     */
    private fun showPermissionPop(
        context: Context,
        popTitle: String,
        popContent: String,
        permissions: ArrayList<String>,
        onPermissionGranted: () -> Unit,
        onPermissionDenied: () -> Unit,
        showSetting: Boolean
    ) {
        // The track name is computed from the denied list and handed to the callback, which uses
        // it for its granted and denied tracking calls.
        val trackName = permissions.permissionTrackName()
        // Tracking is always switched on for requests made through this helper.
        val callback = PermissionPopCallback(
            trackName = trackName,
            trackFlag = true,
            grantedAction = onPermissionGranted,
            permissions = permissions,
            context = context,
            showSetting = showSetting,
            deniedAction = onPermissionDenied
        )
        // showSetting is passed both here and to the callback, so the settings option shown after
        // a denial follows the same flag as this request.
        PlatformPermission.b(showSetting).apply {
            a(context, popTitle, popContent, callback, *permissions.toTypedArray())
        }
    }
}
