/*
 * Requests Android runtime permissions through AndPermission and reports the outcome to a
 * PermissionCallback. Each request method first records its group in permissionType. A grant calls
 * onGranted, while a denial opens showSettingsDialog, except in requestLocationSilently, which
 * calls onDenied directly. The dialog's text is chosen from permissionType. Its positive button
 * sends the user to the system settings and, on return, re-runs the request for the recorded type,
 * so a still-denied permission brings the dialog back. Its negative button ends with onDenied.
 */
package com.cytavel.middle.securitycenter.permission

import android.content.Context
import android.content.DialogInterface
import com.cytavel.bundlelibrary.permission.AppSettingsDialog
import com.yanzhenjie.permission.AndPermission

class SCPermissionDelegate(
    private val context: Context,
    private val callback: PermissionCallback
) {

    /**
     * Code values for permissionType; requestByType has no branch for TYPE_RESERVED, and
     * getPermissionTip gives it the default tip.
     */
    companion object {
        const val TYPE_CAMERA_STORAGE = 1
        const val TYPE_PHONE = 2
        const val TYPE_CONTACTS = 3
        const val TYPE_CAMERA = 4
        const val TYPE_RESERVED = 5
        const val TYPE_LOCATION = 7
    }

    /**
     * Stays 0 until a request runs, and requestByType does nothing for 0. Each request overwrites
     * the value, so the dialog and the retry follow the latest request.
     */
    private var permissionType = 0

    fun getContext(): Context = context
    fun getCallback(): PermissionCallback = callback

    fun requestCameraAndStorage() {
        permissionType = TYPE_CAMERA_STORAGE
        // Grant calls onGranted and denial opens the settings dialog. The third lambda calls
        // requestExecutor.execute() without showing any rationale of its own.
        AndPermission.with(context).runtime().permission("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE").onGranted { grantedPermissions ->
            callback.onGranted()
        }.onDenied { deniedPermissions ->
            showSettingsDialog()
        }.rationale { activityContext, permissionsToRequest, requestExecutor ->
            requestExecutor.execute()
        }.start()
    }

    /**
     * Same chain as requestCameraAndStorage, asking only for CAMERA.
     */
    fun requestCamera() {
        permissionType = TYPE_CAMERA
        AndPermission.with(context).runtime().permission("android.permission.CAMERA").onGranted { grantedPermissions ->
            callback.onGranted() }.onDenied { deniedPermissions ->
            showSettingsDialog() }.rationale { activityContext, permissionsToRequest, requestExecutor -> run {
            requestExecutor.execute() }
        }.start()
    }

    /**
     * Same chain with CALL_PHONE alone.
     */
    fun requestPhone() {
        permissionType = TYPE_PHONE
        AndPermission.with(context).runtime().permission("android.permission.CALL_PHONE").onGranted { grantedPermissions ->
            callback.onGranted() }.onDenied { deniedPermissions ->
            showSettingsDialog() }.rationale { activityContext, permissionsToRequest, requestExecutor -> run {
            requestExecutor.execute() }
        }.start()
    }

    fun requestContacts() {
        permissionType = TYPE_CONTACTS
        AndPermission.with(context).runtime().permission("android.permission.READ_CONTACTS").onGranted { grantedPermissions ->
            callback.onGranted() }.onDenied { deniedPermissions ->
            showSettingsDialog() }.rationale { activityContext, permissionsToRequest, requestExecutor -> run {
            requestExecutor.execute() }
        }.start()
    }

    fun requestLocation() {
        permissionType = TYPE_LOCATION
        // The two permission calls put coarse and fine location into one request.
        AndPermission.with(context).runtime().permission("android.permission.ACCESS_COARSE_LOCATION").permission("android.permission.ACCESS_FINE_LOCATION").onGranted { grantedPermissions ->
            callback.onGranted() }.onDenied { deniedPermissions ->
            showSettingsDialog() }.rationale { activityContext, permissionsToRequest, requestExecutor -> run {
            requestExecutor.execute() }
        }.start()
    }

    /**
     * A denial goes straight to onDenied without the settings dialog. Because the type is
     * TYPE_LOCATION, any later settings-dialog retry runs requestLocation instead of this method.
     */
    fun requestLocationSilently() {
        permissionType = TYPE_LOCATION
        AndPermission.with(context).runtime().permission("android.permission.ACCESS_COARSE_LOCATION").permission("android.permission.ACCESS_FINE_LOCATION").onGranted { grantedPermissions ->
            callback.onGranted() }.onDenied { deniedPermissions ->
            callback.onDenied() }.rationale { activityContext, permissionsToRequest, requestExecutor -> run {
            requestExecutor.execute() }
        }.start()
    }

    /**
     * Public, so it can be called after any request. The title, rationale and button labels come
     * from resource ids, with the rationale picked by getPermissionTip.
     */
    fun showSettingsDialog() {
        AppSettingsDialog.Builder(context)
            .setRationale(getPermissionTip())
            .setTitle(context.getString(2131822894))
            .setPositiveButton(context.getString(2131822885))
            .setNegativeButton(context.getString(2131822884))
            .build()
            .showDialog(
                DialogInterface.OnClickListener { dialog, which ->
                    dialog?.dismiss()
                    // onComeback fires when the user returns from the app settings screen.
                    // requestByType then asks again, ending in onGranted or back in this dialog.
                    AndPermission.with(context).runtime().setting().onComeback {
                        requestByType()
                    }.start()
                },
                DialogInterface.OnClickListener { dialog, which ->
                    dialog?.dismiss()
                    // Within the dialog, only the negative button reports onDenied.
                    callback.onDenied()
                }
            )
    }

    private fun requestByType() {
        when (permissionType) {
            TYPE_CAMERA_STORAGE -> requestCameraAndStorage()
            TYPE_PHONE -> requestPhone()
            TYPE_CONTACTS -> requestContacts()
            TYPE_CAMERA -> requestCamera()
            TYPE_LOCATION -> requestLocation()
        }
    }

    /**
     * Camera-with-storage and camera-only share one tip; 0, TYPE_RESERVED and any other value get
     * the default.
     */
    private fun getPermissionTip(): String = when (permissionType) {
        TYPE_CAMERA_STORAGE, TYPE_CAMERA -> context.getString(2131822892)
        TYPE_PHONE -> context.getString(2131822897)
        TYPE_CONTACTS -> context.getString(2131822893)
        TYPE_LOCATION -> context.getString(2131822895)
        else -> context.getString(2131822896)
    }

    /**
     * onGranted is reached from every request method; onDenied only from the negative dialog
     * button or a silent location denial.
     */
    interface PermissionCallback {
        fun onGranted()
        fun onDenied()
    }
}
