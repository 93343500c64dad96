/*
 * Builds the container's local permission prompt as a notice dialog whose text comes from
 * CustomApiPermissionConfigProxy. setDialogContent must run before show, since it creates the
 * dialog and wires both buttons to the stored listener. The listener is only read when a button is
 * pressed, so setPermissionPermitListener may also be called afterwards.
 */
package com.cytavel.bifrost.manager

import android.app.Activity
import android.content.Context
import com.alibaba.ariver.permission.view.LocalPermissionDialog
import com.alibaba.ariver.permission.view.PermissionPermitListener
import com.alipay.mobile.antui.dialog.AUNoticeDialog

class CustomPermissionDialog(private val context: Context) : LocalPermissionDialog {

    private var permissionPermitListener: PermissionPermitListener? = null
    private var mDialog: AUNoticeDialog? = null

    /**
     * Text priority: the current app's appDialogConfig entry beats the global configMap group;
     * names outside configMap that contain either fixed camera or album phrase use the alternative
     * picture text or the app's cameraStorage entry; anything else shows the name itself. An empty
     * name keeps the previous mDialog.
     */
    override fun setDialogContent(permissionName: String?, title: String?, icon: String?) {
        if (permissionName.isNullOrEmpty()) {
            return
        }
        var dialogContent: String? = null
        var dialogTitle: String? = null
        val config = CustomApiPermissionConfigProxy.configMap[permissionName]
        if (config != null) {
            dialogContent = config.content
            dialogTitle = config.title
            val dialogConfig = getCurrentConfig(permissionName)
            if (dialogConfig != null && dialogConfig.containsKey(permissionName)) {
                dialogContent = dialogConfig[permissionName]?.content ?: ""
                dialogTitle = dialogConfig[permissionName]?.title ?: ""
            }
        } else if (permissionName.contains("使用你的摄像头") || permissionName.contains("相册")) {
            dialogContent = context.getString(R.string.permission_alternative_picture_content)
            dialogTitle = context.getString(R.string.bifrost_permission_title)
            val dialogConfig = getCurrentConfig("cameraStorage")
            if (dialogConfig != null && dialogConfig.containsKey("cameraStorage")) {
                dialogContent = dialogConfig["cameraStorage"]?.content ?: ""
                dialogTitle = dialogConfig["cameraStorage"]?.title ?: ""
            }
        } else {
            dialogContent = permissionName
            dialogTitle = context.getString(R.string.bifrost_permission_title)
        }
        mDialog = AUNoticeDialog(context, dialogTitle, dialogContent, "接受", "拒绝")
        mDialog?.setPositiveListener {
            permissionPermitListener?.onSuccess()
        }
        mDialog?.setNegativeListener {
            // Rejection reports code -1 with an empty message and passes true as the third
            // argument.
            permissionPermitListener?.onFailed(-1, "", true)
        }
    }

    override fun setPermissionPermitListener(listener: PermissionPermitListener?) {
        permissionPermitListener = listener
    }

    override fun show() {
        // With a non-Activity or finishing context nothing is shown, so neither listener callback
        // fires.
        if (context is Activity && !context.isFinishing) {
            mDialog?.show()
        }
    }

    /**
     * Ignores its argument and returns the whole map for currentAppId, or null when none is set;
     * callers check the key themselves.
     */
    private fun getCurrentConfig(permissionName: String?): HashMap<String, PermissionConfig>? {
        val appId = CustomApiPermissionConfigProxy.currentAppId ?: return null
        val dialogConfig = CustomApiPermissionConfigProxy.appDialogConfig[appId]
        return dialogConfig
    }

}
