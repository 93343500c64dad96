/*
 * Wraps an AndPermission runtime request for the camera and reports the outcome through
 * PermissionCallback. A grant calls onGranted. A denial opens a settings dialog: its confirm
 * button sends the user to the app settings and re-runs the request on return, and its cancel
 * button calls onCanceled. The cycle repeats until the permission is granted or the user cancels.
 */
package com.cytavel.facebundle.permission

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.util.Log
import com.cytavel.bundlelibrary.permission.AppSettingsDialog
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.RequestExecutor

internal class PermissionRequester(
    val context: Context,
    val permissionCallback: PermissionCallback
) {

    /**
     * Set to STATE_REQUESTED by requestCameraPermission and never reset in this class, so once a
     * request has been made, every return from settings requests again.
     */
    private var requestState: Int = 0

    private fun showSettingsDialog(permissions: List<String>) {

        permissions.forEach { permission -> Log.i("xxxx,", "permission is $permission") }
        Log.i("xxxx,", "")

        // Skips the dialog when the host activity is finishing or destroyed, since a dialog cannot
        // be shown on it then; no callback fires in that case.
        if (context is Activity && (context.isFinishing || context.isDestroyed)) {
            return
        }

        AppSettingsDialog.Builder(context).apply {
            setRationale(buildRationaleMessage(permissions))
            setTitle(context.getString(com.cytavel.security.R.string.hello_renew_the_application))
            setPositiveButton(context.getString(bl.face.R.string.hello_face_auth_confirm))
            setNegativeButton(context.getString(bl.face.R.string.hello_face_auth_cancel))

            val dialog = build()
            dialog.showDialog(
                { d, w -> retryPermissionRequest(context, this@PermissionRequester, d, w) },
                { d, w -> onSettingsCancel(this@PermissionRequester, d, w) }
            )
        }
    }

    /**
     * More than one permission gives the combined camera and storage wording, and a single CAMERA
     * gives the camera tips. A single WRITE_EXTERNAL_STORAGE gives the storage wording; anything
     * else, including an empty list, falls back to the camera tips.
     */
    private fun buildRationaleMessage(permissions: List<String>): String {
        return when {
            permissions.size > 1 -> context.getString(
                bl.face.R.string.hello_request_permission_1,
                "相机、媒体与文件"
            )

            permissions.size == 1 && permissions[0] == android.Manifest.permission.CAMERA -> context.getString(
                bl.face.R.string.hello_permission_camera_tips
            )

            permissions.size == 1 && permissions[0] == android.Manifest.permission.WRITE_EXTERNAL_STORAGE -> context.getString(
                bl.face.R.string.hello_request_permission_1,
                "媒体与文件"
            )

            else -> context.getString(bl.face.R.string.hello_permission_camera_tips)
        }
    }

    /**
     * Marks the request as made before starting it, so a later return from settings can repeat it.
     * The rationale step continues the request at once without showing any explanation.
     */
    fun requestCameraPermission() {
        requestState = STATE_REQUESTED
        AndPermission.with(context)
            .runtime()
            .permission(android.Manifest.permission.CAMERA)
            .onGranted { permissionList -> onPermissionGranted(this@PermissionRequester, permissionList) }
            .onDenied { permissionList -> onPermissionDenied(this@PermissionRequester, permissionList) }
            .rationale { c, permissionList, h -> onPermissionRationale(c, permissionList, h) }
            .start()
    }

    private fun retryIfRequested() {
        if (requestState == STATE_REQUESTED) {
            requestCameraPermission()
        }
    }

    companion object {
        const val STATE_REQUESTED: Int = 1

        private fun retryPermissionRequest(
            context: Context,
            requester: PermissionRequester,
            dialog: DialogInterface?,
            which: Int
        ) {
            // The dialog is dismissed before leaving for the settings screen; onComeback then
            // re-checks through retryIfRequested.
            dialog?.dismiss()
            AndPermission.with(context)
                .runtime()
                .setting()
                .onComeback { checkPermissionResult(requester) }
                .start()
        }

        private fun checkPermissionResult(requester: PermissionRequester) {
            requester.retryIfRequested()
        }

        /**
         * Cancelling the settings dialog is the only path in this class that calls onCanceled.
         */
        private fun onSettingsCancel(
            requester: PermissionRequester,
            dialog: DialogInterface?,
            which: Int
        ) {
            dialog?.dismiss()
            requester.permissionCallback.onCanceled()
        }

        private fun onPermissionGranted(
            requester: PermissionRequester,
            permissionList: List<String>
        ) {
            requester.permissionCallback.onGranted()
        }

        private fun onPermissionDenied(
            requester: PermissionRequester,
            permissionList: List<String>
        ) {
            requester.showSettingsDialog(permissionList)
        }

        private fun onPermissionRationale(
            context: Context,
            permissions: List<String>,
            executor: RequestExecutor
        ) {
            executor.execute()
        }
    }

    interface PermissionCallback {
        fun onGranted()

        fun onCanceled()
    }
}
