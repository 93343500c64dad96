/*
 * Requests read and write external storage in two stages: first an explanatory dialog, then the
 * platform permission request. request shows the dialog with a StoragePermissionDialogListener.
 * Confirming leads to requestStorage, and cancelling reports null to the action.
 * StoragePermissionCallback passes granted permissions on to the action. On a denial where the
 * permissions are permanently blocked and the context is a live Activity, it offers a dialog that
 * opens the app settings. A non-null action receives the granted or partly granted list, or null.
 */
package com.cytavel.bundlelibrary.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import com.cytavel.bundlelibrary.permission.AppSettingsDialog
import com.cytavel.bundlelibrary.permission.PermissionDialogHelper
import com.cytavel.publicbundle.utils.AppSettingsHelper
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.platform.PlatformPermission
import com.yanzhenjie.platform.PlatformPermissionCallback

object StoragePermissionHelper {

    /**
     * 显示权限使用说明对话框
     */
    fun request(context: Context, action: Action<List<String>>?) {
        // The user's choice in this dialog decides whether the system permission request is made
        // at all.
        PermissionDialogHelper.showPermissionDialog(
            context,
            "存储权限申请",
            "申请存储权限，用于存储",
            StoragePermissionDialogListener(context, action)
        )
    }

    /**
     * 对话框回调
     */
    class StoragePermissionDialogListener(
        private val context: Context,
        private val action: Action<List<String>>?
    ) : PermissionDialogHelper.DialogActionListener {

        override fun onConfirm() {
            requestStorage(context, action)
        }

        override fun onCancel() {
            // Cancelling passes null rather than an empty list, so the action must null-check its
            // argument.
            action?.onAction(null)
        }
    }

    /**
     * 请求存储权限
     */
    private fun requestStorage(context: Context, action: Action<List<String>>?) {
        PlatformPermission.getInstance().requestPermission(context, "", "", StoragePermissionCallback(action, context),
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /**
     * 存储权限请求结果回调
     */
    class StoragePermissionCallback(
        private val action: Action<List<String>>?,
        private val context: Context
    ) : PlatformPermissionCallback() {

        override fun onGranted(data: List<String>?) {
            // The granted list is forwarded as received and may be null.
            action?.onAction(data)
        }

        override fun onDenied(denied: List<String>?, partiGranted: List<String>?) {
            // This is true when the user has blocked further prompts for these permissions, so
            // only the system settings screen can still grant them.
            if (AndPermission.hasAlwaysDeniedPermission(
                    context,
                    *arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                )
            ) {
                // A dialog needs an Activity, so any other context skips it and reports the
                // partial grant at once.
                if (context is Activity) {
                    // No dialog is shown on a finishing or destroyed Activity, and this branch
                    // then ends without calling the action.
                    if (com.blankj.utilcode.util.ActivityUtils.isActivityAlive(context)) {
                        try {
                            AppSettingsDialog.Builder(context)
                                .setTitle("权限申请")
                                .setMessage("允许启用存储权限 同意后可继续使用")
                                .setPositiveButton("同意")
                                .setNegativeButton("取消")
                                .build()
                                .showDialog(
                                    DialogInterface.OnClickListener { di, _ ->
                                        AppSettingsHelper.openAppSettings(context)
                                        // The settings button does not call the action, so no
                                        // result is reported from this choice.
                                        di.dismiss()
                                    },
                                    DialogInterface.OnClickListener { di, _ ->
                                        di.dismiss()
                                        // Declining reports whatever was partly granted, which may
                                        // be null or empty.
                                        action?.onAction(partiGranted)
                                    }
                                )
                        } catch (e: Exception) {
                            // If building or showing the dialog throws, the action still receives
                            // the partial result.
                            action?.onAction(partiGranted)
                        }
                    }
                } else {
                    action?.onAction(partiGranted)
                }
            } else {
                // An ordinary denial, without a permanent block, reports the partial grant and
                // shows no settings dialog.
                action?.onAction(partiGranted)
            }
        }
    }
}
