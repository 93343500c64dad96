/*
 * Base activity for a face-capture screen that holds the camera preview views, a camera background
 * thread, the capture session and a MediaRecorder for subclasses to drive. A subclass such as
 * FaceAuthAct calls requestCameraPermissions. A denied result reaches the abstract
 * onPermissionResult, which FaceAuthAct answers with the permission dialog; that dialog's confirm
 * button opens system settings through AndPermission and re-checks on return.
 * startBackgroundThread must run before work is posted to backgroundHandler. videoSize and
 * orientation must be set before prepareMediaRecorder configures the recorder.
 * stopBackgroundThread and closeCaptureSession do the teardown.
 */
package com.cytavel.facebundle.custom

import android.app.Dialog
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraDevice
import android.media.MediaRecorder
import android.os.Handler
import android.os.HandlerThread
import android.util.Size
import android.util.SparseIntArray
import android.view.Surface
import android.view.View
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import bl.face.R
import com.cytavel.facebundle.custom.widget.AutoFitTextureView
import com.cytavel.facebundle.custom.widget.RoundView
import com.cytavel.security.widget.showPermissionConfirmDialog
import com.yanzhenjie.permission.AndPermission
import java.io.File
import java.util.Collections
import java.util.LinkedList

abstract class BaseFaceAct : FragmentActivity() {

    protected lateinit var textureView: AutoFitTextureView
    protected lateinit var circlePreview: RoundView
    /**
     * Recording size read by prepareMediaRecorder and must be assigned before that call; reading
     * it unset throws, the catch there swallows the error, and the recorder is left unprepared.
     */
    protected lateinit var videoSize: Size

    private var backgroundThread: HandlerThread? = null
    /**
     * Handler on the CameraBackground looper; it is non-null only between startBackgroundThread
     * and a completed stopBackgroundThread.
     */
    protected var backgroundHandler: Handler? = null

    protected var hasPermission = false
    protected var outputPath: String? = null


    protected var mediaRecorder: MediaRecorder? = null


    protected var captureSession: CameraCaptureSession? = null

    protected var cameraDevice: CameraDevice? = null

    /**
     * Sensor angle of the active camera: 90 selects the back hint table and 270 the front one in
     * prepareMediaRecorder, and any other value sets no orientation hint.
     */
    protected var orientation = 0
    /**
     * Kept so showPermissionDialog does not stack a second dialog while one is showing;
     * checkPermissionsAndStart clears it once everything is granted.
     */
    protected var permissionDialog: Dialog? = null

    @Suppress("DEPRECATION")
    private var toast: Toast? = null

    protected val logTag: String
        get() = LOG_TAG

    /**
     * Builds the path from a fixed name under the app's external files directory and deletes any
     * earlier file there, so each recording starts fresh; if that directory is unavailable, the
     * bare relative name is returned instead of an absolute path.
     */
    private fun createVideoFile(context: Context?): String {
        var path = "1+$VIDEO_FILE_NAME"
        val dir = context?.getExternalFilesDir(null)
        val file = File(dir, path)
        if (file.exists()) {
            file.delete()
        }
        if (dir != null) {
            path = file.absolutePath
        }
        return path
    }


    /**
     * Returns the first choice whose width and height both lie in 480..1079, e.g. 720x480.
     * Otherwise sizes with one 720 side and the other side at most 1280 move to the front, later
     * ones ahead of earlier ones, so [1920x1080, 1280x720] yields 1280x720; with no such size, the
     * first choice wins.
     */
    protected fun chooseVideoSize(choices: Array<Size>): Size {
        if (choices.isEmpty()) return choices[0]

        val preferredSizes = LinkedList<Size>()
        for (size in choices) {
            if (size.width in 480..1079 && size.height in 480..1079) return size

            if (size.width == 720 && size.height <= 1280 || size.height == 720 && size.width <= 1280) {
                preferredSizes.addFirst(size)
            } else {
                preferredSizes.addLast(size)
            }
        }

        return if (preferredSizes.isNotEmpty()) preferredSizes[0] else choices[0]
    }


