/*
 * Wraps AndPermission runtime requests for a fixed set of Android permissions and reports each
 * outcome through a PermissionCallback2. Every request method first stores a TYPE_ constant in
 * requestType, and the denial handling reads it later to pick the dialog message and to decide
 * which request to repeat. On denial, some requests call onDenied at once, while others wait until
 * the host is resumed and then show a dialog. That dialog's positive button opens the app's system
 * settings page, and on return retryCurrentRequest runs the recorded request again. The companion
 * functions are stateless checks of permissions already granted.
 */
package com.alnovel.business.permission

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.cytavel.bundlelibrary.permission.AppSettingsDialog
import com.yanzhenjie.permission.AndPermission

class PermissionRequester(
    val context: Context,
    val permissionCallback: PermissionCallback2
) {
    /**
     * Holds the TYPE_ constant of the latest request and is read by tip and retryCurrentRequest,
     * so each request method must set it before calling start(). It starts at 0, which matches no
     * constant, so tip then falls through to the generic message.
     */
    private var requestType = 0

    /**
     * onPermissionCancelled has an empty default and is not called anywhere in this class, so
     * implementers only have to provide the first two methods.
     */
    interface PermissionCallback2 {
        fun onPermissionGranted()
        fun onDenied()
        fun onPermissionCancelled() {}
    }

    /**
     * These constants only label the kind of request. Their values 1 to 7 are compared by equality
     * and carry no other meaning.
     */
    companion object PermissionChecker {
        const val TYPE_CAMERA_STORAGE = 1
        const val TYPE_CALL_PHONE = 2
        const val TYPE_CONTACTS = 3
        const val TYPE_CAMERA = 4
        const val TYPE_STORAGE = 5
        const val TYPE_RECORD_AUDIO = 6
        const val TYPE_LOCATION = 7

        fun hasLocationPermission(context: Context): Boolean {
            return AndPermission.hasPermissions(
                context,
                "android.permission.ACCESS_FINE_LOCATION"
            )
        }

        /**
         * 判断是否有后台定位权限
         */
        fun hasBackgroundLocationPermission(context: Context): Boolean {
            val sdkVersion = Build.VERSION.SDK_INT
            // Background location is only a separate permission from API 29. Below that it counts
            // as granted, so on API 28 the result equals hasLocationPermission alone.
            val isBackGroundPermissionGranted = if (sdkVersion < 29) {
                true
            } else {
                AndPermission.hasPermissions(
                    context,
                    "android.permission.ACCESS_BACKGROUND_LOCATION"
                )
            }
            return hasLocationPermission(context) && isBackGroundPermissionGranted
        }

        fun hasRecordAudioPermission(context: Context): Boolean {
            return AndPermission.hasPermissions(
                context,
                "android.permission.RECORD_AUDIO"
            )
        }
    }

    private val tip: String
        get() {
            // The message is chosen by requestType. Camera and camera-plus-storage share the
            // camera text, location uses an inline literal, and call-phone, storage and the
            // initial 0 all fall to the generic text.
            return if (requestType == TYPE_CAMERA_STORAGE) context.getString(R.string.hitch_permission_camera_tips) else if (requestType == TYPE_CONTACTS) context.getString(
                R.string.hitch_permission_contact_tips
            ) else if (requestType == TYPE_CAMERA) context.getString(R.string.hitch_permission_camera_tips) else if (requestType == TYPE_RECORD_AUDIO) context.getString(
                R.string.hitch_permission_record_audio_tips
            ) else if (requestType == TYPE_LOCATION) "\u4f4d\u7f6e\u6743\u9650\u5df2\u5173\u95ed\uff0c\u5f00\u542f\u540e\u4ee5\u4fbf\u5b9a\u4f4d\u60a8\u5f53\u524d\u4f4d\u7f6e\uff0c\u4e3a\u60a8\u63d0\u4f9b\u53d1\u5e03\u884c\u7a0b\u7b49\u987a\u98ce\u8f66\u670d\u52a1" else context.getString(
                R.string.hitch_permission_other_tips
            )
        }

    fun requestLocation() {
        requestType = TYPE_LOCATION
        // Coarse and fine location are asked for in one request. The rationale hook resumes the
        // request without showing anything. A denial leads to the settings dialog, so onDenied is
        // only reached if the user cancels that dialog.
        AndPermission.with(context).runtime().permission("android.permission.ACCESS_COARSE_LOCATION")
            .permission("android.permission.ACCESS_FINE_LOCATION").onGranted {
                permissionCallback.onPermissionGranted()
            }.onDenied { showSettingsWhenResumed() }.rationale { _, _, executor ->
                executor.execute()
            }.start()
    }

    fun requestLocationSilently() {
        requestType = TYPE_LOCATION
        // The same permissions as requestLocation, but a denial goes straight to onDenied and no
        // dialog is shown.
        AndPermission.with(context).runtime().permission("android.permission.ACCESS_COARSE_LOCATION")
            .permission("android.permission.ACCESS_FINE_LOCATION").onGranted {
                permissionCallback.onPermissionGranted()
            }.onDenied { permissionCallback.onDenied() }.rationale { _, _, executor ->
                executor.execute()
            }.start()
    }

    fun requestCamera() {
        requestType = TYPE_CAMERA
        AndPermission.with(context).runtime().permission("android.permission.CAMERA")
            .onGranted {
                permissionCallback.onPermissionGranted()
            }.onDenied { showSettingsWhenResumed() }.rationale { _, _, executor ->
                executor.execute()
            }.start()
    }

    fun requestCameraAndStorage() {
        requestType = TYPE_CAMERA_STORAGE
        // AndPermission passes the refused permissions to onDenied. Here that list builds the
        // dialog message, so it names only what was refused instead of using tip.
        AndPermission.with(context).runtime()
            .permission("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE")
            .onGranted {
                permissionCallback.onPermissionGranted()
            }
            .onDenied { permissions -> showRationaleWhenResumed(permissions) }
            .rationale { _, _, executor ->
                executor.execute()
            }.start()
    }

    fun requestCallPhone() {
        requestType = TYPE_CALL_PHONE
        AndPermission.with(context).runtime().permission("android.permission.CALL_PHONE")
            .onGranted {
                permissionCallback.onPermissionGranted()
            }.onDenied { showSettingsWhenResumed() }.rationale { _, _, executor ->
                executor.execute()
            }.start()
    }


    /**
     * 语音和储存权限请求
     */
    fun requestRecordAudioAndStorage() {
        requestType = TYPE_RECORD_AUDIO
        AndPermission.with(context).runtime()
            .permission("android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE")
            .onGranted {
                permissionCallback.onPermissionGranted()
            }.onDenied { showSettingsWhenResumed() }.rationale { _, _, executor ->
                executor.execute()
            }.start()
    }

    fun requestStorage() {
        requestType = TYPE_STORAGE
        // A denial goes straight to onDenied, and no settings dialog is shown.
        AndPermission.with(context).runtime().permission("android.permission.WRITE_EXTERNAL_STORAGE")
            .onGranted {
                permissionCallback.onPermissionGranted()
            }.onDenied { permissionCallback.onDenied() }
            .rationale { _, _, executor ->
                executor.execute()
            }.start()
    }

    fun requestRecordAudioAndLocation() {
        requestType = TYPE_STORAGE
        // All three permissions form one request, so the result is a single granted or denied
        // outcome for the group, and a denial goes straight to onDenied.
        AndPermission.with(context).runtime().permission("android.permission.RECORD_AUDIO")
            .permission("android.permission.ACCESS_COARSE_LOCATION")
            .permission("android.permission.ACCESS_FINE_LOCATION")
            .onGranted {
                permissionCallback.onPermissionGranted()
            }
            .onDenied { permissionCallback.onDenied() }
            .rationale { _, _, executor ->
                executor.execute()
            }
            .start()
    }

    /**
     * Adds one line per recognised permission, always camera before storage, whatever the list
     * order. For example, [WRITE_EXTERNAL_STORAGE, CAMERA] gives the camera text, a newline, the
     * storage title and a newline. An empty list, or one with only other permissions, gives an
     * empty string.
     */
    fun buildPermissionMessage(permissionList: List<String>): String {
        val sb = StringBuilder()
        if (permissionList.contains("android.permission.CAMERA")) {
            sb.append(context.getString(R.string.hitch_permission_camera_tips))
            sb.append("\n")
        }
        if (permissionList.contains("android.permission.WRITE_EXTERNAL_STORAGE")) {
            sb.append(context.getString(R.string.map_permission_storage_title))
            sb.append("\n")
        }

        return sb.toString()
    }

    private fun showRationaleDialog(permissionList: List<String>) {
        // The positive button opens the app's settings page. On return it retries the current
        // request without checking whether anything changed, so a permission that is still refused
        // brings this dialog back. The negative button reports onDenied.
        AppSettingsDialog.Builder(context).setRationale(buildPermissionMessage(permissionList)).setNegativeButton(context.getString(
                R.string.cancel)).setPositiveButton(
                context.getString(R.string.map_permission_setting)).setTitle(
                context.getString(R.string.location_permission_request_title)).build().showDialog(
                DialogInterface.OnClickListener { dialog, _ ->
                    dialog?.dismiss()
                    AndPermission.with(context).runtime().setting().onComeback {
                        retryCurrentRequest()
                    }.start()
                }, DialogInterface.OnClickListener { dialog, _ ->
                    dialog?.dismiss()
                    permissionCallback.onDenied()
                })
    }

    private fun showRationaleWhenResumed(permissionList: List<String>) {
        // If the activity is finishing, nothing is shown and no callback fires, so the caller
        // hears neither a grant nor a denial.
        val activity = context as? Activity
        if (activity?.isFinishing == true) {
            return
        }
        val owner = (context as? LifecycleOwner)
        val scope = (owner?.lifecycleScope)
        if (scope != null) {
            // launchWhenResumed suspends while the lifecycle is below RESUMED, so the dialog waits
            // until the host is in the foreground. A context that is not a LifecycleOwner shows
            // the dialog at once.
            scope.launchWhenResumed {
                showRationaleDialog(permissionList)
            }
        } else {
            showRationaleDialog(permissionList)
        }
    }

    private fun showSettingsDialog() {
        // Unlike showRationaleDialog, the message comes from tip and so depends on requestType,
        // not on which permissions were refused.
        AppSettingsDialog.Builder(context).setRationale(tip).setNegativeButton(context.getString(R.string.cancel))
            .setPositiveButton(context.getString(R.string.map_permission_setting)).setTitle(
                context.getString(R.string.location_permission_request_title)).build().showDialog(
                DialogInterface.OnClickListener { dialog, _ ->
                    dialog?.dismiss()
                    AndPermission.with(context).runtime().setting().onComeback {
                        retryCurrentRequest()
                    }.start()
                }, DialogInterface.OnClickListener { dialog, _ ->
                    dialog?.dismiss()
                    permissionCallback.onDenied()
                })
    }

    /**
     * The gating is the same as in showRationaleWhenResumed: skip if the activity is finishing,
     * otherwise wait for RESUMED when a lifecycle scope exists.
     */
    private fun showSettingsWhenResumed() {
        val activity = context as? Activity
        if (activity?.isFinishing == true) {
            return
        }
        val owner = (context as? LifecycleOwner)
        val scope = (owner?.lifecycleScope)
        if (scope != null) {
            scope.launchWhenResumed {
                showSettingsDialog()
            }
        } else {
            showSettingsDialog()
        }
    }

    /**
     * Only location, camera, camera-plus-storage, call-phone and record-audio are re-run. For any
     * other requestType the retry does nothing.
     */
    private fun retryCurrentRequest() {
        // Each retried method sets requestType again and may end in the same dialog if the
        // permission is still refused. The loop ends when the user grants the permission or
        // cancels the dialog.
        when (requestType) {
            TYPE_LOCATION -> requestLocation()
            TYPE_CAMERA -> requestCamera()
            TYPE_CAMERA_STORAGE -> requestCameraAndStorage()
            TYPE_CALL_PHONE -> requestCallPhone()
            TYPE_RECORD_AUDIO -> requestRecordAudioAndStorage()
        }
    }

    /**
     * These checks use the context passed as a parameter, not the class's context field.
     */
    fun hasStoragePermission(context: Context) = AndPermission.hasPermissions(
        context, "android.permission.WRITE_EXTERNAL_STORAGE"
    )

    fun hasCameraPermission(context: Context) = AndPermission.hasPermissions(
        context, "android.permission.CAMERA"
    )
}
