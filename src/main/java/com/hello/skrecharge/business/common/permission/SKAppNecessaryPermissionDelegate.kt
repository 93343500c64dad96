/*
 * Requests the necessary permissions listed by SKPermissionHelper and reports the outcome through
 * three optional listeners. requestPermissions either reports success at once or goes to
 * requestPermissionsWithDialog, which is gated by permissionHelper and the requesting flag and
 * hands the list to the platform request. The platform callback then reports a grant or passes the
 * denied list to dispatchResults. That list reaches the event listener and the refresh callback,
 * and any denied refresh permissions also bring up a settings dialog; its return action checks
 * again and may request again. permissionHelper keeps per-permission request times and the dialog
 * show time.
 */
package com.hello.skrecharge.business.common.permission

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.hello.skrecharge.R
import com.cytavel.bundlelibrary.permission.AppSettingsDialog
import com.cytavel.bundlelibrary.permission.arrayToPermissionIds
import com.cytavel.bundlelibrary.permission.listToPermissionIds
import com.cytavel.bundlelibrary.permission.trackPermissionDenied
import com.cytavel.bundlelibrary.permission.trackPermissionGranted
import com.cytavel.bundlelibrary.permission.trackPermissionRequest
import com.cytavel.bundlelibrary.permission.trackSettingsDialogCancel
import com.cytavel.bundlelibrary.permission.trackSettingsDialogConfirm
import com.cytavel.bundlelibrary.permission.trackSettingsDialogDismiss
import com.cytavel.bundlelibrary.permission.trackSettingsDialogShow
import com.cytavel.publicbundle.utils.EmptyUtils
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.RequestExecutor
import com.yanzhenjie.permission.Setting
import com.yanzhenjie.platform.PlatformPermission
import com.yanzhenjie.platform.PlatformPermissionCallback

/**
 * Each listener argument may be null, and its notifications are then skipped through safe calls.
 */