    /**
     * Keeps choices whose height matches the aspect ratio by integer math (height == width * h /
     * w) and that cover the requested width and height, then returns their minimum under
     * CompareSizesByArea. For aspect 16x9 and a request of 1000x500, both 1280x720 and 1920x1080
     * pass; when none pass, the first choice is returned.
     */
    protected fun chooseOptimalSize(
        choices: Array<Size>,
        width: Int,
        height: Int,
        aspectRatio: Size
    ): Size {
        val w = aspectRatio.width
        val h = aspectRatio.height
        val bigEnough = ArrayList<Size>()

        for (option in choices) {
            if (option.height == option.width * h / w && option.width >= width && option.height >= height) {
                bigEnough.add(option)
            }
        }

        return if (bigEnough.isNotEmpty()) {
            Collections.min(bigEnough, CompareSizesByArea())
        } else {
            choices[0]
        }
    }

    /**
     * True only when every listed permission is granted; an empty array yields true.
     */
    protected fun hasPermissions(permissions: Array<String>): Boolean {
        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    /**
     * Posts to the UI thread so it can be called from any thread; postToast reuses one Toast, so
     * rapid messages replace each other rather than queueing.
     */
    protected open fun showToast(text: String) {
        runOnUiThread { postToast(this, text) }
    }

    /**
     * Uses FaceVerifyConstants.defaultFlag as the request code so that onRequestPermissionsResult
     * can pick out this request's result.
     */
    protected fun requestCameraPermissions() {
        ActivityCompat.requestPermissions(
            this,
            FaceVerifyConstants.permissionList, FaceVerifyConstants.defaultFlag
        )
    }

    /**
     * A new dialog is built only when none exists or the last one is not showing, and its confirm
     * button leads to onPermissionButtonClick.
     */
    protected fun showPermissionDialog() {
        val dialog = permissionDialog
        if (dialog == null || !dialog.isShowing) {
            val title = getString(R.string.hello_permissions_title)
            val desc = getString(R.string.hello_face_verify_permission_des)
            val cancelText = getString(R.string.hello_face_auth_cancel)
            val confirmText = getString(R.string.hello_face_auth_confirm)

            permissionDialog = showPermissionConfirmDialog(
                title,
                desc,
                cancelText,
                confirmText,
                false,
                null
            ) { onPermissionButtonClick(this, it) }
        }
    }

    protected abstract fun onPermissionResult()


    /**
     * Acts only on this class's request code, and only when one result came back per requested
     * permission; otherwise nothing happens for that code. Results are scanned in order: each
     * granted one dismisses the dialog, and the first denied one hands off to onPermissionResult
     * and stops the scan.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (requestCode == FaceVerifyConstants.defaultFlag) {
            if (grantResults.size == FaceVerifyConstants.permissionList.size) {
                for (result in grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        onPermissionResult()
                        return
                    }
                    permissionDialog?.dismiss()
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Does nothing while a thread already exists, so repeated calls keep one CameraBackground
     * thread and handler.
     */
    protected fun startBackgroundThread() {
        if (backgroundThread == null) {
            backgroundThread = HandlerThread("CameraBackground").also { it.start() }
            backgroundThread?.looper?.let { backgroundHandler = Handler(it) }
        }
    }

    /**
     * quitSafely lets already-queued messages run before the looper ends, and join waits for that.
     * The fields are cleared only after join returns, so an interrupted join leaves them set and
     * startBackgroundThread will not create a new thread.
     */
    protected fun stopBackgroundThread() {
        backgroundThread?.quitSafely()
        try {
            backgroundThread?.join()
            backgroundThread = null
            backgroundHandler = null
        } catch (e: InterruptedException) {
            // ignored
        }
    }

    /**
     * Synchronized so that concurrent callers cannot configure the shared recorder at once. The
     * output path is created once and reused on later calls. The orientation hint is set first,
     * then the MediaRecorder calls follow its required order: source, format, then file, size
     * limit, rate, video size and encoder, with prepare last. Nothing is configured when
     * mediaRecorder is null.
     */
    @Synchronized
    protected fun prepareMediaRecorder() {
        if (outputPath.isNullOrEmpty()) {
            outputPath = createVideoFile(this)
        }
        try {
            val rotation = windowManager.defaultDisplay.rotation

            if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90 ||
                rotation == Surface.ROTATION_180 || rotation == Surface.ROTATION_270
            ) {
                when {
                    // Example: with the display at ROTATION_90, the hint is 0 from the back table
                    // and 180 from the front table.
                    orientation == ANGLE_90 -> {
                        mediaRecorder?.setOrientationHint(ORIENTATION_MAP_BACK.get(rotation))
                    }
                    orientation == ANGLE_270 -> {
                        mediaRecorder?.setOrientationHint(ORIENTATION_MAP_FRONT.get(rotation))
                    }
                }
            }

            mediaRecorder?.apply {
                setVideoSource(MediaRecorder.VideoSource.SURFACE)
                setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                setOutputFile(outputPath)
                // Caps the file at 1024 * 28 * 32 = 917504 bytes, after which the recorder stops
                // writing.
                setMaxFileSize((1024 * 28 * 32).toLong())
                setVideoFrameRate(12)
                setVideoSize(videoSize.width, videoSize.height)
                setVideoEncoder(MediaRecorder.VideoEncoder.H264)
                prepare()
            }
        } catch (e: Throwable) {
            // 避免因为视频初始化失败导致app闪退
        }
    }

