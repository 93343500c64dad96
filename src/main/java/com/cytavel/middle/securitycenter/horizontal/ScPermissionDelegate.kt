/*
 * Wraps runtime permission requests for one screen. Each public request method records a
 * permission type, asks through AndPermission, and routes the outcome to static companion handlers
 * that receive this delegate. A grant always reaches PermissionCallback.onGranted. A denial either
 * reports onDenied at once (background location, storage, audio-location) or shows a settings
 * dialog whose text and retry are chosen by the recorded type. Coming back from settings repeats
 * that request, and cancelling the dialog reports onDenied. The recorded type is shared mutable
 * state, so the most recent request call decides what the dialog says and what is retried.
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
 * 安全中心平行页面权限申请封装
 */
class ScPermissionDelegate(
    val context: Context,
    val permissionCallback: PermissionCallback
) {

    /**
     * An outcome may take several rounds: coming back from settings repeats the request, and
     * another denial shows the dialog again. If the delegate's context is a finishing Activity,
     * the dialog is skipped and neither method is called.
     */
    interface PermissionCallback {
        fun onGranted()
        fun onDenied()
    }

    /**
     * Every request method sets this before starting AndPermission. getRationaleText and
     * dispatchPermissionRequest read it later. It starts at 0, which matches no TYPE_ constant.
     */
    private var permissionType = 0

    /**
     * The positive button leads to openSettingsAndRetry and the negative button to
     * onSettingsDialogCancelled. Both lambdas pass this delegate along because those handlers are
     * static companion functions.
     */
    private fun showSettingsDialog() {
        AppSettingsDialog.Builder(context)
            .setRationale(getRationaleText())
            .setTitle(context.getString(R.string.permission_dialog_title))
            .setPositiveButton(context.getString(R.string.permission_setting_btn))
            .setNegativeButton(context.getString(R.string.permission_cancel_btn))
            .build()
            .showDialog(
                { di, _ -> openSettingsAndRetry(this, di) },
                { di, _ -> onSettingsDialogCancelled(this, di) }
            )
    }

    private fun showSettingsDialogIfActive() {
        val activity = context as? Activity
        // Any context that is not an Activity makes the cast null, so the dialog still shows. Only
        // a finishing Activity stops it, and then the denial produces no callback.
        if (activity != null && activity.isFinishing) return
        showSettingsDialog()
    }

    /**
     * Only these five types are requested again. For any other type the retry does nothing and no
     * callback follows.
     */
    private fun dispatchPermissionRequest() {
        when (permissionType) {
            TYPE_CAMERA_STORAGE -> requestCameraStoragePermission()
            TYPE_CAMERA -> requestCameraPermission()
            TYPE_LOCATION -> requestLocationPermission()
            TYPE_CALL_PHONE -> requestCallPhonePermission()
            TYPE_RECORD_AUDIO -> requestRecordAudioPermission()
        }
    }

    /**
     * Camera and camera-storage share one text. Call-phone, storage and any unlisted value,
     * including the initial 0, share the "other" text. TYPE_CONTACTS has its own text, although no
     * request method here sets it.
     */
    private fun getRationaleText(): String {
        return when (permissionType) {
            TYPE_CAMERA_STORAGE -> context.getString(R.string.sc_permission_camera_tips)
            TYPE_CALL_PHONE -> context.getString(R.string.sc_permission_other_tips)
            TYPE_CONTACTS -> context.getString(R.string.sc_permission_contact_tips)
            TYPE_CAMERA -> context.getString(R.string.sc_permission_camera_tips)
            TYPE_STORAGE -> context.getString(R.string.sc_permission_other_tips)
            TYPE_RECORD_AUDIO -> context.getString(R.string.sc_permission_record_audio_tips)
            // Unlike every other case, this text comes from an inline literal rather than a string
            // resource.
            TYPE_LOCATION -> "\u4f4d\u7f6e\u6743\u9650\u5df2\u5173\u95ed\uff0c\u5f00\u542f\u540e\u4ee5\u4fbf\u5b9a\u4f4d\u60a8\u5f53\u524d\u4f4d\u7f6e\uff0c\u4e3a\u60a8\u63d0\u4f9b\u53d1\u5e03\u884c\u7a0b\u7b49\u987a\u98ce\u8f66\u670d\u52a1"
            else -> context.getString(R.string.sc_permission_other_tips)
        }
    }


    /**
     * 请求地理位置权限，拒绝后弹出设置引导
     */
    fun requestLocationPermission() {
        // The type is recorded before start, so a later denial dialog and settings retry both
        // refer to location. A denial here leads to the settings dialog.
        permissionType = TYPE_LOCATION

        // Coarse and fine location are asked for in one request, so one onGranted or onDenied
        // covers both.
        AndPermission.with(context)
            .runtime()
            .permission(Manifest.permission.ACCESS_COARSE_LOCATION)
            .permission(Manifest.permission.ACCESS_FINE_LOCATION)
            .onGranted({ permissions: MutableList<String> ->
                onLocationGranted(
                    this,
                    permissions
                )
            })
            .onDenied({ permissions: MutableList<String> ->
                onLocationDenied(
                    this,
                    permissions
                )
            })
            .rationale({ ctx: Context, permissions: MutableList<String>, executor: RequestExecutor ->
                executeLocationRationale(
                    ctx,
                    permissions,
                    executor
                )
            })
            .start()
    }

    /**
     * 请求地理位置权限，拒绝后直接回调 onDenied
     */
    fun requestBackgroundLocationPermission() {
        // Asks for the same two permissions as requestLocationPermission and records the same
        // type. The difference is the denial path, which calls onDenied directly without any
        // settings dialog.
        permissionType = TYPE_LOCATION

        AndPermission.with(context)
            .runtime()
            .permission(Manifest.permission.ACCESS_COARSE_LOCATION)
            .permission(Manifest.permission.ACCESS_FINE_LOCATION)
            .onGranted({ permissions: MutableList<String> ->
                onBackgroundLocationGranted(
                    this,
                    permissions
                )
            })
            .onDenied({ permissions: MutableList<String> ->
                onBackgroundLocationDenied(
                    this,
                    permissions
                )
            })
            .rationale({ ctx: Context, permissions: MutableList<String>, executor: RequestExecutor ->
                executeBackgroundLocationRationale(
                    ctx,
                    permissions,
                    executor
                )
            })
            .start()
    }

    /**
     * A camera denial opens the settings dialog. After the user comes back from settings,
     * dispatchPermissionRequest calls this method again.
     */
    fun requestCameraPermission() {
        permissionType = TYPE_CAMERA

        AndPermission.with(context)
            .runtime()
            .permission(Manifest.permission.CAMERA)
            .onGranted({ permissions: MutableList<String> ->
                onCameraGranted(
                    this,
                    permissions
                )
            })
            .onDenied({ permissions: MutableList<String> ->
                onCameraDenied(
                    this,
                    permissions
                )
            })
            .rationale({ ctx: Context, permissions: MutableList<String>, executor: RequestExecutor ->
                executeCameraRationale(
                    ctx,
                    permissions,
                    executor
                )
            })
            .start()
    }

    /**
     * Camera and WRITE_EXTERNAL_STORAGE are asked for together. The settings dialog for this type
     * reuses the camera text.
     */
    fun requestCameraStoragePermission() {
        permissionType = TYPE_CAMERA_STORAGE
        AndPermission.with(context)
            .runtime()
            .permission(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            .onGranted({ permissions: MutableList<String> ->
                onCameraStorageGranted(
                    this,
                    permissions
                )
            })
            .onDenied({ permissions: MutableList<String> ->
                onCameraStorageDenied(
                    this,
                    permissions
                )
            })
            .rationale({ ctx: Context, permissions: MutableList<String>, executor: RequestExecutor ->
                executeCameraStorageRationale(
                    ctx,
                    permissions,
                    executor
                )
            })
            .start()
    }

    /**
     * A denial opens the settings dialog, which uses the "other" text. Coming back from settings
     * repeats this request.
     */
    fun requestCallPhonePermission() {
        permissionType = TYPE_CALL_PHONE
        AndPermission.with(context)
            .runtime()
            .permission(Manifest.permission.CALL_PHONE)
            .onGranted({ permissions: MutableList<String> ->
                onCallPhoneGranted(
                    this,
                    permissions
                )
            })
            .onDenied({ permissions: MutableList<String> ->
                onCallPhoneDenied(
                    this,
                    permissions
                )
            })
            .rationale({ ctx: Context, permissions: MutableList<String>, executor: RequestExecutor ->
                executeCallPhoneRationale(
                    ctx,
                    permissions,
                    executor
                )
            })
            .start()
    }

    /**
     * RECORD_AUDIO is paired with WRITE_EXTERNAL_STORAGE in one request. A denial opens the
     * settings dialog with the record-audio text.
     */
    fun requestRecordAudioPermission() {
        permissionType = TYPE_RECORD_AUDIO
        AndPermission.with(context)
            .runtime()
            .permission(
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            .onGranted({ permissions: MutableList<String> ->
                onRecordAudioGranted(
                    this,
                    permissions
                )
            })
            .onDenied({ permissions: MutableList<String> ->
                onRecordAudioDenied(
                    this,
                    permissions
                )
            })
            .rationale({ ctx: Context, permissions: MutableList<String>, executor: RequestExecutor ->
                executeRecordAudioRationale(
                    ctx,
                    permissions,
                    executor
                )
            })
            .start()
    }

    /**
     * A storage denial calls onDenied at once with no settings dialog, so this type never reaches
     * the retry path from here.
     */
    fun requestStoragePermission() {
        permissionType = TYPE_STORAGE
        AndPermission.with(context)
            .runtime()
            .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .onGranted({ permissions: MutableList<String> ->
                onStorageGranted(
                    this,
                    permissions
                )
            })
            .onDenied({ permissions: MutableList<String> ->
                onStorageDenied(
                    this,
                    permissions
                )
            })
            .rationale({ ctx: Context, permissions: MutableList<String>, executor: RequestExecutor ->
                executeStorageRationale(
                    ctx,
                    permissions,
                    executor
                )
            })
            .start()
    }

    /**
     * 请求音频 和地理位置权限
     */
    fun requestAudioLocationPermission() {
        // The stored type only feeds the settings dialog text and the retry. A denial on this path
        // goes straight to onDenied, so neither of those is reached from here.
        permissionType = TYPE_STORAGE
        AndPermission.with(context)
            .runtime()
            .permission(
                Manifest.permission.RECORD_AUDIO
            )
            .permission(
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
            .permission(
                Manifest.permission.ACCESS_FINE_LOCATION
            )
            .onGranted({ permissions: MutableList<String> ->
                onAudioLocationGranted(
                    this,
                    permissions
                )
            })
            .onDenied({ permissions: MutableList<String> ->
                onAudioLocationDenied(
                    this,
                    permissions
                )
            })
            .rationale({ ctx: Context, permissions: MutableList<String>, executor: RequestExecutor ->
                executeAudioLocationRationale(
                    ctx,
                    permissions,
                    executor
                )
            })
            .start()
    }

    /**
     * The handlers below are static and take the delegate as a parameter. The request lambdas
     * capture the delegate and pass it in, so each callback acts on the instance that started the
     * request.
     */
    companion object {
        /**
         * The values 1 to 7 are distinct and are only compared against permissionType. The initial
         * value 0 matches none of them.
         */
        const val TYPE_CAMERA_STORAGE = 1    //相机和存储
        const val TYPE_CALL_PHONE = 2        //打电话
        const val TYPE_CONTACTS = 3          //通讯录
        const val TYPE_CAMERA = 4            //相机
        const val TYPE_STORAGE = 5           //存储
        const val TYPE_RECORD_AUDIO = 6      //录音和存储
        const val TYPE_LOCATION = 7          //地理位置权限

        /**
         * Checks only ACCESS_FINE_LOCATION, so holding only coarse location returns false.
         */
        fun hasFineLocationPermission(context: Context) =
            AndPermission.hasPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION)

        /**
         * Below API 29 the background part counts as granted, so the result equals the
         * fine-location check. From API 29 on, both must be held: for example, fine granted with
         * background missing returns false.
         */
        fun hasBackgroundLocationPermission(context: Context): Boolean {
            val backgroundPermitted =
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    true
                } else {
                    AndPermission.hasPermissions(
                        context,
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION
                    )
                }

            return true == hasFineLocationPermission(context) && backgroundPermitted
        }

        fun hasRecordAudioPermission(context: Context) =
            AndPermission.hasPermissions(context, Manifest.permission.RECORD_AUDIO)

        /**
         * This handler and every other execute*Rationale function resume the request immediately
         * through executor.execute(). No explanation is shown, and the context and permission list
         * are ignored.
         */
        private fun executeLocationRationale(
            context: Context,
            permissions: List<String>,
            executor: RequestExecutor
        ) {
            executor.execute()
        }

        /**
         * Reads the delegate's current permissionType at retry time. A request of another type
         * made while the user was in settings changes what gets retried.
         */
        private fun retryPermissionRequest(delegate: ScPermissionDelegate) {
            delegate.dispatchPermissionRequest()
        }

        /**
         * Dismisses the dialog first, then opens the app settings screen through AndPermission.
         * onComeback runs when the user returns, whatever they changed, and the retry checks
         * again: it may grant, or deny and show the dialog once more.
         */
        private fun openSettingsAndRetry(delegate: ScPermissionDelegate, di: DialogInterface?) {
            di?.dismiss()
            AndPermission.with(delegate.context).runtime().setting().onComeback {
                retryPermissionRequest(
                    delegate
                )
            }.start()
        }

        /**
         * All the *Granted handlers forward to onGranted without inspecting the permission list.
         */
        private fun onLocationGranted(delegate: ScPermissionDelegate, permissions: List<String>) {
            delegate.permissionCallback.onGranted()
        }

        /**
         * Location, camera, camera-storage, call-phone and record-audio denials all go through
         * showSettingsDialogIfActive rather than reporting onDenied directly.
         */
        private fun onLocationDenied(delegate: ScPermissionDelegate, permissions: List<String>) {
            delegate.showSettingsDialogIfActive()
        }

        private fun executeBackgroundLocationRationale(
            context: Context,
            permissions: List<String>,
            executor: RequestExecutor
        ) {
            executor.execute()
        }

        /**
         * The dialog's cancel button is the only way the settings path ends in onDenied. The
         * dialog is dismissed before the callback runs.
         */
        private fun onSettingsDialogCancelled(delegate: ScPermissionDelegate, di: DialogInterface?) {
            di?.dismiss()
            delegate.permissionCallback.onDenied()
        }

        private fun onBackgroundLocationGranted(
            delegate: ScPermissionDelegate,
            permissions: List<String>
        ) {
            delegate.permissionCallback.onGranted()
        }

        private fun executeCameraRationale(
            context: Context,
            permissions: List<String>,
            executor: RequestExecutor
        ) {
            executor.execute()
        }

        /**
         * Background-location, storage and audio-location denials skip the dialog and report
         * onDenied immediately, with no settings retry.
         */
        private fun onBackgroundLocationDenied(
            delegate: ScPermissionDelegate,
            permissions: List<String>
        ) {
            delegate.permissionCallback.onDenied()
        }

        private fun executeCameraStorageRationale(
            context: Context,
            permissions: List<String>,
            executor: RequestExecutor
        ) {
            executor.execute()
        }

        private fun onCameraGranted(delegate: ScPermissionDelegate, permissions: List<String>) {
            delegate.permissionCallback.onGranted()
        }

        private fun executeCallPhoneRationale(
            context: Context,
            permissions: List<String>,
            executor: RequestExecutor
        ) {
            executor.execute()
        }

        private fun executeRecordAudioRationale(
            context: Context,
            permissions: List<String>,
            executor: RequestExecutor
        ) {
            executor.execute()
        }

        private fun onCameraDenied(delegate: ScPermissionDelegate, permissions: List<String>) {
            delegate.showSettingsDialogIfActive()
        }

        private fun executeStorageRationale(
            context: Context,
            permissions: List<String>,
            executor: RequestExecutor
        ) {
            executor.execute()
        }

        private fun onCameraStorageGranted(
            delegate: ScPermissionDelegate,
            permissions: List<String>
        ) {
            delegate.permissionCallback.onGranted()
        }

        private fun executeAudioLocationRationale(
            context: Context,
            permissions: List<String>,
            executor: RequestExecutor
        ) {
            executor.execute()
        }

        private fun onCameraStorageDenied(
            delegate: ScPermissionDelegate,
            permissions: List<String>
        ) {
            delegate.showSettingsDialogIfActive()
        }

        private fun onCallPhoneGranted(delegate: ScPermissionDelegate, permissions: List<String>) {
            delegate.permissionCallback.onGranted()
        }

        private fun onCallPhoneDenied(delegate: ScPermissionDelegate, permissions: List<String>) {
            delegate.showSettingsDialogIfActive()
        }

        private fun onRecordAudioGranted(
            delegate: ScPermissionDelegate,
            permissions: List<String>
        ) {
            delegate.permissionCallback.onGranted()
        }

        private fun onRecordAudioDenied(
            delegate: ScPermissionDelegate,
            permissions: List<String>
        ) {
            delegate.showSettingsDialogIfActive()
        }

        private fun onStorageGranted(delegate: ScPermissionDelegate, permissions: List<String>) {
            delegate.permissionCallback.onGranted()
        }

        private fun onStorageDenied(delegate: ScPermissionDelegate, permissions: List<String>) {
            delegate.permissionCallback.onDenied()
        }

        private fun onAudioLocationGranted(
            delegate: ScPermissionDelegate,
            permissions: List<String>
        ) {
            delegate.permissionCallback.onGranted()
        }

        private fun onAudioLocationDenied(
            delegate: ScPermissionDelegate,
            permissions: List<String>
        ) {
            delegate.permissionCallback.onDenied()
        }
    }

}
