/*
 * Keeps one shared Camera handle and drives its lifecycle. startPreview closes any open camera,
 * opens the default one, applies sizes and orientation through the shared CameraConfigManager,
 * attaches the surface and starts the preview. The previewing flag follows the preview state and
 * gates takePicture, which stops the preview once the JPEG bytes are delivered. VideoRecorder gets
 * the same CameraConfigManager, so it records at the video size picked during startPreview.
 * startPreview must therefore run before prepareRecorder; otherwise that call passes a null camera
 * and fails.
 */
package com.cytavel.middle.securitycenter.horizontal.camera

import android.app.Activity
import android.content.Context
import android.hardware.Camera
import android.view.SurfaceHolder
import com.alnovel.business.driverauth.camera.PreviewFrameCallback
import com.cytavel.publicbundle.logger.Logger2

internal class CameraManager2 private constructor() {

    private var camera: Camera? = null

    private var previewing = false

    private var displayOrientation = 0

    private val configManager = CameraConfigManager()

    /**
     * Shares configManager so the recorder sees the videoSize set during startPreview.
     */
    private val recorder : VideoRecorder? = VideoRecorder(configManager)

    fun getConfigManager() : CameraConfigManager {
        return configManager
    }

    suspend fun prepareRecorder(
        surfaceHolder: SurfaceHolder
    ) : Boolean? {
        return recorder?.startRecording(surfaceHolder, camera)
    }

    /**
     * 设置拍摄图片方向，例如前置摄像头
     * */
    fun setDisplayOrientation(orientation : Int) {
        this.displayOrientation = orientation
    }

    /**
     * 提供surface，以便预览
     * */
    fun startPreview(context: Context,
                     surfaceHolder: SurfaceHolder,
                     w: Int,
                     h: Int
    ) {
        try {
            // Releasing first sets camera to null, so every call opens a fresh handle instead of
            // reusing the old one.
            releaseCamera()

            if (this.camera == null) {
                this.camera = Camera.open()
            }

            this.camera?.let {
//                设置相机的参数
                configManager.setCameraParameters(it, w, h)
//                设置预览和拍摄图片方向
                configManager.setCameraDisplayOrientation(context as Activity, it)
//        设置预览方向，（前置或者后置）
                it.setDisplayOrientation(this.displayOrientation)
                it.setPreviewDisplay(surfaceHolder)
                startPreviewAndFocus()
            }

        } catch (e: Exception) {
            // Failures are only logged; the caller gets no result to check.
            Logger2.e(TAG, "Camera Crash  --- ${e.message}")
        }
    }

    fun takePicture(callback: PreviewFrameCallback?) {
        // A capture is ignored unless the preview is running.
        if (!this.previewing) {
            return
        }

        try {
            this.camera?.let {
                // Cleared before the capture starts, so a second call made while this one is
                // pending returns at once.
                this.previewing = false
                it.takePicture(null, null,
                    Camera.PictureCallback { data, camera ->
                        callback?.onPictureTaken(data)
                        this@CameraManager2.run {
                            // The preview stays stopped after delivery; startPreviewAndFocus must
                            // run again before the next capture.
                            stopPreview()
                        }
                        return@PictureCallback
                    }
                )
            }
        } catch (e: Exception) {
            Logger2.e(TAG, "takePicture failed  --- ${e.message}")
            // Restores the flag so a failed capture can be retried.
            this.previewing = true
        }
    }

    fun setFlashEnabled(enabled: Boolean) {
        try {
            val mCamera = camera
            if (mCamera != null) {
                val params = mCamera.parameters

                if (enabled) {
                    params.flashMode = Camera.Parameters.FLASH_MODE_TORCH
                    mCamera.parameters = params

                    // Turning the torch on also restarts a stopped preview, for example after
                    // takePicture.
                    if (!previewing) {
                        mCamera.startPreview()
                        previewing = true
                    }
                } else {
                    params.flashMode = Camera.Parameters.FLASH_MODE_OFF
                    mCamera.parameters = params
                }
            }
        } catch (e: Throwable) {
        }
    }

    fun startPreviewAndFocus() {
        this.camera?.let {
            it.startPreview()
            // 触发一次自动对焦后立即取消
            it.autoFocus(null)
            it.cancelAutoFocus()
            this.previewing = true
        }
    }

    private fun stopPreview() {
        this.camera?.let {
            it.stopPreview()
            this.previewing = false
        }
    }

    fun stopRecording() : String? {
        return recorder?.stopRecording()
    }

    fun releaseCamera() {
        try {
            this.camera?.let {
                it.setPreviewCallback(null)
                // stopPreview is called only while previewing, and the flag is cleared either way.
                if (this.previewing) {
                    it.stopPreview()
                }
                this.previewing = false
                it.release()
            }
        } catch (e: Exception) {

        }finally {
            // The handle is dropped even if release throws, so the next startPreview opens a new
            // camera.
            this.camera = null
        }
    }

    companion object {

        /**
         * Holds the single instance; the private constructor leaves Inner as the only creator.
         */
        val instance : CameraManager2 = CameraManager2.Inner.getInstance()

        private const val TAG = "CameraManager"

    }

    private object Inner {
        private val instance =
            CameraManager2()

        fun getInstance() = this.instance
    }
}
