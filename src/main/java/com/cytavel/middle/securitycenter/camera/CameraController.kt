/*
 * Owns one shared Camera. startPreview opens and configures it on first use, attaches a
 * SurfaceTexture and starts a one-second autofocus loop. stopPreview halts frames without closing
 * the camera, and release stops the loop, turns the torch off and frees the camera. The previewing
 * flag keeps start and stop from repeating.
 */
package com.cytavel.middle.securitycenter.camera

import android.graphics.Point
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.os.Handler
import com.cytavel.publicbundle.logger.Logger2

/**
 * 管理系统相机的开关、预览与闪光灯
 */
object CameraController {

    private const val AUTO_FOCUS_DELAY_MS = 1000L

    var camera: Camera? = null
        private set
    private var previewing = false
    /**
     * Handler() binds to the looper of the thread that first touches this object, so that thread
     * needs a Looper, and autofocus runs on it.
     */
    private val handler = Handler()
    private val autoFocusTask = Runnable {
        runAutoFocus()
    }
    var torchListener: TorchListener? = null

    /**
     * Opens and configures only when no camera is held, so later size arguments are ignored until
     * release.
     */
    private fun openCamera(viewWidth: Int, viewHeight: Int) {
        if (camera == null) {
            camera = Camera.open()
            camera?.let { c ->
                CameraResolution.configure(c, Point(viewWidth, viewHeight))
            }
        }
    }

    fun setTorch(torchOn: Boolean) {
        try {
            val activeCamera = camera ?: return
            Logger2.log("toggleLight $torchOn --->")
            val cameraParameters = activeCamera.parameters
            cameraParameters.flashMode = if (torchOn) Camera.Parameters.FLASH_MODE_TORCH else Camera.Parameters.FLASH_MODE_OFF
            activeCamera.parameters = cameraParameters
            // The listener is told only after the parameters were applied. Any failure is printed
            // and nothing is reported.
            torchListener?.onTorchChanged(torchOn)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    fun stopPreview() {
        val activeCamera = camera ?: return
        if (previewing) {
            try {
                activeCamera.stopPreview()
                previewing = false
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun startPreview(holder: SurfaceTexture, width: Int, height: Int) {
        openCamera(width, height)
        val activeCamera = camera ?: return
        if (previewing) {
            return
        }
        try {
            activeCamera.setPreviewTexture(holder)
            activeCamera.startPreview()
            previewing = true
            scheduleAutoFocus()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun release() {
        // The pending focus task is cancelled first so it cannot reschedule. The torch is switched
        // off while the camera is still held, because setTorch returns early once camera is null.
        cancelScheduledAutoFocus()
        setTorch(false)
        camera?.let {
            try {
                it.release()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        camera = null
        previewing = false
    }

    fun cancelScheduledAutoFocus() {
        handler.removeCallbacks(autoFocusTask)
    }

    private fun scheduleAutoFocus() {
        handler.postDelayed(autoFocusTask, AUTO_FOCUS_DELAY_MS)
    }

    private fun runAutoFocus() {
        val activeCamera = camera ?: return
        try {
            // Each run cancels any focus in progress, starts a new one and reschedules itself a
            // second later, so focusing repeats until it is cancelled or camera is null.
            activeCamera.cancelAutoFocus()
            activeCamera.autoFocus { success, cam -> onAutoFocusComplete(success, cam) }
            scheduleAutoFocus()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onAutoFocusComplete(success: Boolean, camera: Camera?) {
        // 忽略自动对焦结果
    }

    interface TorchListener {
       fun onTorchChanged(torchOn:Boolean)
    }
}
