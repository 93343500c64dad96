/*
 * Keeps one shared camera object and drives its life cycle. startPreview releases any earlier
 * camera, opens the default one, has the configuration manager set its parameters and orientation,
 * attaches the surface and starts preview. The previewing flag, read and written by most methods,
 * tells whether preview is running; takePicture only acts while it is true, and the capture
 * callback passes the image bytes to the listener and then stops preview. Video recording goes to
 * a MediaRecorderManager built with the same configuration manager, which gets the current camera
 * when recording starts.
 */
package com.alnovel.business.driverauth.camera

import android.app.Activity
import android.content.Context
import android.hardware.Camera
import android.view.SurfaceHolder
import com.cytavel.publicbundle.logger.Logger

class CameraManager private constructor() {

    companion object {
        private const val TAG = "CameraManager"

        /**
         * Taken from SingTonHolder, so getInstance always returns that holder's single object.
         */
        private val INSTANCE = SingTonHolder.getInstance()

        fun getInstance(): CameraManager {
            return INSTANCE
        }

        private fun onPictureTaken(
            onPhotoCaptureListener: OnCaptureCallback?,
            cameraManager: CameraManager,
            data: ByteArray,
            camera: Camera
        ) {
            // The listener gets the data before preview stops; a null listener only skips
            // delivery.
            onPhotoCaptureListener?.onCapture(data)
            cameraManager.stopPreview()
        }
    }

    object SingTonHolder {
        private val INSTANCE = CameraManager()

        fun getInstance(): CameraManager {
            return INSTANCE
        }
    }

    private var camera: Camera? = null

    private var previewing = false

    private var displayOrientation = 0

    private val configurationManager = CameraConfigurationManager()


    private val mediaRecorderManager: MediaRecorderManager? =
        MediaRecorderManager(configurationManager)


    fun getConfigurationManager(): CameraConfigurationManager {
        return configurationManager
    }

    suspend fun takeVideo(holder: SurfaceHolder?): Boolean? {
        val mediaRecorderManager = mediaRecorderManager ?: return null
        // camera is null until startPreview has opened one; the result is whatever startRecording
        // reports.
        return mediaRecorderManager.startRecording(holder, camera)
    }


    /**
     * 相机展示方向
     *
     * @param displayOrientation
     */
    fun setDisplayOrientation(displayOrientation: Int) {
        this.displayOrientation = displayOrientation
    }

    /**
     * 开启预览
     *
     * @param surfaceHolder
     * @param width
     * @param height
     */
    fun startPreview(context: Context, surfaceHolder: SurfaceHolder, width: Int, height: Int) {
        try {
            // Because the camera is released first, each call opens a fresh camera and applies its
            // parameters again.
            releaseCamera()

            if (camera == null) camera = Camera.open()
            camera?.let { camera ->
                getConfigurationManager().setCameraParameters(camera, width, height)
                // context must be an Activity; otherwise the cast throws, and the exception is
                // only logged, like any failure in this block.
                getConfigurationManager().setCameraDisplayOrientation(context as Activity, camera)
                // Applied after the computed orientation, so this stored value is the one the
                // camera keeps.
                camera.setDisplayOrientation(displayOrientation)
                camera.setPreviewDisplay(surfaceHolder)
                resumePreview()
            }
        } catch (e: Exception) {
            Logger.e(TAG, "Camera Crash  --- " + e.message)
        }
    }

    /**
     * 手动拍照
     *
     */
    fun takePicture(onPhotoCaptureListener: OnCaptureCallback?) {
        if (!previewing) return
        try {
            camera?.let { camera ->
                camera.takePicture(null, null) { data, _ ->
                    onPictureTaken(onPhotoCaptureListener, this, data, camera)
                }
                // Clearing the flag right after the request makes a second call return at the
                // guard before the callback arrives.
                previewing = false
            }
        } catch (e: Exception) {
            Logger.e(TAG, "Camera takePicture failed --- " + e.message)


        }
    }

    /**
     * 灯光控制
     *
     * @param isLight
     */
    fun setFlashlight(isLight: Boolean) {
        try {
            camera?.let { camera ->
                val parameters = camera.parameters
                if (isLight) {
                    parameters.flashMode = Camera.Parameters.FLASH_MODE_TORCH
                    camera.parameters = parameters
                    // The torch needs a running preview, so one is started and marked here.
                    if (!previewing) {
                        camera.startPreview()
                        previewing = true
                    }
                } else {
                    parameters.flashMode = Camera.Parameters.FLASH_MODE_OFF
                    camera.parameters = parameters
                }
            }
        } catch (e: Throwable) {

        }
    }

    /**
     * 开始预览并对焦
     */
    fun resumePreview() {
        camera?.apply {
            startPreview()
            autoFocus(null)
            cancelAutoFocus()
            // Set only after startPreview returns, so a start that throws leaves the flag
            // unchanged.
            previewing = true
        }
    }

    /**
     * 停止录制并返回视频路径
     */
    fun getVideoPath(): String? {
        return mediaRecorderManager?.stopRecording()
    }


    /**
     * 释放相机
     */
    fun releaseCamera() {
        try {
            camera?.apply {
                setPreviewCallback(null)
                if (previewing) {
                    stopPreview()
                }
                previewing = false
                release()
            }
        } catch (e: Exception) {
        } finally {
            // Cleared in finally so that even a failing release leaves no stale camera for the
            // next startPreview.
            camera = null
        }
    }

    /**
     * 停止预览
     */
    private fun stopPreview() {
        camera?.apply {
            stopPreview()
            previewing = false
        }
    }
}