class SKAppNecessaryPermissionDelegate(
    private val context: Context?,
    private val permissionCallback: PermissionCallback?,
    private val refreshCallback: RefreshDataPermissionCallback?,
) {
    /**
     * Instance that gates requests and dialogs through isRequestAllowed and holds the limit time,
     * the preference store and the dialog show time.
     */
    private val permissionHelper: SKPermissionHelper = SKPermissionHelper(context)
    /**
     * Settings dialog shown most recently; a showing one is dismissed before a new platform
     * request starts.
     */
    private var dialog: AlertDialog? = null
    /**
     * True from the start of a platform request until either of its callbacks runs, so a second
     * call in between does nothing.
     */
    private var requesting = false
    /**
     * Set true by requestPermissions and passed to every tracking call.
     */
    private var isManualRequest = false
    private var onPermissionEventListener: OnPermissionEventListener? = null

    /**
     * onGranted fires from notifyCallbacks; onCancel fires only from the settings dialog's
     * negative button.
     */
    interface PermissionCallback {

        fun onGranted()

        fun onCancel()
    }

    /**
     * Told, once for each missing permission, whether location or phone state is in a denied list.
     */
    interface RefreshDataPermissionCallback {

        fun onLocationMissing()

        fun onPhoneStateMissing()
    }

    /**
     * 权限检查事件的监听接口
     */
    interface OnPermissionEventListener {

        fun onLocationGranted()

        fun onLocationDenied()

        fun onPhoneStateGranted()

        fun onPhoneStateDenied()
    }

    /**
     * When AndPermission.b returns true for the necessary list, no request is made and full
     * success is reported at once.
     */
    fun requestPermissions() {
        isManualRequest = true
        val permissions = SKPermissionHelper.getNecessaryPermissions()
        if (!AndPermission.b(context, *permissions)) {
            requestPermissionsWithDialog()
        } else {
            notifyCallbacks()
        }
    }

    fun setEventListener(listener: OnPermissionEventListener?) {
        onPermissionEventListener = listener
    }

    /**
     * Only fine location and phone state are reported, and other denied entries are ignored here.
     * Example: denied [READ_PHONE_STATE] gives onLocationGranted then onPhoneStateDenied, and
     * permissionCallback is not told.
     */
    private fun notifyEventListener(deniedPermissions: List<String>) {
        // An empty denied list counts as full success, so onGranted also fires.
        if (EmptyUtils.isEmpty(deniedPermissions)) {
            notifyCallbacks()
            return
        }
        onPermissionEventListener?.apply {
            val locationDenied = deniedPermissions.contains(android.Manifest.permission.ACCESS_FINE_LOCATION)
            if (locationDenied) {
                onLocationDenied()
            } else {
                onLocationGranted()
            }

            val phoneStateDenied = deniedPermissions.contains(android.Manifest.permission.READ_PHONE_STATE)
            if (phoneStateDenied) {
                onPhoneStateDenied()
            } else {
                onPhoneStateGranted()
            }
        }
    }

    /**
     * Reports full success to both listeners, phone state before location; the refresh callback is
     * not involved.
     */
    private fun notifyCallbacks() {
        permissionCallback?.onGranted()
        onPermissionEventListener?.apply {
            onPhoneStateGranted()
            onLocationGranted()
        }
    }

    private fun notifyRefreshCallback(deniedPermissions: List<String>) {
        // Nothing happens with no refresh callback or an empty list. When both permissions are
        // denied, both methods fire, location first.
        val callback = refreshCallback ?: return
        if (EmptyUtils.isEmpty(deniedPermissions)) {
            return
        }
        val locationDenied = deniedPermissions.contains(android.Manifest.permission.ACCESS_FINE_LOCATION)
        if (locationDenied) {
            callback.onLocationMissing()
        }

        val phoneStateDenied = deniedPermissions.contains(android.Manifest.permission.READ_PHONE_STATE)
        if (phoneStateDenied) {
            callback.onPhoneStateMissing()
        }
    }

    private fun requestPermissionsWithDialog() {
        // A blocked request returns silently, and no callback fires.
        if (!permissionHelper.isRequestAllowed()) {
            return
        }

        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }

        if (!requesting) {
            requesting = true
            // Permission ids are worked out once and shared by the tracking calls in both callback
            // branches.
            val permissions = arrayToPermissionIds(SKPermissionHelper.getNecessaryPermissions())
            val platformPermissionCallback: PlatformPermissionCallback =
                object : PlatformPermissionCallback() {
                    override fun onDenied(denied: List<String>, partiGranted: List<String>) {
                        super.onDenied(denied, partiGranted)
                        // Cleared before dispatch, so a request started from inside a listener is
                        // not blocked by this flag.
                        requesting = false
                        trackPermissionDenied(
                            permissions,
                            SKPermissionHelper.getNecessaryPermissions(),
                            denied, isManualRequest
                        )
                        dispatchResults(denied)
                    }

                    override fun onGranted(data: List<String>) {
                        super.onGranted(data)
                        requesting = false
                        trackPermissionGranted(permissions, isManualRequest)
                        notifyCallbacks()
                    }
                }

            // The necessary list, two resource strings and this callback go to
            // PlatformPermission.c().a. With a null context, both strings are null.
            PlatformPermission.c().a(
                context,
                context?.getString(R.string.sk_required_permission),
                context?.getString(com.cytavel.bundlelibrary.R.string.base_permission_request),
                platformPermissionCallback,
                *SKPermissionHelper.getNecessaryPermissions()
            )
        }
    }

    /**
     * Listeners are told first, and the settings dialog for refresh permissions comes last.
     */
    private fun dispatchResults(deniedPermissions: List<String>) {
        notifyEventListener(deniedPermissions)
        notifyRefreshCallback(deniedPermissions)
        requestRefreshPermissions(deniedPermissions)
    }

    private fun requestRefreshPermissions(deniedPermissions: List<String>) {
        // Keeps the refresh permissions that were denied, in getRefreshPermissions order: refresh
        // [A, B] with denied [B, C] gives [B].
        val refreshPerms: MutableList<String> = ArrayList()
        for (permission in SKPermissionHelper.getRefreshPermissions()) {
            if (deniedPermissions.contains(permission)) {
                refreshPerms.add(permission)
            }
        }

        if (refreshPerms.size > 0) {
            // 弹出二次提示框，指导用户去APP权限引导页去开启对应的权限
            // On return from settings the permissions are checked again before a new request,
            // which isRequestAllowed would hold back right after the dialog.
            showSettingsDialog(refreshPerms) {
                if (AndPermission.b(context, *SKPermissionHelper.getNecessaryPermissions())) {
                    notifyCallbacks()
                } else {
                    requestPermissionsWithDialog()
                }
            }
        }
    }

    /**
     * 查询权限是否最近已经请求过
     *
     * @return boolean
     */
    private fun hasRecentlyRequested(permissions: List<String>): Boolean {
        // Returns true as soon as any permission was asked within the limit. A stored 0 means it
        // was never asked and is skipped. With a limit of 1000 ms, a stamp 400 ms old returns true
        // and one 1500 ms old does not.
        val limitTime = permissionHelper.getLimitTime()
        for (i in permissions.indices) {
            val item = permissions[i]
            val lastRequestTime = permissionHelper.getPreferences().getLong(item, 0L)
            if (0L != lastRequestTime && limitTime > System.currentTimeMillis() - lastRequestTime) {
                return true
            }
        }
        return false
    }

    private fun requestWithExecutor(
        deniedPermissions: List<String>,
        requestExecutor: RequestExecutor, isSystemOpened: Boolean,
    ) {
        val recentlyRequested = hasRecentlyRequested(deniedPermissions)
        // 处于权限请求限制期时不再发起请求，直接分发结果
        if (recentlyRequested) {
            dispatchResults(deniedPermissions)
            return
        }
        deniedPermissions.forEach {
            permissionHelper.getPreferences().putLong(it, System.currentTimeMillis())
        }
        trackPermissionRequest(deniedPermissions, isSystemOpened)
        requestExecutor.b()
    }

    private fun showSettingsDialog(
        permissionList: List<String>,
        executor: Setting.Action,
    ) {
        // A finishing or destroyed activity gets no dialog; a context that is not an activity
        // skips this check.
        if (context is Activity) {
            if (context.isDestroyed || context.isFinishing) {
                return
            }
        }

        // Gated like requestPermissionsWithDialog; a blocked dialog returns silently with no
        // callback.
        if (!permissionHelper.isRequestAllowed()) {
            return
        }

        // The same ids go to the show, confirm, cancel and dismiss tracking calls.
        val deniedPermissions = listToPermissionIds(permissionList)
        trackSettingsDialogShow(deniedPermissions, isManualRequest)

        dialog = AppSettingsDialog.Builder(context!!)
            .setThemeResId(R.style.SKRechargeDefaultDialog)
            .setTitle(context.getString(com.cytavel.bundlelibrary.R.string.base_permission_request))
            .setRationale(R.string.sk_required_permission)
            .setPositiveButton(R.string.sk_permission_go_settings_txt)
            .setNegativeButton(R.string.sk_permission_go_settings_cancel)
            .build().showDialog({ dia: DialogInterface, _: Int ->
                trackSettingsDialogConfirm(deniedPermissions, isManualRequest)
                dia.dismiss()
                // After the dialog is dismissed, the executor passed in by the caller is handed to
                // the AndPermission chain.
                AndPermission.a(context).a().a().a(executor).b()
            }) { dia: DialogInterface, _: Int ->
                trackSettingsDialogCancel(deniedPermissions, isManualRequest)
                dia.dismiss()
                // Cancel tells only permissionCallback here, because the event and refresh
                // listeners already heard the denial in dispatchResults.
                permissionCallback?.onCancel()
            }

        dialog!!.setOnDismissListener {
            trackSettingsDialogDismiss(deniedPermissions, isManualRequest)
        }

        // Saved only after the dialog is built and shown, so the early returns above keep the
        // previous time.
        permissionHelper.saveDialogShowTime(System.currentTimeMillis())
    }

    companion object {
        /**
         * Returns a new list of the necessary permissions, for callers without an instance.
         */
        fun getPermissions(): List<String> {
            return listOf(*SKPermissionHelper.getNecessaryPermissions())
        }
    }
}
