/*
 * Wraps AndPermission runtime requests for several permission groups and reports the result to a
 * PermissionCallback2. Each public request method first stores a type tag in requestType and then
 * starts a request whose rationale handler simply resumes it. A grant calls onPermissionGranted. A
 * denial either reports onPermissionDenied directly (storage, audio with location, fallback
 * location) or opens a settings dialog whose text depends on requestType. From that dialog,
 * returning from system settings repeats the request chosen by requestType, and the cancel button
 * reports denial. requestType is the only mutable state, so starting a new request overwrites the
 * tag that a pending dialog or recheck will read.
 */
package com.cytavel.middle.securitycenter.horizontal

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import com.cytavel.bundlelibrary.permission.AppSettingsDialog
import com.cytavel.middle.securitycenter.R
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.RequestExecutor

/**
 * 对运行时权限申请的封装，权限被拒绝时可引导用户前往设置页开启
 */
class PermissionRequester(
        val context: Context,
        val permissionCallback: PermissionCallback2
) {

    /**
     * Read after a denial by getRationaleMessage and recheckPermission. 0 matches no constant, so
     * before any request the message falls to the sdcard text and no re-request is made.
     */
    private var requestType: Int = 0

    /**
     * Type tags stored in requestType. CONTACTS is only used to pick a message in
     * getRationaleMessage.
     */
    companion object {
        const val CAMERA_STORAGE = 1
        const val CALL_PHONE = 2
        const val CONTACTS = 3
        const val CAMERA = 4
        const val STORAGE = 5
        const val RECORD_AUDIO = 6
        const val LOCATION = 7

        /**
         * Only fine location is checked, so a grant of coarse location alone returns false.
         */
        fun hasLocationPermission(context: Context): Boolean {
            return AndPermission.hasPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION)
        }

        /**
         * 当前是否拥有后台定位的权限
         */
        fun hasBackgroundLocationPermission(context: Context): Boolean {
            // Below Android 10 background location is not a separate permission, so it counts as
            // granted and the result depends only on fine location.
            val backlocPermGranted = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                AndPermission.hasPermissions(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
            } else {
                true
            }
            // On Android 10 and above, both fine and background location must be granted.
            return hasLocationPermission(context) && backlocPermGranted
        }

        fun hasRecordAudioPermission(context: Context):Boolean{
            return AndPermission.hasPermissions(context, Manifest.permission.RECORD_AUDIO)
        }
    }

    /**
     * The tag is set before start so that the denial dialog and the return from settings know
     * which request to describe and repeat.
     */
    fun requestCameraAndStorage() {
        requestType = CAMERA_STORAGE
        AndPermission.with(context)
                .runtime()
                .permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .onGranted(::onCameraStorageGranted)
                .onDenied(::onCameraStorageDenied)
                .rationale(::rationaleCameraStorage)
                .start()
    }

    fun requestCamera() {
        requestType = CAMERA
        AndPermission.with(context)
                .runtime()
                .permission(Manifest.permission.CAMERA)
                .onGranted(::onCameraGranted)
                .onDenied(::onCameraDenied)
                .rationale(::rationaleCamera)
                .start()
    }

    fun requestRecordAudioAndStorage() {
        requestType = RECORD_AUDIO
        AndPermission.with(context)
                .runtime()
                .permission(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .onGranted(::onAudioStorageGranted)
                .onDenied(::onAudioStorageDenied)
                .rationale(::rationaleAudio)
                .start()
    }

    fun requestStorage() {
        requestType = STORAGE
        AndPermission.with(context)
                .runtime()
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .onGranted(::onStorageGranted)
                .onDenied(::onStorageRejected)
                .rationale(::rationaleStorage)
                .start()
    }

    fun requestRecordAudioAndLocation() {
        requestType = STORAGE
        // The chained permission calls add to one request, so all three permissions are asked
        // together. A denial reports onPermissionDenied directly, with no dialog.
        AndPermission.with(context)
                .runtime()
                .permission(Manifest.permission.RECORD_AUDIO)
                .permission(Manifest.permission.ACCESS_COARSE_LOCATION)
                .permission(Manifest.permission.ACCESS_FINE_LOCATION)
                .onGranted(::onAudioLocationGranted)
                .onDenied(::onAudioLocationRejected)
                .rationale(::rationaleAudioLocation)
                .start()
    }

    fun requestPhoneCall() {
        requestType = CALL_PHONE
        AndPermission.with(context)
                .runtime()
                .permission(Manifest.permission.CALL_PHONE)
                .onGranted(::onCallGranted)
                .onDenied(::onCallDenied)
                .rationale(::rationaleCall)
                .start()
    }

    fun requestLocation() {
        requestType = LOCATION
        // Coarse and fine location are requested together. On denial the settings dialog uses the
        // fixed location text, and coming back from settings calls requestLocation again, so the
        // cycle repeats until the user grants or cancels.
        AndPermission.with(context)
                .runtime()
                .permission(Manifest.permission.ACCESS_COARSE_LOCATION)
                .permission(Manifest.permission.ACCESS_FINE_LOCATION)
                .onGranted(::onLocationGranted)
                .onDenied(::onLocationDenied)
                .rationale(::rationaleLocation)
                .start()
    }

    /**
     * This asks for the same permissions as requestLocation, but a denial goes straight to
     * onPermissionDenied with no settings dialog.
     */
    fun requestLocationFallback() {
        requestType = LOCATION
        // The grant path is the same as requestLocation. Only the denial handler differs.
        AndPermission.with(context)
                .runtime()
                .permission(Manifest.permission.ACCESS_COARSE_LOCATION)
                .permission(Manifest.permission.ACCESS_FINE_LOCATION)
                .onGranted(::onLocationRetryGranted)
                .onDenied(::onLocationRejected)
                .rationale(::rationaleLocationRetry)
                .start()
    }

    /**
     * The list of permissions is not used, so the callback gets no detail about which permissions
     * were granted. The other grant handlers work the same way.
     */
    private fun onCameraStorageGranted(permissions: MutableList<String>) {
        permissionCallback.onPermissionGranted()
    }

    private fun onCameraStorageDenied(permissions: MutableList<String>) {
        // Passes through the Activity check before any dialog is shown.
        showSettingsDialogIfActive()
    }

    private fun rationaleCameraStorage(context: Context, permissionList: MutableList<String>, executor: RequestExecutor) {
        // Resumes the request at once without showing the user any explanation. Every rationale
        // handler here does the same.
        executor.execute()
    }


    private fun onCameraGranted(permissions: MutableList<String>) {
        permissionCallback.onPermissionGranted()
    }

    private fun onCameraDenied(permissions: MutableList<String>) {
        showSettingsDialogIfActive()
    }

    private fun rationaleCamera(context: Context, permissions: MutableList<String>, executor: RequestExecutor) {
        executor.execute()
    }

    private fun onAudioStorageGranted(permissions: MutableList<String>) {
        permissionCallback.onPermissionGranted()
    }

    private fun onAudioStorageDenied(permissions: MutableList<String>) {
        showSettingsDialogIfActive()
    }

    private fun rationaleAudio(context: Context, permissionList: MutableList<String>, executor: RequestExecutor) {
        executor.execute()
    }

    private fun onStorageGranted(permissions: MutableList<String>) {
        permissionCallback.onPermissionGranted()
    }

    private fun onStorageRejected(permissions: MutableList<String>) {
        // Unlike camera, a storage denial skips the settings dialog and goes straight to the
        // callback.
        permissionCallback.onPermissionDenied()
    }

    private fun rationaleStorage(context: Context, permissionList: MutableList<String>, executor: RequestExecutor) {
        executor.execute()
    }

    private fun onAudioLocationGranted(permissions: MutableList<String>) {
        permissionCallback.onPermissionGranted()
    }

    private fun onAudioLocationRejected(permissions: MutableList<String>) {
        permissionCallback.onPermissionDenied()
    }

    private fun rationaleAudioLocation(context: Context, permissionList: MutableList<String>, executor: RequestExecutor) {
        executor.execute()
    }

    private fun onCallGranted(permissions: MutableList<String>) {
        permissionCallback.onPermissionGranted()
    }

    private fun onCallDenied(permissions: MutableList<String>) {
        // CALL_PHONE has no branch in getRationaleMessage, so this dialog shows the sdcard
        // message.
        showSettingsDialogIfActive()
    }

    private fun rationaleCall(context: Context, permissions: MutableList<String>, executor: RequestExecutor) {
        executor.execute()
    }

    private fun onLocationGranted(permissions: MutableList<String>) {
        permissionCallback.onPermissionGranted()
    }

    private fun onLocationDenied(permissions: MutableList<String>) {
        // Leads to the dialog with the inline location text and, after settings, back to
        // requestLocation.
        showSettingsDialogIfActive()
    }

    private fun rationaleLocation(context: Context, permissions: MutableList<String>, executor: RequestExecutor) {
        executor.execute()
    }

    private fun onLocationRetryGranted(permissions: MutableList<String>) {
        permissionCallback.onPermissionGranted()
    }

    private fun onLocationRejected(permissions: MutableList<String>) {
        // Used only by requestLocationFallback, which gives that request its direct denial path.
        permissionCallback.onPermissionDenied()
    }

    private fun rationaleLocationRetry(context: Context, permissions: MutableList<String>, executor: RequestExecutor) {
        executor.execute()
    }

    private fun showSettingsDialog() {
        // The dialog text comes from the current requestType, so it must be built after the
        // request method has set the tag.
        AppSettingsDialog.Builder(context)
                .setRationale(getRationaleMessage())
                .setPositiveButton(context.getString(R.string.middle_permission_go_setting))
                .setNegativeButton(context.getString(R.string.common_cancel))
                .setTitle(context.getString(R.string.middle_permission_retry))
                .build()
                .showDialog(DialogInterface.OnClickListener { dialog, _ ->
                            dialog?.dismiss()
                            // 从设置页返回后重新发起当前类型的权限申请
                            AndPermission.with(context).runtime().setting().onComeback { recheckPermission() }.start()
                        },
                        DialogInterface.OnClickListener { dialog, _ ->
                            dialog?.dismiss()
                            // Cancelling the dialog is the only way a settings-dialog denial
                            // reaches the callback.
                            permissionCallback.onPermissionDenied()
                        })
    }

    private fun showSettingsDialogIfActive() {
        // The context may not be an Activity, and then the dialog is still shown. When the
        // Activity is finishing, nothing is shown and neither callback method is called.
        val activity = context as? Activity
        if (activity == null || !activity.isFinishing) {
            showSettingsDialog()
        }
    }

    /**
     * Only CAMERA, CAMERA_STORAGE, LOCATION, RECORD_AUDIO and CALL_PHONE request again. Any other type returns from settings
     * without a new request or a callback.
     */
    private fun recheckPermission() {
        when (requestType) {
            PermissionRequester.CAMERA -> requestCamera()
            PermissionRequester.CAMERA_STORAGE -> requestCameraAndStorage()
            PermissionRequester.LOCATION -> requestLocation()
            // The RECORD_AUDIO tag repeats the audio plus storage request, not an audio-only one.
            PermissionRequester.RECORD_AUDIO -> requestRecordAudioAndStorage()
            PermissionRequester.CALL_PHONE -> requestPhoneCall()
        }

    }

    private fun getRationaleMessage(): String {
        // Example: after requestPhoneCall is denied, requestType is 2. That matches no listed
        // branch, so the sdcard message is used, and the same holds for STORAGE and for 0.
        when (requestType) {
            PermissionRequester.CAMERA, PermissionRequester.CAMERA_STORAGE -> return context.getString(R.string.middle_permission_camera_rationale_message)
            PermissionRequester.CONTACTS -> return context.getString(R.string.middle_permission_contacts_rationale_message)
            PermissionRequester.RECORD_AUDIO -> return context.getString(R.string.middle_permission_rationale_sounds_message)
            // This is the only branch that uses literal text instead of a string resource.
            PermissionRequester.LOCATION -> return "位置权限已关闭，开启后以便定位您当前位置，为您提供发布行程等顺风车服务"
            else -> return context.getString(R.string.middle_permission_sdcard_rationale_message)
        }
    }

    /**
     * onPermissionDenied is the denial path, called on rejection or when the settings dialog is
     * cancelled. onPermissionGranted is the success path.
     */
    interface PermissionCallback2 {

        fun onPermissionDenied()

        fun onPermissionGranted()

    }
}
