/*
 * A process-wide singleton that holds the one open Camera and shares a CameraConfigManager with a
 * MediaRecorderManager. startCamera releases any earlier camera, opens the default one, configures
 * it, attaches the SurfaceHolder and starts the preview. The previewing flag records whether the
 * preview runs, and takePicture, setTorch and releaseCamera all consult it. startCamera,
 * takePicture, setTorch and releaseCamera catch their exceptions, so a failure shows up as a null
 * camera or a false previewing flag instead of an exception. Callers are expected to run
 * startCamera before capture, torch or recording calls, and releaseCamera when done.
 */
package com.alnovel.business.driverauth.camera

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.hardware.Camera
import android.view.SurfaceHolder
import com.cytavel.publicbundle.logger.Logger2

@SuppressLint("LogNotTimber")
class CameraManager2 private constructor() {

    /**
     * The JVM initialises the holder object on first use, which gives exactly one instance without
     * explicit locking.
     */
    private object InstanceHolder {
        val manager = CameraManager2()
    }


    private var camera: Camera? = null
    private var previewing: Boolean = false
    private var displayOrientation: Int = 0
    val configManager: CameraConfigManager
    private val cameraHelper: MediaRecorderManager

    init {
        configManager = CameraConfigManager()
        // The recorder receives the same configManager, so it works from the resolution chosen in
        // startCamera.
        cameraHelper = MediaRecorderManager(configManager)
    }

    fun startCamera(context: Context, holder: SurfaceHolder, width: Int, height: Int) {
        try {
            // Releasing first always leaves camera null, so each start opens a fresh camera and
            // never leaks the previous one.
            this.releaseCamera()
            if (this.camera == null) {
                this.camera = Camera.open()
            }
            val mCamera = this.camera
            if (mCamera != null) {
                this.configManager.setDesiredCameraParameters(mCamera, width, height)
                // The context must be an Activity; otherwise the cast throws and the exception is
                // caught below, leaving an opened, configured camera without a preview.
                this.configManager.setCameraDisplayOrientation(context as Activity, mCamera)
                // This call overrides the rotation just computed, using displayOrientation, which
                // is 0 unless setDisplayOrientation was called first.
                mCamera.setDisplayOrientation(this.displayOrientation)
                mCamera.setPreviewDisplay(holder)
                this.startPreview()
            }
        } catch (e: Exception) {
            Logger2.e(Companion.TAG, "Camera Crash  --- " + e.message)
        }

    }

    fun takePicture(callback: PreviewFrameCallback?) {
        if (!this.previewing) {
            return
        }
        try {
            if (this.camera != null) {
                // The flag is cleared before capturing, so a second call during the capture
                // returns early; the catch below sets it back on failure.
                this.previewing = false
                this.camera!!.takePicture(null, null) { data, camera ->
                    callback?.onPictureTaken(data)
                    // The preview stays stopped after each picture, so startPreview must be called
                    // again before the next one.
                    stopPreview()
                }
            }
        } catch (e: Exception) {
            this.previewing = true
            Logger2.e(Companion.TAG, "Take picture failed --- " + e.message)
        }
    }

    fun setTorch(newSetting: Boolean) {
        try {
            val mCamera = this.camera
            if (mCamera != null) {
                val parameters = mCamera.parameters
                if (newSetting) {
                    parameters.flashMode = "torch"
                    mCamera.setParameters(parameters)
                    // This starts preview and marks it as previewing.
                    if (!this.previewing) {
                        mCamera.startPreview()
                        this.previewing = true
                    }
                } else {
                    parameters.flashMode = "off"
                    mCamera.setParameters(parameters)
                }
            }
        } catch (e: Throwable) {
        }

    }

    /**
     * Unlike startCamera, this does not catch exceptions, so Camera errors reach the caller.
     */
    fun startPreview() {
        if (this.camera != null) {
            (this.camera as Camera).startPreview()
            (this.camera as Camera).autoFocus(null)
            (this.camera as Camera).cancelAutoFocus()
            this.previewing = true
        }

    }

    fun getCameraStatus(): String? {
        // Returns whatever the helper's stopRecording yields.
        return if (cameraHelper == null) null else cameraHelper?.stopRecording()
    }

    fun releaseCamera() {
        try {
            if (this.camera != null) {
                // The preview callback is cleared before release, so no frame is delivered to a
                // released camera.
                this.camera!!.setPreviewCallback(null as Camera.PreviewCallback?)
                if (this.previewing) {
                    this.camera!!.stopPreview()
                }

                this.previewing = false
                this.camera!!.release()
            }
        } catch (e: Exception) {
        } finally {
            // The finally block sets camera to null even when stopping or releasing throws.
            this.camera = null
        }

    }

    suspend fun startPreviewSuspend(holder: SurfaceHolder?): Boolean?{
        // A null holder returns false without reaching the helper; camera is null here if
        // startCamera has not run or has failed.
        return cameraHelper?.startRecording(holder ?: return false, this.camera)
    }

    fun setDisplayOrientation(orientation: Int) {
        this.displayOrientation = orientation
    }

    private fun stopPreview() {
        if (this.camera != null) {
            this.camera!!.stopPreview()
            this.previewing = false
        }

    }

    companion object {
        private const val TAG = "CameraManager"

        private val INSTANCE = InstanceHolder.manager

        fun getInstance(): CameraManager2 = INSTANCE
    }
}
