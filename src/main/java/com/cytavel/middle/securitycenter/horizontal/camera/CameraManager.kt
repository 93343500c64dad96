/*
 * Keeps one legacy Camera for the whole process: it opens and configures it through
 * CameraConfigurationManager, runs preview, takes pictures, toggles the torch and hands the camera
 * to MediaRecorderManager for video. The single instance comes from the companion's instance. The
 * previewing flag tracks preview state across takePicture, setTorch, startPreview and release, so
 * a capture only starts while preview runs. openCamera must be called first; the other camera
 * methods do nothing while no camera is open.
 */
package com.cytavel.middle.securitycenter.horizontal.camera

import android.app.Activity
import android.content.Context
import android.hardware.Camera
import android.view.SurfaceHolder
import com.alnovel.business.driverauth.camera.PreviewFrameCallback
import com.cytavel.publicbundle.logger.Logger2

/**
 * 使用系统Camera自定义 相机管理封装类
 *
 */
class CameraManager private constructor() {

    private var camera: Camera? = null
    private var previewing = false

    //预览旋转角度
    private var displayOrientation = 0


    val configManager: CameraConfigurationManager = CameraConfigurationManager()
    /**
     * Shares configManager so the recorder uses the video size chosen in configureCamera.
     */
    private val mediaRecorderManager: MediaRecorderManager? = MediaRecorderManager(configManager)

    /**
     * 相机初始化 必须要先于业务逻辑调用
     */
    fun openCamera(context: Context, surfaceHolder: SurfaceHolder, width: Int, height: Int) {
        try {
            //打开相机之前，先释放已打开的相机
            release()
            if (camera == null) {
                //打开摄像头
                camera = Camera.open()
            }
            camera?.run {

                // Set camera parameters.
                configManager.configureCamera(this, width, height)

                //设置摄像头旋转方向
                configManager.setCameraDisplayOrientation(context as Activity, this)

                setDisplayOrientation(displayOrientation)
                //设置预览
                setPreviewDisplay(surfaceHolder)

                //开启预览
                this@CameraManager.startPreview()
            }
        } catch (e: Exception) {
            // Any failure, including a context that is not an Activity, is logged here and leaves
            // whatever camera state was reached.
            Logger2.e(TAG, "Camera Crash  --- ${e.message}")
        }
    }

    /**
     * 拍照
     */
    fun takePicture(callback: PreviewFrameCallback?) {
        if (!previewing) {
            return
        }
        try {
            camera?.run {
                // Cleared before capture so a second call is ignored until preview starts again;
                // the catch restores it if the capture cannot start.
                previewing = false
                // The trailing lambda is the JPEG callback; after the data is handed on, preview
                // is stopped.
                takePicture(null, null) { data, _ ->
                    callback?.onPictureTaken(data)
                    stopPreviewIfNeeded()
                }
            }
        } catch (e: Exception) {
            Logger2.e(TAG, "takePicture failed  --- ${e.message}")
            previewing = true
        }
    }

    private fun stopPreviewIfNeeded() {
        camera?.let {
            it.stopPreview()
            previewing = false
        }
    }

    /**
     * 开启/关闭闪光灯
     */
    fun setTorch(isOpenTorch: Boolean) {
        try {
            camera?.run {
                val parameters = this.parameters
                if (isOpenTorch) {
                    parameters.flashMode = Camera.Parameters.FLASH_MODE_TORCH
                    this.parameters = parameters
                    // Restarts preview through Camera.startPreview directly and marks it as
                    // previewing.
                    if (!previewing) {
                        // This restart bypasses this class's startPreview, so no autofocus call is
                        // made here.
                        this.startPreview()
                        previewing = true
                    }

                } else {
                    parameters.flashMode = Camera.Parameters.FLASH_MODE_OFF
                    this.parameters = parameters
                }
            }
        } catch (t: Throwable) {

        }
    }

    /**
     * 开启预览
     */
    fun startPreview() {
        camera?.run {
            this.startPreview()
            this.autoFocus(null)
            this.cancelAutoFocus()
            previewing = true
        }
    }

    suspend fun startVideoRecording(surfaceHolder: SurfaceHolder): Boolean? {
        return mediaRecorderManager?.startRecording(surfaceHolder, this.camera)
    }

    fun stopRecording(): String? {
        return mediaRecorderManager?.stopRecording()
    }

    /**
     * 关闭预览并释放资源
     */
    fun release() {
        try {
            camera?.let {
                //先将Callback回调置为null，预览中则先关闭预览
                it.setPreviewCallback(null)
                if (previewing) {
                    it.stopPreview()
                }
                previewing = false
                it.release()
            }
        } catch (e: Exception) {

        } finally {
            // Runs even when stopping or releasing throws, so openCamera can open a fresh camera
            // afterwards.
            camera = null
        }
    }

    /**
     * 设置横竖屏
     */
    fun setDisplayOrientation(degrees: Int) {
        this.displayOrientation = degrees
    }

    /**
     * Holds the one CameraManager; with the private constructor, this and the companion's instance
     * are the only ways to get one.
     */
    object SingTonHolder {
        private val instance = CameraManager()

        fun getInstance(): CameraManager {
            return instance
        }
    }

    companion object {
        private const val TAG = "CameraManager"

        val instance = SingTonHolder.getInstance()
    }


}
