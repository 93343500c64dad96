/*
 * Requests the given runtime permissions through AndPermission and, on denial, shows a dialog
 * whose positive button opens the app's settings page. Returning from settings calls
 * requestPermissions again, so the request, denial and dialog can repeat until the user grants or
 * taps the negative button. The callback gets onGranted or onDenied, except when the dialog is
 * skipped for a destroyed or finishing Activity, where neither is called.
 */
package com.cytavel.bundlelibrary.util.calendarreminder

import android.app.Activity
import android.content.Context
import com.cytavel.bundlelibrary.permission.AppSettingsDialog
import com.yanzhenjie.permission.AndPermission

object CalendarReminderPermissionUtils {

    /**
     * 全局日历权限申请的回调
     */
    interface PermissionCallback {
        fun onGranted()
        fun onDenied()
    }

    /**
     * 权限申请
     * @param context
     * @param permissions 需要请求的权限
     * @param explain 权限解释语
     * @param callback 回调
     */
    fun requestPermissions(context: Context, permissions: Array<String>, explain: String, callback: PermissionCallback) {
        // The rationale step resumes the request at once, so explain is shown only in the denial
        // dialog and never before the system prompt.
        AndPermission.with(context)
                .runtime()
                .permission(*permissions)
                .onGranted {
                    callback.onGranted()
                }
                .onDenied {
                    // A denial never reaches callback directly; only the dialog's negative button
                    // reports onDenied.
                    showPermissionDeniedDialog(context, permissions, explain, callback)
                }
                .rationale { _, _, executor ->
                    executor.execute()
                }.start()
    }

    /**
     * 校验权限
     * @param permission 权限
     */
    fun hasPermission(context: Context, permission: String) = AndPermission.hasPermissions(context, permission)

    /**
     * 展示权限被拒绝弹窗
     */
    fun showPermissionDeniedDialog(context: Context, permissions: Array<String>, explain: String, callback: PermissionCallback) {
        //Activity 已销毁或正在结束时不弹窗
        if (context is Activity && (context.isDestroyed || context.isFinishing)) {
            // Returning here leaves the request unanswered, because neither callback method runs.
            return
        }
        AppSettingsDialog.Builder(context)
                .setMessage(explain)
                .setTitle("暂时无法访问日历功能")
                .setPositiveButton("去设置")
                .setNegativeButton("知道了")
                .build()
                .showDialog({ dialog, _ ->
                    dialog?.dismiss()
                    //从设置页返回后重新申请
                    AndPermission.with(context).runtime().setting().onComeback {
                        // The request restarts after the user comes back from settings; if the
                        // permission is still denied, the same dialog appears again.
                        requestPermissions(context, permissions, explain, callback)
                    }.start()
                }, { dialog, _ ->
                    dialog?.dismiss()
                    callback.onDenied()
                })
    }
}