    /**
     * Closing and then nulling the session lets a later session replace it and makes a repeated
     * call a no-op.
     */
    protected fun closeCaptureSession() {
        captureSession?.close()
        captureSession = null
    }

    /**
     * Hook for subclasses; it is empty here.
     */
    open fun onRecordingStopped() {
        // override by subclass
    }

    companion object {
        private const val LOG_TAG = "BaseFaceAct,xxxx"

        private const val ANGLE_90 = 90

        private const val ANGLE_270 = 270

        /**
         * Display rotation to recorder hint when orientation is 90; for example, ROTATION_0 needs
         * a 90-degree hint.
         */
        private val ORIENTATION_MAP_BACK: SparseIntArray = SparseIntArray().apply {
            append(Surface.ROTATION_0, 90)
            append(Surface.ROTATION_90, 0)
            append(Surface.ROTATION_180, 270)
            append(Surface.ROTATION_270, 180)
        }

        /**
         * The same lookup for orientation 270, with the hints running the other way round.
         */
        private val ORIENTATION_MAP_FRONT: SparseIntArray = SparseIntArray().apply {
            append(Surface.ROTATION_0, 270)
            append(Surface.ROTATION_90, 180)
            append(Surface.ROTATION_180, 90)
            append(Surface.ROTATION_270, 0)
        }

        private const val VIDEO_FILE_NAME = "_HELLO_BIO_AUTH.mp4"

        /**
         * Runs on return from the settings screen: when everything is granted, the dialog is
         * dismissed and dropped; otherwise onPermissionResult runs again, which in FaceAuthAct
         * shows the dialog once more.
         */
        private fun checkPermissionsAndStart(act: BaseFaceAct) {
            if (act.hasPermissions(FaceVerifyConstants.permissionList)) {
                act.permissionDialog?.dismiss()
                act.permissionDialog = null
            } else {
                act.onPermissionResult()
            }
        }

        /**
         * Sends the user to the app's permission settings through AndPermission and re-checks
         * every permission when they come back; the clicked view is not used.
         */
        private fun onPermissionButtonClick(act: BaseFaceAct, v: View) {
            AndPermission.with(act)
                .runtime()
                .setting()
                .onComeback { checkPermissionsAndStart(act) }
                .start()
        }

        /**
         * A shown Toast is cancelled before its text changes and is then shown again, so only the
         * newest message stays on screen.
         */
        @Suppress("DEPRECATION")
        private fun postToast(act: BaseFaceAct, text: String) {
            if (act.toast == null) {
                act.toast = Toast.makeText(act, text, Toast.LENGTH_SHORT)
            } else {
                act.toast?.cancel()
                act.toast?.setText(text)
            }
            act.toast?.show()
        }
    }
}
