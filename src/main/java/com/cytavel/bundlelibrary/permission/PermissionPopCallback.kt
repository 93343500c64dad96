/*
 * Receives the outcome of a permission request, records tracking events, and turns the outcome
 * into grantedAction or deniedAction. A denial with at least one permission shows
 * PermissionRationaleHelper's tip dialog. When that dialog finishes, the denied permissions are
 * checked again with AndPermission. Only if they are now held does grantedAction run.
 */
package com.cytavel.bundlelibrary.permission

import android.content.Context
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.RequestExecutor
import com.yanzhenjie.platform.PlatformPermissionCallback

class PermissionPopCallback(
    private val trackName: String,
    private val trackFlag: Boolean,
    private val grantedAction: () -> Unit,
    private val permissions: ArrayList<String>,
    private val context: Context,
    private val showSetting: Boolean,
    private val deniedAction: () -> Unit
) : PlatformPermissionCallback() {

    override fun beforeRationaleExec(context: Context?, data: MutableList<String>?, executor: RequestExecutor?) {
        // A null list is tracked as empty; the executor is not used.
        trackRationale(data ?: emptyList(), trackFlag)
    }

    override fun onDenied(denied: MutableList<String>?, partiGranted: MutableList<String>?) {
        trackDenied(trackName, permissions, denied ?: emptyList(), flag = trackFlag)
        // A denial report with no denied permissions (null or empty) is treated as full success.
        if (denied == null || denied.isEmpty()) {
            grantedAction()
        } else {
            // Example: if the camera permission was denied and the user grants it from the tip
            // dialog's flow, the recheck finds it held and grantedAction runs instead of
            // deniedAction.
            PermissionRationaleHelper.showRequestTipDialog(
                context,
                denied,
                {
                    // 重新检查被拒绝的权限并回调结果
                    if (AndPermission.hasPermissions(context, denied.toTypedArray())) {
                        grantedAction()
                    } else {
                        deniedAction()
                    }
                },
                if (showSetting) {
                    // A settings listener is supplied only when showSetting is true; cancelling
                    // from it ends the request as denied.
                    object : OnSettingPermissionListener {
                        override fun onCancel() {
                            deniedAction()
                        }
                    }
                } else {
                    null
                },
                showSetting
            )
        }
    }

    override fun onGranted(data: MutableList<String>) {
        // Granted tracking uses only the track name, not the list of granted permissions.
        trackGranted(trackName, flag = trackFlag)
        grantedAction()
    }
}
