/*
 * Requests the camera permission through AndPermission and reports the outcome to a
 * PermissionCallback. A grant goes straight to onGranted, while a denial opens an
 * AppSettingsDialog whose rationale text depends on which permissions were denied. The dialog's
 * accept action starts a further AndPermission call whose listener repeats the request when
 * requestState marks one as started, and its other action reports onDenied.
 */
package com.cytavel.facebundle.permission

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.util.Log
import com.cytavel.bundlelibrary.permission.AppSettingsDialog
import com.cytavel.facebundle.R
import com.yanzhenjie.permission.AndPermission

class FaceAuthPermissionDelegate(
    private val appContext: Context,
    private val permissionCallback: PermissionCallback
) {
    /**
     * Holds 0 until requestCameraPermission sets STATE_REQUESTED, and retryIfRequested repeats the
     * request only when it holds that value.
     */
    private var requestState = 0

    fun getContext(): Context {
        return appContext
    }

    fun getPermissionCallback(): PermissionCallback {
        return permissionCallback
    }

    fun requestCameraPermission() {
        requestState = STATE_REQUESTED
        // The listener that calls onGranted handles a grant, and the one that calls
        // showPermissionDialog receives the list of denied permissions.
        AndPermission.a(appContext).a().a(Manifest.permission.CAMERA)
            .a { permissions -> permissionCallback.onGranted() }.b { permissions -> showPermissionDialog(permissions) }.a { context, data, executor -> executor.b() }
            .E_()
    }

    private fun retryIfRequested() {
        if (requestState == STATE_REQUESTED) {
            requestCameraPermission()
        }
    }

    private fun showPermissionDialog(permissions: List<String>) {
        val context = appContext
        for (permission in permissions) {
            Log.i("xxxx,", "permission is $permission")
        }
        Log.i("xxxx,", "")
        // A dialog cannot be attached to a finishing or destroyed Activity, so no dialog is shown
        // and neither callback runs.
        if (context is Activity && (context.isFinishing || context.isDestroyed)) {
            return
        }
        AppSettingsDialog.Builder(context).setRationale(buildRationaleMessage(permissions)).setExitText(appContext.getString(R.string.live_permission_exit_label)).setSettingsText(appContext.getString(R.string.live_permission_go_settings_label)).setAcceptText(appContext.getString(R.string.live_permission_yes_i_accept_label)).build().showDialog(DialogInterface.OnClickListener { dialog, which ->
            dialog?.dismiss()
            // Request again once the user comes back from the settings screen
            AndPermission.a(context).a().a().a { retryIfRequested() }.b()
        }, { dialog, which ->
            dialog?.dismiss()
            permissionCallback.onDenied()
        })
    }

    /**
     * For example, two denied permissions give the first format string with the wider argument, a
     * lone CAMERA gives the second string, a lone WRITE_EXTERNAL_STORAGE gives the first format
     * with the narrower argument, and an empty list falls through to the second string.
     */
    private fun buildRationaleMessage(permissions: List<String>): String {
        if (permissions.size > 1) {
            return appContext.getString(2131821612, "相机、媒体与文件")
        }
        if (permissions.size == 1 && permissions[0] == Manifest.permission.CAMERA) {
            return appContext.getString(2131821610)
        }
        return if (permissions.size == 1 && permissions[0] == Manifest.permission.WRITE_EXTERNAL_STORAGE) {
            appContext.getString(2131821612, "媒体与文件")
        } else appContext.getString(2131821610)
    }

    companion object {
        const val STATE_REQUESTED = 1
    }

    interface PermissionCallback {
        fun onGranted()

        fun onDenied()
    }
}
