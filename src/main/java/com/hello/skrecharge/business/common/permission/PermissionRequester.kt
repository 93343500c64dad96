/*
 * Asks for location and phone-state runtime permissions and routes the outcome to three optional
 * callbacks. requestPermissions is the entry point: when everything is already granted it goes
 * straight to notifyAllGranted, otherwise showPermissionRequest starts one platform request. On
 * denial, dispatchResults runs the state listener, then the fallback callbacks, then a settings
 * guide dialog for denied core permissions. When the user comes back from settings, the guide's
 * action rechecks and may request again. Both the request and the guide are throttled through
 * timestamps kept by SKPermissionHelper.
 */
package com.hello.skrecharge.business.common.permission

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.cytavel.bundlelibrary.permission.AppSettingsDialog
import com.cytavel.bundlelibrary.permission.PermissionReporter
import com.cytavel.publicbundle.utils.CollectionUtils2
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.RequestExecutor
import com.yanzhenjie.permission.Setting
import com.yanzhenjie.platform.PlatformPermission
import com.yanzhenjie.platform.PlatformPermissionCallback

/**
 * All three arguments are nullable and the callbacks are called with safe calls, but
 * showSettingsDialog asserts context with !!, so a guide needs a non-null context.
 */
class PermissionRequester(
    private val context: Context?,
    private val resultCallback: ResultCallback?,
    private val fallbackCallback: FallbackCallback?
) {

    private val permissionHelper = SKPermissionHelper(context)
    /**
     * True from the start of a platform request until onGranted or onDenied clears it; while true,
     * showPermissionRequest issues no second request.
     */
    private var requesting = false
    /**
     * Set by requestPermissions and passed as a flag to every PermissionReporter call in this
     * class.
     */
    private var userInitiated = false
    /**
     * Holds the last guide built by showSettingsDialog; showPermissionRequest dismisses it if it
     * is still showing before it asks again.
     */
    private var permissionDialog: AlertDialog? = null
    private var stateListener: PermissionStateListener? = null

    /**
     * Checks all three permissions; if any is missing, the request may still return silently
     * inside the guide throttle, and then no callback fires.
     */
    fun requestPermissions() {
        userInitiated = true
        if (!AndPermission.hasPermissions(context, *SKPermissionHelper.getAllPermissions())) {
            showPermissionRequest()
        } else {
            notifyAllGranted()
        }
    }

    fun setStateListener(listener: PermissionStateListener?) {
        stateListener = listener
    }

    /**
     * Order is fixed: per-permission states first, then fallbacks, then the guide, so both kinds
     * of callback run before any dialog appears. An empty list reports all granted, and the other
     * two steps do nothing.
     */
    private fun dispatchResults(deniedList: List<String>) {
        notifyLocationPhoneStates(deniedList)
        notifyFallbacks(deniedList)
        requestMissingPermissions(deniedList)
    }

    private fun requestPermissionsIfDue(pending: List<String>, executor: RequestExecutor, showRational: Boolean) {
        if (hasRecentlyRequested(pending)) {
            dispatchResults(pending)
            return
        }
        // Remember when each permission was last asked for
        for (perm in pending) {
            permissionHelper.store.putLong(perm, System.currentTimeMillis())
        }
        PermissionReporter.reportAuthPageView(pending, showRational)
        executor.execute()
    }

    private fun showSettingsDialog(pending: List<String>, action: Setting.Action) {
        // A finishing or destroyed activity cannot host a dialog, so it returns before reporting
        // or showing anything.
        if (context is Activity && (context.isDestroyed || context.isFinishing)) {
            return
        }
        // Throttle: returns unless the interval has passed since the guide time stamped at the end
        // of this method.
        if (!permissionHelper.shouldShowGuide()) {
            return
        }
        val authTypes = PermissionReporter.buildAuthTypes(pending)
        PermissionReporter.reportGuideShown(authTypes, userInitiated)

        // Precondition: context must be non-null here, or the assertion throws.
        val ctx = context!!
        permissionDialog = AppSettingsDialog.Builder(ctx)
            .setTheme(2131886092)
            .setRationale(ctx.getString(2131820707))
            .setTitle(2131820713)
            .setPositiveButton(2131820710)
            .setNegativeButton(2131820709)
            .build()
            .showDialog(
                { dialog: DialogInterface, which: Int ->
                    PermissionReporter.reportGuideAgree(authTypes, userInitiated)
                    dialog.dismiss()
                    // Opens the app's system settings page; the action runs when the user comes
                    // back (see requestMissingPermissions).
                    AndPermission.with(context)
                        .runtime()
                        .setting()
                        .onComeback(action)
                        .start()
                },
                { dialog: DialogInterface, which: Int ->
                    PermissionReporter.reportGuideReject(authTypes, userInitiated)
                    dialog.dismiss()
                    // Rejecting the guide is the only path in this class that calls onCancelled.
                    resultCallback?.onCancelled()
                }
            )

        // Both buttons dismiss the dialog, so reportGuideExit follows agree or reject, and it also
        // fires on any other dismissal.
        permissionDialog!!.setOnDismissListener {
            PermissionReporter.reportGuideExit(authTypes, userInitiated)
        }
        // Stamping the time after showing starts the window that shouldShowGuide checks.
        permissionHelper.setGuideDialogTime(System.currentTimeMillis())
    }

    /**
     * Uses the same shouldShowGuide throttle as the guide, so inside the window it neither
     * requests nor calls any callback.
     */
    private fun showPermissionRequest() {
        if (!permissionHelper.shouldShowGuide()) {
            return
        }
        if (permissionDialog != null && permissionDialog!!.isShowing) {
            permissionDialog?.dismiss()
        }
        if (!requesting) {
            // Set before the call and cleared in both callbacks, so a second call made meanwhile
            // is ignored.
            requesting = true
            val authTypes = PermissionReporter.buildAuthTypesFromArray(
                SKPermissionHelper.getAllPermissions()
            )
            // Asks for all three permissions in one request, with a title and rationale taken from
            // string resources.
            PlatformPermission.getInstance().requestPermission(
                context,
                context?.getString(2131820713),
                context?.getString(2131820707),
                object : PlatformPermissionCallback() {
                    override fun onGranted(data: List<String>) {
                        super.onGranted(data)
                        requesting = false
                        PermissionReporter.reportAuthResult(authTypes, userInitiated)
                        notifyAllGranted()
                    }

                    override fun onDenied(
                        denied: List<String>,
                        partiGranted: List<String>
                    ) {
                        super.onDenied(denied, partiGranted)
                        requesting = false
                        PermissionReporter.reportPermissionResult(
                            authTypes,
                            SKPermissionHelper.getAllPermissions(),
                            denied,
                            userInitiated
                        )
                        // Only the denied list is passed on, and everything not in it counts as
                        // granted downstream.
                        dispatchResults(denied)
                    }
                },
                *SKPermissionHelper.getAllPermissions()
            )
        }
    }

    /**
     * onAllGranted fires first, then the listener gets both granted calls.
     */
    private fun notifyAllGranted() {
        resultCallback?.onAllGranted()
        if (stateListener != null) {
            stateListener?.onPhoneGranted()
            stateListener?.onFineLocationGranted()
        }
    }

    /**
     * An empty denied list counts as all granted, and the early return stops the listener from
     * being called a second time.
     */
    private fun notifyLocationPhoneStates(deniedList: List<String>) {
        if (CollectionUtils2.isEmpty(deniedList)) {
            notifyAllGranted()
            return
        }
        if (stateListener != null) {
            // Coarse location is not checked: for denied = [ACCESS_COARSE_LOCATION], both fine
            // location and phone are reported as granted.
            if (!deniedList.contains("android.permission.ACCESS_FINE_LOCATION")) {
                stateListener?.onFineLocationGranted()
            } else {
                stateListener?.onFineLocationDenied()
            }
            if (!deniedList.contains("android.permission.READ_PHONE_STATE")) {
                stateListener?.onPhoneGranted()
            } else {
                stateListener?.onPhoneDenied()
            }
        }
    }

    /**
     * Each missing core permission gets its own call, so denying both calls both methods.
     */
    private fun notifyFallbacks(deniedList: List<String>) {
        if (CollectionUtils2.isEmpty(deniedList) || fallbackCallback == null) {
            return
        }
        if (deniedList.contains("android.permission.ACCESS_FINE_LOCATION")) {
            fallbackCallback.onFineLocationMissing()
        }
        if (deniedList.contains("android.permission.READ_PHONE_STATE")) {
            fallbackCallback.onPhoneMissing()
        }
    }

    /**
     * Keeps only the denied core permissions: denied = [COARSE] gives an empty list and no guide,
     * while [FINE, COARSE] gives [FINE].
     */
    private fun requestMissingPermissions(deniedList: List<String>) {
        val pending = ArrayList<String>()
        for (perm in SKPermissionHelper.getCorePermissions()) {
            if (deniedList.contains(perm)) {
                pending.add(perm)
            }
        }
        if (pending.size > 0) {
            // The action handed on rechecks the permissions on return; if some are still missing it
            // calls showPermissionRequest, which still passes through shouldShowGuide.
            showSettingsDialog(pending) {
                if (AndPermission.hasPermissions(context, *SKPermissionHelper.getAllPermissions())) {
                    notifyAllGranted()
                } else {
                    showPermissionRequest()
                }
            }
        }
    }

    private fun hasRecentlyRequested(pending: List<String>): Boolean {
        val testTime = permissionHelper.getTestDuration()
        for (perm in pending) {
            val requestTime = permissionHelper.store.getLong(perm, 0L)
            if (requestTime != 0L && testTime > System.currentTimeMillis() - requestTime) {
                return true
            }
        }
        return false
    }

    /**
     * Each outcome sends one granted-or-denied call per permission, but only when a listener is
     * set.
     */
    interface PermissionStateListener {
        fun onFineLocationGranted()
        fun onFineLocationDenied()
        fun onPhoneGranted()
        fun onPhoneDenied()
    }

    /**
     * Called only for denied permissions, after the state listener.
     */
    interface FallbackCallback {
        fun onFineLocationMissing()
        fun onPhoneMissing()
    }

    /**
     * onAllGranted comes from the initial check, a grant, an empty denial or a settings return
     * with everything granted.
     */
    interface ResultCallback {
        fun onAllGranted()
        fun onCancelled()
    }

    companion object {
        /**
         * Spreading into listOf copies the array into a list, so the shared array itself is not
         * handed out.
         */
        fun getPermissionList(): List<String> {
            return listOf(*SKPermissionHelper.getAllPermissions())
        }
    }
}
