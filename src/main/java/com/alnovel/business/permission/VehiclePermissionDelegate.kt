/*
 * Wraps permission requests for one Context so callers only receive onGranted or onDenied through
 * PermissionCallback. Each public request method stores a TYPE_ constant in requestType and then
 * starts an AndPermission chain with three lambdas: one reports onGranted, one takes the
 * permission list, and one receives a RequestExecutor. Depending on the method, the list-taking
 * lambda reports onDenied directly, opens a settings dialog whose text comes from requestType, or
 * opens a rationale dialog whose text comes from that list. Both dialogs are shown only once a
 * LifecycleOwner context is resumed, and their first listener requests again through
 * requestByType, which reads requestType.
 */
package com.alnovel.business.permission

import android.Manifest
import android.app.Activity
import android.content.Context
import android.os.Build
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.cytavel.bundlelibrary.permission.AppSettingsDialog
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.RequestExecutor

/**
 * 权限申请辅助类，可直接调用便捷方法，发起权限申请
 */
class VehiclePermissionDelegate(
    val context: Context,
    val permissionCallback: PermissionCallback
) {

    /**
     * These constants are the values stored in requestType; getRationaleMessage uses them to
     * choose dialog text and requestByType uses them to pick which request to repeat.
     */
    companion object {
        const val TYPE_CAMERA_STORAGE = 1
        const val TYPE_CALL_PHONE = 2
        const val TYPE_CONTACTS = 3
        const val TYPE_CAMERA = 4
        const val TYPE_STORAGE = 5
        const val TYPE_AUDIO = 6
        const val TYPE_LOCATION = 7

        fun hasFineLocationPermission(context: Context): Boolean {
            return AndPermission.b(context, Manifest.permission.ACCESS_FINE_LOCATION)
        }

        /**
         * Combines the fine-location result with a background-location result; below Android Q the
         * background part counts as true, so there the answer depends only on fine location.
         */
        fun hasLocationPermission(context: Context): Boolean {
            val hasBackgroundLocationPermission =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    AndPermission.b(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                } else {
                    true
                }
            return hasFineLocationPermission(context) && hasBackgroundLocationPermission
        }

        fun hasRecordAudioPermission(context: Context): Boolean {
            return AndPermission.b(context, Manifest.permission.RECORD_AUDIO)
        }
    }

    fun hasCameraPermission(context: Context): Boolean {
        return AndPermission.b(context, Manifest.permission.CAMERA)
    }

    fun hasStoragePermission(context: Context): Boolean {
        return AndPermission.b(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /**
     * Shared by every request path and by both dialogs; it stays 0 until a request method runs,
     * and 0 matches no requestByType branch and gets the default message.
     */
    private var requestType = 0

    /**
     * Its list-taking lambda goes to the rationale dialog, so the text is built from the
     * permissions passed in rather than from requestType.
     */
    fun requestCameraAndStoragePermission() {
        requestType = TYPE_CAMERA_STORAGE
        AndPermission.a(context)
            .a()
            .a(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .a {
                permissionCallback.onGranted()
            }
            .b { permissions ->
                onPermissionRationale(permissions)
            }
            .a { context, permissions, executor ->
                onCameraStorageRationale(context, permissions, executor)
            }
            .E_()
    }


    /**
     * 获取定位权限，拒绝后会提示引导用户到系统设置中打开权限
     */
    fun requestLocationPermission() {
        // requestType is set before the chain starts because a dialog shown later reads it for its
        // message and for the repeated request.
        requestType = TYPE_LOCATION
        AndPermission.a(context)
            .a()
            .a(Manifest.permission.ACCESS_COARSE_LOCATION)
            .a(Manifest.permission.ACCESS_FINE_LOCATION)
            .a {
                permissionCallback.onGranted()
            }
            .b { permissions ->
                onLocationDenied(permissions)
            }
            .a { context, permissions, executor ->
                onLocationRationale(context, permissions, executor)
            }
            .E_()
    }

    /**
     * Like the other rationale handlers in this class, it only calls executor.b() and shows
     * nothing of its own; context and permissions are unused.
     */
    private fun onLocationRationale(context: Context, permissions: List<String>, executor: RequestExecutor) {
        executor.b()
    }

    /**
     * 权限申请拒绝回调
     */
    private fun onLocationDenied(permissions: List<String>) {
        // The permission list is ignored here; the settings dialog text comes from requestType,
        // which is TYPE_LOCATION at this point.
        showSettingDialogWhenResumed()
    }

    /**
     * 申请权限，拒绝不提示用户引导跳转设置页
     */
    fun requestLocationPermissionWithRationale() {
        // Unlike requestLocationPermission, the list-taking lambda reports onDenied at once, so no
        // dialog appears and nothing is requested again.
        requestType = TYPE_LOCATION
        AndPermission.a(context)
            .a()
            .a(Manifest.permission.ACCESS_COARSE_LOCATION)
            .a(Manifest.permission.ACCESS_FINE_LOCATION)
            .a {
                permissionCallback.onGranted()
            }
            .b {
                permissionCallback.onDenied()
            }
            .a { context, permissions, executor ->
                onLocationRationaleRetry(context, permissions, executor)
            }
            .E_()
    }

    private fun onLocationRationaleRetry(context: Context, permissions: List<String>, executor: RequestExecutor) {
        executor.b()
    }

    /**
     * Its list-taking lambda goes through onStorageDenied, which opens the settings dialog; with
     * TYPE_CAMERA the text is perm_camera_content.
     */
    fun requestCameraPermission() {
        requestType = TYPE_CAMERA
        AndPermission.a(context)
            .a()
            .a(Manifest.permission.CAMERA)
            .a {
                permissionCallback.onGranted()
            }
            .b { permissions ->
                onStorageDenied(permissions)
            }
            .a { context, permissions, executor ->
                onCameraRationale(context, permissions, executor)
            }
            .E_()
    }

    private fun onCameraRationale(context: Context, permissions: List<String>, executor: RequestExecutor) {
        executor.b()
    }

    private fun onCameraStorageRationale(context: Context, permissions: List<String>, executor: RequestExecutor) {
        executor.b()
    }

    fun requestCallPhonePermission() {
        // Denial shows the settings dialog, and confirming it requests the permission again
        // through requestByType.
        requestType = TYPE_CALL_PHONE
        AndPermission.a(context)
            .a()
            .a(Manifest.permission.CALL_PHONE)
            .a {
                permissionCallback.onGranted()
            }
            .b { permissions ->
                showSettingDialogWhenDenied(permissions)
            }
            .a { context, permissions, executor ->
                onCallPhoneRationale(context, permissions, executor)
            }
            .E_()
    }

    private fun onCallPhoneRationale(context: Context, permissions: List<String>, executor: RequestExecutor) {
        executor.b()
    }

    fun requestAudioAndStoragePermission() {
        // With TYPE_AUDIO the settings dialog shows perm_audio_content, and requestByType repeats
        // this method.
        requestType = TYPE_AUDIO
        AndPermission.a(context)
            .a()
            .a(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .a {
                permissionCallback.onGranted()
            }
            .b { permissions ->
                showSettingDialogWhenDeniedAgain(permissions)
            }
            .a { context, permissions, executor ->
                onAudioRationale(context, permissions, executor)
            }
            .E_()
    }

    private fun onAudioRationale(context: Context, permissions: List<String>, executor: RequestExecutor) {
        executor.b()
    }

    /**
     * Shared by the location, camera, call-phone and audio flows, which reach it from their
     * list-taking lambdas.
     */
    private fun showSettingDialogWhenResumed() {
        // If the Activity is finishing, no dialog appears and neither onGranted nor onDenied is
        // called for this request.
        if ((context as? Activity)?.isFinishing == true) {
            return
        }

        val lifecycleOwner = context as? LifecycleOwner
        // launchWhenResumed waits until the lifecycle is at least RESUMED. The run branch is used
        // only when the context is not a LifecycleOwner, and then the dialog is shown at once.
        lifecycleOwner?.lifecycleScope?.launchWhenResumed {
            showSettingDialog()
        } ?: run {
            showSettingDialog()
        }
    }

    private fun showSettingDialog() {
        // The message comes from requestType. For example, after requestCallPhonePermission this
        // is TYPE_CALL_PHONE, which has no own branch, so perm_default_content is shown.
        AppSettingsDialog.Builder(context).b(getRationaleMessage())
            .a(context.getString(R.string.perm_setting))
            .c(context.getString(R.string.perm_deny))
            .d(context.getString(R.string.perm_allow))
            .a()
            .showDialog(
                { dialog, _ ->
                    dialog?.dismiss()
                    // A new AndPermission chain is started whose lambda calls requestByType, so
                    // the stored request can run again and may end in this dialog again.
                    AndPermission.a(context).a()
                        .a()
                        .a({
                            requestByType()
                        })
                        .b()
                },
                { dialog, _ ->
                    dialog?.dismiss()
                    // The second listener dismisses the dialog and ends the flow with onDenied.
                    permissionCallback.onDenied()
                }
            )
    }

    fun requestStoragePermission() {
        // Its list-taking lambda reports onDenied directly, and requestByType has no TYPE_STORAGE
        // branch, so this flow never opens a dialog or repeats itself.
        requestType = TYPE_STORAGE
        AndPermission.a(context)
            .a()
            .a(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .a {
                permissionCallback.onGranted()
            }
            .b { permissions ->
                permissionCallback.onDenied()
            }
            .a { context, permissions, executor ->
                onStorageRationale(context, permissions, executor)
            }
            .E_()
    }

    private fun onStorageRationale(context: Context, permissions: List<String>, executor: RequestExecutor) {
        executor.b()
    }

    fun requestAudioAndLocationPermission() {
        // It stores TYPE_STORAGE and reports onDenied directly from the list-taking lambda, so no
        // dialog or repeated request follows.
        requestType = TYPE_STORAGE
        AndPermission.a(context)
            .a()
            .a(Manifest.permission.RECORD_AUDIO)
            .a(Manifest.permission.ACCESS_COARSE_LOCATION)
            .a(Manifest.permission.ACCESS_FINE_LOCATION)
            .a {
                permissionCallback.onGranted()
            }
            .b { permissions ->
                permissionCallback.onDenied()
            }
            .a { context, permissions, executor ->
                onAudioLocationRationale(context, permissions, executor)
            }
            .E_()
    }

    private fun onAudioLocationRationale(context: Context, permissions: List<String>, executor: RequestExecutor) {
        executor.b()
    }

    /**
     * 权限申请被拒绝时的拦截，可做告知用户的dialog
     */
    private fun onPermissionRationale(p: List<String>) {
        // Only requestCameraAndStoragePermission leads here, passing the list its lambda received.
        showRationaleDialogWhenResumed(p)
    }

    /**
     * 权限申请被拒绝时的拦截。
     */
    private fun showRationaleDialogWhenResumed(p: List<String>) {
        // Uses the same finishing check and resume wait as showSettingDialogWhenResumed, but
        // carries the permission list through to the dialog.
        if ((context as? Activity)?.isFinishing == true) {
            return
        }

        val lifecycleOwner = context as? LifecycleOwner
        lifecycleOwner?.lifecycleScope?.launchWhenResumed {
            onRationaleRequested(p)
        } ?: run {
            onRationaleRequested(p)
        }
    }

    /**
     * 权限申请被拒绝时的拦截，可做告知用户的dialog
     */
    private fun onRationaleRequested(p: List<String>) {
        showRationaleDialog(p)
    }

    private fun showRationaleDialog(p: List<String>) {
        // The text depends on the permissions in the list, not on requestType; the listeners
        // behave exactly as in showSettingDialog.
        AppSettingsDialog.Builder(context).b(buildRationaleMessage(p))
            .a(context.getString(R.string.perm_setting))
            .c(context.getString(R.string.perm_deny))
            .d(context.getString(R.string.perm_allow))
            .a()
            .showDialog(
                { dialog, _ ->
                    dialog?.dismiss()
                    AndPermission.a(context).a()
                        .a()
                        .a({
                            requestByType()
                        })
                        .b()
                },
                { dialog, _ ->
                    dialog?.dismiss()
                    permissionCallback.onDenied()
                }
            )
    }

    /**
     * Each branch calls a public request method, which sets requestType to the same value again
     * before starting its chain.
     */
    private fun requestByType() {
        // Only these types are requested again after the dialog. For any other requestType
        // nothing is re-requested and no callback fires from here.
        when (requestType) {
            TYPE_CAMERA_STORAGE -> {
                requestCameraAndStoragePermission()
            }
            TYPE_CAMERA -> {
                requestCameraPermission()
            }
            TYPE_CALL_PHONE -> {
                requestCallPhonePermission()
            }
            TYPE_AUDIO -> {
                requestAudioAndStoragePermission()
            }
            TYPE_LOCATION -> {
                requestLocationPermission()
            }
        }
    }

    /**
     * 拒绝授权时的弹窗，用于引导用户到权限设置页手动开启权限
     */
    private fun showSettingDialogWhenDenied(permissions: List<String>) {
        showSettingDialogWhenResumed()
    }

    /**
     * 拒绝授权时的弹窗，用于引导用户到权限设置页手动开启权限
     */
    private fun showSettingDialogWhenDeniedAgain(permissions: List<String>) {
        showSettingDialogWhenResumed()
    }


    /**
     * 拒绝授权时的弹窗，用于引导用户到权限设置页手动开启权限
     */
    private fun onStorageDenied(permissions: List<String>) {
        showSettingDialogWhenResumed()
    }

    /**
     * 生成对应权限的提示文案
     */
    fun buildRationaleMessage(permissionList: List<String>): String {
        // For example, a list holding CAMERA and WRITE_EXTERNAL_STORAGE gives perm_camera_content,
        // a newline, perm_camera_and_storage and a newline, while a list holding neither gives an
        // empty text.
        val sb = StringBuilder()
        if (permissionList.contains(Manifest.permission.CAMERA)) {
            sb.append(context.getString(R.string.perm_camera_content))
                .append("\n")
        }
        if (permissionList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            sb.append(context.getString(R.string.perm_camera_and_storage)).append("\n")
        }
        return sb.toString()
    }

    /**
     * 生成对应权限的提示文案
     */
    private fun getRationaleMessage(): String {
        // TYPE_CAMERA_STORAGE and TYPE_CAMERA share one message. TYPE_LOCATION uses inline text,
        // and every other value, including 0, TYPE_CALL_PHONE and TYPE_STORAGE, falls to
        // perm_default_content.
        return when (requestType) {
            TYPE_CAMERA_STORAGE, TYPE_CAMERA -> {
                context.getString(R.string.perm_camera_content)
            }
            TYPE_CONTACTS -> {
                context.getString(R.string.perm_contacts_content)
            }
            TYPE_AUDIO -> {
                context.getString(R.string.perm_audio_content)
            }
            TYPE_LOCATION -> {
                "位置权限已关闭，开启后以便定位您当前位置，为您提供发布行程等顺风车服务"
            }
            else -> {
                context.getString(R.string.perm_default_content)
            }
        }
    }

    /**
     * A flow may end with neither method called, for example when the Activity is finishing before
     * a dialog would appear.
     */
    interface PermissionCallback {
        /**
         * 权限申请被允许
         */
        fun onGranted()

        /**
         * 权限申请被拒绝
         */
        fun onDenied()
    }
}
