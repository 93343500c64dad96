/*
 * Runs a download that a subclass defines, but only once write access to external storage is
 * granted. checkPermissionAndDownload first registers this object as an observer on the context's
 * lifecycle when the context is a LifecycleOwner, then checks the permission through
 * AndPermission. If the permission is already held or gets granted, download() runs. If it is
 * permanently denied, a dialog built on first use offers to open the system settings. On
 * ON_DESTROY the dialog is dismissed and the observer removes itself.
 */
package com.cytavel.versionupdate.utils

import android.Manifest
import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.cytavel.versionupdate.R
import com.cytavel.versionupdate.view.widget.AppUpdateNormalDialog
import com.yanzhenjie.permission.AndPermission

abstract class DownloadChecker(val context: Context) : LifecycleObserver {

    private val necessaryPermission: Array<String> = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /**
     * Stays null until the first permanent denial; getDialog then builds it once and reuses it for
     * later denials.
     */
    private var permissionDialog: AppUpdateNormalDialog? = null

    /**
     * Registering comes before the check so that onDestroy can also close a dialog opened from the
     * denial callback; a context that is not a LifecycleOwner skips this, and the dialog is then
     * never closed automatically.
     */
    fun checkPermissionAndDownload() {
        (context as? LifecycleOwner)?.lifecycle?.addObserver(this)
        startCheck()
    }

    private fun startCheck() {
        // With the permission already held, download() runs during this call; otherwise it runs
        // later from the grant callback.
        if (!AndPermission.hasPermissions(context, necessaryPermission)) {
            AndPermission.with(context).runtime().permission(necessaryPermission)
                    .onGranted {
                        download()
                    }.onDenied {
                        // permanently denied: offer to open the system settings
                        if (AndPermission.hasAlwaysDeniedPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            val permissionDialog = getDialog()
                            // Repeated denials while the dialog is open do not show it a second
                            // time.
                            if (!permissionDialog.isShowing) {
                                permissionDialog.show()
                            }
                        }
                    }.start()
        } else {
            download()
        }
    }

    abstract fun download()

    private fun getDialog(): AppUpdateNormalDialog {
        if (permissionDialog == null) {
            permissionDialog = AppUpdateNormalDialog(context)
            // The click listeners read the field when clicked, and by then it has been assigned.
            val contentView = LayoutInflater.from(permissionDialog?.context).inflate(R.layout.app_update_default_dialog, null)
            contentView.findViewById<TextView>(R.id.tv_ug_dl_title).text = contentView.context.getString(R.string.app_update_permission_title)
            contentView.findViewById<TextView>(R.id.tv_ug_dl_content).text = contentView.context.getString(R.string.app_update_permission_content)
            contentView.findViewById<TextView>(R.id.tv_ug_dl_cancel).text = contentView.context.getString(R.string.app_update_cancel)
            contentView.findViewById<TextView>(R.id.tv_ug_dl_cancel).setOnClickListener { dismissSafely(permissionDialog) }
            contentView.findViewById<TextView>(R.id.tv_ug_dl_sure).text = contentView.context.getString(R.string.app_update_sure)
            contentView.findViewById<TextView>(R.id.tv_ug_dl_sure).setOnClickListener {
                // Leaving settings does not recheck the permission, so the download needs another
                // checkPermissionAndDownload call.
                UpdateUtils.openSystemSetting(it.context)
                dismissSafely(permissionDialog)
            }
            permissionDialog?.setContentView(contentView)
            // Only the two buttons close the dialog.
            permissionDialog?.setCanceledOnTouchOutside(false)

        }
        // Cannot be null here, because the block above assigns the field when it is empty.
        return permissionDialog!!
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        dismissSafely(permissionDialog)
        (context as? LifecycleOwner)?.lifecycle?.removeObserver(this)
    }

    private fun dismissSafely(dialog: AppUpdateNormalDialog?) {
        // Null means the dialog was never built, so there is nothing to close.
        if (dialog == null) return

        if (dialog.isShowing) {
            // Any exception from dismiss is swallowed, so a dismiss during teardown never
            // propagates.
            try {
                dialog.dismiss()
            } catch (e: Exception) {
            }
        }
    }
}
