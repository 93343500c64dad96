/*
 * Asks for runtime permissions in two stages: a first dialog from PermissionDialogHelper, then the
 * request through PlatformPermission. Results go to PermissionReporter and to an optional
 * PermissionListener. The location and storage helpers load their dialog strings from resources
 * and go through requestPermissionsSimple, which passes closeRationale false. Only permissions
 * currently denied are requested, and if there are none the listener is told granted at once with
 * no dialog. After a denial, PermissionMessages shows a settings dialog, and its callback checks
 * the denied permissions again to choose between granted and denied.
 */
package com.cytavel.bundlelibrary.permission

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.cytavel.bundlelibrary.R
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.RequestExecutor
import com.yanzhenjie.platform.PlatformPermission
import com.yanzhenjie.platform.PlatformPermissionCallback

object PermissionRequester {
    fun requestLocationPermission(context: Context, permissionListener: PermissionListener?) {
        val popTitle = context.getString(R.string.permission_name_location_title)
        val popContent = context.getString(R.string.permission_name_location_message)

        requestPermissionsSimple(
            context,
            popTitle, popContent, permissionListener,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
    }

    /**
     * 请求多个权限的方法，若权限全部通过则回调onPermissionGranted，反之回调onPermissionDenied
     */
    fun requestPermissionsWithRationale(
        context: Context,
        popTitle: String,
        popContent: String,
        permissionListener: PermissionListener?,
        closeRationale: Boolean,
        vararg permissions: String
    ) {
        // 获取当前未通过的权限
        val permissionsList = ArrayList<String>()
        for (permission in permissions) {
            // Only still-denied permissions are kept. For example, asking for location and storage
            // with location already granted requests only storage.
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
                permissionsList.add(permission)
            }
        }
        // An empty list means everything is already granted, so no dialog is shown and no tracking
        // event is sent.
        if (permissionsList.size == 0) {
            permissionListener?.onPermissionGranted()
            return
        }

        // 弹出Dialog
        PermissionDialogHelper.showPermissionDialog(context, popTitle, popContent,
            object : PermissionDialogHelper.DialogActionListener {
                override fun onConfirm() {
                    // The actual request starts only after the first dialog is confirmed.
                    // Cancelling it reports denied to the listener with no tracking event.
                    requestPermissions(
                        context,
                        popTitle, popContent,
                        permissionsList,
                        {
                            permissionListener?.onPermissionGranted()
                        },
                        {
                            permissionListener?.onPermissionDenied()
                        },
                        closeRationale
                    )
                }

                override fun onCancel() {
                    permissionListener?.onPermissionDenied()
                }
            }
        )
    }

    fun requestPermissionsSimple(
        context: Context,
        popTitle: String,
        popContent: String,
        permissionListener: PermissionListener?,
        vararg permissions: String,
    ) {
        requestPermissionsWithRationale(context, popTitle, popContent, permissionListener, false, *permissions)
    }

    /**
     * 去申请多个权限列表中的权限
     * 在申请遭到拒绝后，可跳转去权限设置页面获取权限
     */
    private fun requestPermissions(
        context: Context,
        popTitle: String,
        popContent: String,
        permissionsList: ArrayList<String>,
        onPermissionGranted: () -> Unit,
        onPermissionDenied: () -> Unit,
        closeRationale: Boolean
    ) {
        // Computed once from the filtered list and reused for the exit and agree events. For
        // example, [WRITE_EXTERNAL_STORAGE] gives "2".
        val authTypes = PermissionReporter.buildAuthTypes(permissionsList)

        val listener = object : PlatformPermissionCallback() {
            override fun beforeRationaleExec(context: Context?, list: List<String>?, executor: RequestExecutor?) {
                // The page view uses the list handed to the rationale step, which may differ from
                // permissionsList, and is always marked isOldDialog true.
                PermissionReporter.reportAuthPageView(list ?: emptyList(), true)
            }

            override fun onDenied(denied: List<String>?, partiGranted: List<String>?) {
                // Tracking runs before the settings dialog: exit first, then reject for the denied
                // types, then agree for the rest.
                PermissionReporter.reportRequestResult(
                    authTypes,
                    permissionsList,
                    denied ?: emptyList(),
                    true
                )
                // A null or empty denied list is treated as a full grant.
                if (!denied.isNullOrEmpty()) {
                    // 部分权限被拒绝，显示引导弹框
                    PermissionMessages.showSettingsDialog(
                        context,
                        denied,
                        {
                            // 检查权限是否已经授予，如果是则调用granted回调，否则调用denied回调
                            if (AndPermission.hasPermissions(context, denied.toTypedArray())) {
                                // Only the previously denied permissions are checked again after
                                // the settings dialog. If all of them now pass, the grant callback
                                // runs.
                                onPermissionGranted()
                            } else {
                                onPermissionDenied()
                            }
                        },
                        if (closeRationale) object : SettingCancelListener {
                            override fun onSettingCancel() {
                                onPermissionDenied()
                            }
                        } else null,
                        closeRationale
                    )
                } else {
                    onPermissionGranted()
                }
            }

            override fun onGranted(data: List<String>) {
                // A full grant reports exit and agree with the whole authTypes string, then calls
                // the grant callback.
                PermissionReporter.reportAuthResult(
                    authTypes,
                    true
                )
                onPermissionGranted()
            }
        }

        // Only the filtered permissions are requested, spread into the vararg.
        PlatformPermission.getInstance()
            .requestPermission(context, popTitle, popContent, listener, *permissionsList.toTypedArray())
    }

    fun requestStoragePermission(context: Context, permissionListener: PermissionListener?) {
        // Requests only WRITE_EXTERNAL_STORAGE, which buildAuthTypes reports as type 2.
        val popTitle = context.getString(R.string.permission_name_storage_title)
        val popContent = context.getString(R.string.permission_name_storage_message)

        requestPermissionsSimple(
            context,
            popTitle, popContent, permissionListener,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

}
