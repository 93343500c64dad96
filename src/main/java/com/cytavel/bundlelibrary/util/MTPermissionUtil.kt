/*
 * Shows an explanation popup for storage access and, once the user allows it, starts the platform
 * permission request, always reporting the outcome through the optional action. On cancel the
 * action gets an empty list; on grant it gets the granted list. On denial it may offer a settings
 * dialog, and otherwise it reports the partly granted list. Some branches end without calling
 * action at all, so callers must not wait on it to continue.
 */
package com.cytavel.bundlelibrary.util

import android.Manifest
import android.app.Activity
import android.content.Context
import com.blankj.utilcode.util.ActivityUtils
import com.cytavel.bundlelibrary.permission.AppSettingsDialog
import com.cytavel.bundlelibrary.permission.PermissionGrantPopHelper
import com.cytavel.publicbundle.utils.SystemUtils
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.platform.PlatformPermission
import com.yanzhenjie.platform.PlatformPermissionCallback

/**
 * PlatformPermission统一权限申请的工具类
 */
object MTPermissionUtil {

    /**
     * 先弹出存储权限说明弹窗，用户同意后再申请存储权限
     */
    fun requestStoragePermission(context: Context, action: Action<List<String>>?) {
        PermissionGrantPopHelper.show(context, "存储权限申请", "申请存储权限，用于存储",
                object : PermissionGrantPopHelper.OnPermissionPopCallback {
                    override fun onAllow() {
                        doRequestStoragePermissionPop(context, action)
                    }

                    // An empty list tells the caller nothing was granted, and no system request is
                    // made in this case.
                    override fun onCancel() {
                        action?.onAction(arrayListOf())
                    }
                })
    }

    /**
     * 存储权限的实际申请方法
     */
    private fun doRequestStoragePermissionPop(context: Context, action: Action<List<String>>?) {
        // Only this callback's two overrides carry the result back to action; nothing else in this
        // method calls it.
        PlatformPermission.b().b(context, object : PlatformPermissionCallback() {
            override fun onDenied(denied: MutableList<String>, partiGranted: MutableList<String>) {
                // The settings dialog is offered only when this check on both storage permissions
                // passes and the context is an Activity; a plain Context goes straight to
                // reporting the partly granted list.
                if (AndPermission.a(context, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE) && context is Activity) {
                    // When this check fails the method returns without calling action, so the
                    // caller receives no result.
                    if (!ActivityUtils.a(context)) {
                        return
                    }
                    try {
                        AppSettingsDialog.Builder(context)
                                .setTitle("权限申请")
                                .setMessage("允许启用存储权限 同意后可继续使用")
                                .setPositiveButton("同意")
                                .setNegativeButton("取消")
                                .build()
                                .showDialog({ dialog, _ ->
                                    //go to set
                                    SystemUtils.openAppSettings(context)
                                    // The positive path opens the app settings and ends here
                                    // without calling action; no result is delivered after
                                    // returning from settings.
                                    dialog.dismiss()
                                }, { dialog, _ ->
                                    dialog.dismiss()
                                    action?.onAction(partiGranted)
                                })
                    } catch (e: Exception) {
                        // If building or showing the dialog throws, the flow falls back to the
                        // same partial result the negative button gives.
                        action?.onAction(partiGranted)
                    }
                } else {
                    action?.onAction(partiGranted)
                }

            }

            override fun onGranted(data: MutableList<String>) {
                action?.onAction(data)
            }
        })
    }

}
