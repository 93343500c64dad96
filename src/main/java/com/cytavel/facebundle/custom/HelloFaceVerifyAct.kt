/*
 * Runs a face verification screen that shows a front camera preview in a TextureView, records a
 * short video during a countdown, uploads it encrypted, and reports the outcome to the caller. The
 * verify button starts startVerifyCountDown, which starts the CountdownButtonTimer and
 * startRecordingVideo; when the timer ends, the recording is stopped, the camera is closed and
 * startRemoteVerify sends the file through FaceAuthRepository. A single-permit Semaphore orders
 * camera opening and closing: openCamera takes the permit and the CameraDevice state callbacks
 * give it back, while closeCamera holds it while tearing down. The lifecycle hooks and the retain
 * dialog close and reopen the camera, but onPause and onResume skip this while a dialog is tracked
 * as showing.
 */
package com.cytavel.facebundle.custom

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureRequest
import android.media.MediaRecorder
import android.os.Bundle
import android.util.Log
import android.util.Size
import android.view.KeyEvent
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.cytavel.facebundle.R
import com.cytavel.facebundle.custom.dialog.ActionListener
import com.cytavel.facebundle.custom.dialog.HelmetVerifyFailedDialog
import com.cytavel.facebundle.custom.dialog.RetainVerifyDialog
import com.cytavel.facebundle.custom.help.CountdownButtonTimer
import com.cytavel.facebundle.custom.help.CountdownListener
import com.cytavel.facebundle.custom.tracking.RiskPageTracker
import com.cytavel.facebundle.json.CryptoUtils
import com.cytavel.facebundle.api.repository.FaceAuthRepository
import com.cytavel.facebundle.model.HelloBioAuthExtInfo
import com.cytavel.facebundle.model.api.AuthProcessExtInfo
import com.cytavel.facebundle.model.api.AuthProcessRequest
import com.cytavel.publicbundle.log.logE
import com.cytavel.security.widget.ShapeRelativeLayout
import java.io.File
import java.io.IOException
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Registers itself as a global layout listener in initViews so the preview circle and the shadow
 * region are sized once the first layout pass has run.
 */
class HelloFaceVerifyAct : BaseFaceAct(), ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Switched between the detecting, uploading and default strings as verification moves through
     * its stages.
     */
    private lateinit var topVerifyTips: TextView //顶部提示语
    /**
     * Sized to a square in onGlobalLayout, hidden while the retain dialog is up or after a failed
     * upload, and shown again by resetPreviewViews.
     */
    private lateinit var previewShadowRegion: ShapeRelativeLayout
    /**
     * Assigned in openCamera before the camera is opened, so configureTransform and
     * createCameraPreviewSession can read it only after that point.
     */
    private lateinit var previewSize: Size
    /**
     * Rebuilt for every capture session, from TEMPLATE_PREVIEW for preview only and from
     * TEMPLATE_RECORD while recording; updateRepeatingRequest builds the current one.
     */
    private lateinit var previewRequestBuilder: CaptureRequest.Builder
    /**
     * Non-null only while a countdown is running; stopCountDownTimer and the finish callback clear
     * it.
     */
    private var verifyCountDown: CountdownButtonTimer? = null
    /**
     * Counted by isNoDialogShowing and dismissed by showRetainDialog.
     */
    private var failedDialog: HelmetVerifyFailedDialog? = null
    /**
     * Non-null from showRetainDialog until the user picks an option. While it is set, onPause and
     * onResume leave the camera alone, and startRemoteVerify drops any response that arrives while
     * its dialog is showing.
     */
    private var retainDialog: RetainVerifyDialog? = null
    /**
     * Read from the launch intent; sent with the upload and passed again when onError relaunches
     * verification.
     */
    private var transactionId: String? = null
    /**
     * Used to encrypt the per-upload AES key in startRemoteVerify.
     */
    private var rsaPublicKey: String? = null
    /**
     * Defaults to FaceVerifyConstants.defaultAuthType when the extra is absent. A non-success
     * authStatus finishes the screen only for that default type.
     */
    private var faceVerifyType: Int? = null
    /**
     * Supplies the ad image and success image URLs; null if the extra is missing or of another
     * type.
     */
    private var extInfo: HelloBioAuthExtInfo? = null

    override fun onRecordingStopped() {
    }

    /**
     * The layout must be set before initViews looks up views, and readIntentExtras must run before
     * initViews because initViews reads extInfo.adImgUrl.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.face_activity_verify)
        // Keeps the current orientation so the activity is not rotated while previewing and
        // recording.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
        readIntentExtras()
        initViews()

        //页面埋点
        RiskPageTracker.reportFaceCollectionPageView()
    }

    override fun onDestroy() {
        super.onDestroy()
        //页面离开埋点
        RiskPageTracker.reportFaceCollectionPageExit()
    }

    /** 用于等比例缩放相机预览view */
    override fun onGlobalLayout() {
        // previewShadowRegion 需要等待计算
        textureView.viewTreeObserver.removeOnGlobalLayoutListener(this)

        // The listener is removed just above, so this sizing runs only once. The circle takes the
        // full screen width and 70% of it as height; for a 1080 px wide screen the height is 756
        // and the radius is 378.
        val viewLayoutParams = circlePreview.layoutParams
        val surfaceWidth = resources.displayMetrics.widthPixels // 手机屏幕宽度
        val surfaceHeight = (surfaceWidth * 7) / 10  // 设置比例为70%
        viewLayoutParams.width = surfaceWidth
        viewLayoutParams.height = surfaceHeight
        circlePreview.layoutParams = viewLayoutParams
        circlePreview.setRadius(surfaceHeight / 2)

        // The shadow region becomes a square as tall as the circle, with a corner radius of half
        // its side, so it renders as a circle; with 756 px, the corner radius is 378f.
        val llp = previewShadowRegion.layoutParams
        llp.width = surfaceHeight
        llp.height = surfaceHeight
        previewShadowRegion.layoutParams = llp
        previewShadowRegion.setCornerRadius(surfaceHeight.toFloat() / 2)
    }

    /**
     * Back is consumed and opens the retain dialog instead of finishing directly; other keys use
     * the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showRetainDialog()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Releases the camera before super.onPause. When the retain dialog is up, showRetainDialog has
     * already reset the preview, so nothing is done here.
     */
    override fun onPause() {
        if (isNoDialogShowing()) {
            resetPreview()
        }
        super.onPause()
    }

    /**
     * Restarts the background thread that camera callbacks run on, then opens the camera now or
     * once the surface becomes available.
     */
    override fun onResume() {
        super.onResume()
        if (isNoDialogShowing()) {
            startBackgroundThread()
            startPreviewIfReady()
        }
    }

    /**
     * The camera is closed before the background thread stops, so closeCamera can still wait for a
     * permit that a callback on that thread may release.
     */
    private fun resetPreview() {
        closeCamera()
        stopBackgroundThread()
    }

    /**
     * If the TextureView surface is not ready yet, surfaceTextureListener opens the camera from
     * onSurfaceTextureAvailable with the surface's size.
     */
    private fun startPreviewIfReady() {
        if (textureView.isAvailable) {
            openCamera(textureView.width, textureView.height)
        } else {
            textureView.surfaceTextureListener = surfaceTextureListener
        }
    }

    /**
     * Picks the camera and its sizes, fits the view to the chosen preview size, creates a new
     * MediaRecorder and opens the device asynchronously. cameraStateCallback continues from there.
     */
    private fun openCamera(width: Int, height: Int) {
        // Without camera permissions it only requests them and returns; onPermissionResult then
        // shows the permission dialog.
        if (!hasPermissions(FaceVerifyConstants.permissionList)) {
            requestCameraPermissions()
            return
        }
        if (isFinishing) return
        val manager = getSystemService(Context.CAMERA_SERVICE) as CameraManager
        val errorMsg = "NullPointerException 317"
        try {
            // Waits up to 5.5 s for the single permit. From here on the permit is held until a
            // state callback or one of the catch blocks below releases it.
            if (!cameraLock.tryAcquire(5500, TimeUnit.MILLISECONDS)) {
                showToast("Time out waiting to lock camera opening 281")
                return
            }
            //检验摄像头列表
            if (manager.cameraIdList.isEmpty()) {
                showToast("Cannot get available cameraList 276")
                throw RuntimeException("Cannot get available cameraList")
            }
            //默认后置移动打开前摄像头
            var cameraId = manager.cameraIdList[0]
            for (id in manager.cameraIdList) {
                val characteristics = manager.getCameraCharacteristics(id)
                val facing = characteristics.get(CameraCharacteristics.LENS_FACING)
                if (facing != null && (facing == CameraCharacteristics.LENS_FACING_FRONT)) {
                    cameraId = id
                    break
                }
            }
            // 选择尺寸
            // SCALER_AVAILABLE_STREAM_CONFIGURATIONS 可获得该设备可用的流配置信息，比如YUV格式，JPEG格式等
            val characteristics = manager.getCameraCharacteristics(cameraId)
            // Choose the sizes for camera preview and video recording
            val map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
            if (map == null) {
                showToast("Cannot get available preview/video sizes 399")
                throw RuntimeException("Cannot get available preview/video sizes")
            }
            // Stores the sensor orientation in degrees, defaulting to 0. The local orientation
            // declared a few lines below shadows it with the screen configuration orientation.
            orientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION) ?: 0
            // videoSize is chosen first because chooseOptimalSize takes it as an argument.
            videoSize = chooseVideoSize(map.getOutputSizes(MediaRecorder::class.java))
            previewSize = chooseOptimalSize(
                map.getOutputSizes(SurfaceTexture::class.java),
                width,
                height,
                videoSize
            )
            // We fit the aspect ratio of TextureView to the size of preview we picked.
            val orientation = resources.configuration.orientation
            // In portrait the preview's width and height are swapped, so the TextureView's aspect
            // ratio matches the upright image.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                textureView.setAspectRatio(previewSize.width, previewSize.height)
            } else {
                textureView.setAspectRatio(previewSize.height, previewSize.width)
            }
            configureTransform(width, height)
            // A new recorder is made for each open; closeCamera releases it and sets the field
            // back to null.
            mediaRecorder = MediaRecorder()
            // The callbacks run on the background thread, since closeCamera waits on the main
            // thread for the permit they give back.
            startBackgroundThread()
            // onOpened, onDisconnected and onError are delivered on backgroundHandler.
            manager.openCamera(cameraId, cameraStateCallback, backgroundHandler)
        } catch (e: CameraAccessException) {
            cameraLock.release()
            showToast("Cannot access the camera 314")
        } catch (e: NullPointerException) {
            cameraLock.release()
            showToast(errorMsg)
        } catch (e: InterruptedException) {
            showToast("InterruptedException 321")
            "Interrupted while trying to lock camera opening.".logE()
        }
    }

    /**
     * acquire blocks until a pending open has reported back through cameraStateCallback. The
     * session, the device and the recorder are then closed and cleared, and the permit is returned
     * in finally.
     */
    private fun closeCamera() {
        try {
            cameraLock.acquire()
            closeCaptureSession()
            cameraDevice?.close()
            cameraDevice = null
            mediaRecorder?.release()
            mediaRecorder = null
        } catch (e: InterruptedException) {
            showToast("InterruptedException 321")
        } finally {
            cameraLock.release()
        }
    }

    /**
     * Each callback hands back the permit that openCamera took.
     */
    private val cameraStateCallback = object : CameraDevice.StateCallback() {
        override fun onOpened(cameraDevice: CameraDevice) {
            // This method is called when the camera is opened.  We start camera preview here.
            this@HelloFaceVerifyAct.cameraDevice = cameraDevice
            // The preview session is created on the background thread, while the transform is
            // posted to the UI thread because it changes textureView.
            createCameraPreviewSession()
            runOnUiThread { configureTransform(textureView.width, textureView.height) }
            // Released only after session creation has been requested, so a waiting closeCamera
            // cannot close the device before then.
            cameraLock.release()
        }

        override fun onDisconnected(cameraDevice: CameraDevice) {
            cameraLock.release()
            cameraDevice.close()
            this@HelloFaceVerifyAct.cameraDevice = null
        }

        // Closes the device and relaunches verification with the same extras. onActivityResult
        // forwards that screen's result and finishes this one when it comes back with
        // FaceVerifyConstants.activityRequestCode.
        override fun onError(cameraDevice: CameraDevice, error: Int) {
            try {
                if (error == ERROR_MAX_CAMERAS_IN_USE) {
                    showToast("正重新打开相机...请耐心等待")
                }
                cameraLock.release()
                cameraDevice.close()
                this@HelloFaceVerifyAct.cameraDevice = null
                //当重新打开相机回调后再次请求人脸识别
                FaceVerifyLauncher.startVerifyForResult(
                    context = this@HelloFaceVerifyAct,
                    transactionId = transactionId,
                    rsaPublicKey = rsaPublicKey,
                    info = extInfo,
                    authType = faceVerifyType
                )
            } catch (e:Throwable){
                // Any error during the relaunch is logged and swallowed.
                Log.i("xxxx,","90 e is " +e.message)
            }
        }

    }

    /**
     * Assigned only when the surface was not ready in startPreviewIfReady.
     */
    private val surfaceTextureListener = object : TextureView.SurfaceTextureListener {
        override fun onSurfaceTextureAvailable(
            texture: SurfaceTexture,
            width: Int,
            height: Int
        ) {
            openCamera(width, height)
        }

        override fun onSurfaceTextureSizeChanged(
            texture: SurfaceTexture,
            width: Int,
            height: Int
        ) {

        }

        // Returning true lets the TextureView release the SurfaceTexture itself.
        override fun onSurfaceTextureDestroyed(texture: SurfaceTexture) = true

        override fun onSurfaceTextureUpdated(texture: SurfaceTexture) {}
    }

    /**
     * One permit, so opening and closing the camera never overlap.
     */
    private val cameraLock = Semaphore(1)

    /**
     * Returns silently if the device is closed or the surface is gone. Otherwise it replaces any
     * existing session with a preview-only one.
     */
    private fun createCameraPreviewSession() {
        if (cameraDevice == null || !textureView.isAvailable) {
            return
        }

        try {
            closeCaptureSession()
            val surfaceTexture = textureView.surfaceTexture
            // The buffer is sized to previewSize, so the stream matches the aspect ratio set on
            // the TextureView.
            surfaceTexture?.setDefaultBufferSize(previewSize.width, previewSize.height)
            previewRequestBuilder = cameraDevice!!.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)

            val previewSurface = Surface(surfaceTexture)
            previewRequestBuilder.addTarget(previewSurface)

            cameraDevice?.createCaptureSession(
                listOf(previewSurface),
                object : CameraCaptureSession.StateCallback() {

                    // The session is stored before the repeating request starts, because
                    // updateRepeatingRequest reads captureSession.
                    override fun onConfigured(session: CameraCaptureSession) {
                        captureSession = session
                        updateRepeatingRequest()
                    }

                    override fun onConfigureFailed(session: CameraCaptureSession) {
                        showToast("Failed")
                    }
                }, backgroundHandler
            )
        } catch (e: CameraAccessException) {
            e.toString().logE()
        }
    }

    /**
     * Applies auto control mode and repeats the current builder's request with no capture
     * callback. It does nothing once the device has been cleared.
     */
    private fun updateRepeatingRequest() {
        if (cameraDevice == null) return
        try {
            setControlMode(previewRequestBuilder)
            captureSession?.setRepeatingRequest(previewRequestBuilder.build(), null, backgroundHandler)
        } catch (e: CameraAccessException) {
            logTag.logE(e.toString())
        }
    }

    /**
     * Replaces the preview session with one feeding both the preview surface and the recorder.
     * prepareMediaRecorder must run first, because MediaRecorder only provides its surface after
     * prepare.
     */
    private fun startRecordingVideo() {
        if (cameraDevice == null || !textureView.isAvailable) return
        try {
            closeCaptureSession()
            prepareMediaRecorder()
            val texture = textureView.surfaceTexture

            // Set up Surface for camera preview and MediaRecorder
            val previewSurface = Surface(texture)
            val recorderSurface = mediaRecorder!!.surface
            val surfaces = mutableListOf(previewSurface, recorderSurface)

            previewRequestBuilder = cameraDevice!!.createCaptureRequest(CameraDevice.TEMPLATE_RECORD)
            previewRequestBuilder.addTarget(previewSurface)
            previewRequestBuilder.addTarget(recorderSurface)

            cameraDevice?.createCaptureSession(
                surfaces,
                object : CameraCaptureSession.StateCallback() {

                    // The repeating request starts first, then the recorder is started on the UI
                    // thread and hasPermission is set to true. stopCountDownTimer stops recording
                    // only while that flag is true.
                    override fun onConfigured(cameraCaptureSession: CameraCaptureSession) {
                        captureSession = cameraCaptureSession
                        updateRepeatingRequest()
                        runOnUiThread {
                            hasPermission = true
                            // Start recording
                            mediaRecorder?.start()
                        }
                    }

                    override fun onConfigureFailed(cameraCaptureSession: CameraCaptureSession) {
                        showToast("Failed")
                    }
                }, backgroundHandler
            )
        } catch (e: CameraAccessException) {
            Log.e(logTag, e.toString())
        } catch (e: IOException) {
            Log.e(logTag, e.toString())
        }
    }

    /**
     * MediaRecorder.stop throws if nothing valid was recorded. In that case the output file is
     * deleted, so startRemoteVerify finds no file and returns.
     */
    private fun stopRecordingVideo() {
        try {
            hasPermission = false
            mediaRecorder?.apply {
                stop()
                reset()
            }
            topVerifyTips.setText(R.string.Verify_Mark_Detecting)
        } catch (e: Throwable) {
            Log.i("xxxx,", "stopRecordingVideo error is " + e.message)
            outputPath?.let { File(it).delete() }
        }
    }

    /**
     * Only changes the matrix for ROTATION_90 and ROTATION_270; for other rotations an identity
     * matrix is set. The buffer rect uses swapped preview dimensions and is centred on the view,
     * then scaled by the larger of the two view-to-preview ratios and rotated. ROTATION_90 (1)
     * gives 90*(1-2) = -90 degrees and ROTATION_270 (3) gives 90 degrees. For a 1920x1080 view and
     * a 1920x1080 preview, the scale is max(1080/1080, 1920/1920) = 1.
     */
    private fun configureTransform(viewWidth: Int, viewHeight: Int) {
        val rotation = windowManager.defaultDisplay.rotation
        val matrix = Matrix()

        val viewRect = RectF(0f, 0f, viewWidth.toFloat(), viewHeight.toFloat())
        val bufferRect = RectF(
            0f,
            0f,
            previewSize.height.toFloat(),
            previewSize.width.toFloat()
        )
        val centerX = viewRect.centerX()
        val centerY = viewRect.centerY()
        if (Surface.ROTATION_90 == rotation || Surface.ROTATION_270 == rotation) {
            bufferRect.offset(
                centerX - bufferRect.centerX(),
                centerY - bufferRect.centerY()
            )
            matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL)
            val scale = (viewHeight.toFloat() / previewSize.height)
                .coerceAtLeast(viewWidth.toFloat() / previewSize.width)
            matrix.postScale(scale, scale, centerX, centerY)
            matrix.postRotate(90f * (rotation - 2), centerX, centerY)
        }
        textureView.setTransform(matrix)
    }

    private fun setControlMode(builder: CaptureRequest.Builder?) {
        builder?.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO)
    }

    override fun onPermissionResult() {
        showPermissionDialog()
    }

    /**
     * Hides the verify button and stops the countdown, which also stops any recording. It then
     * shows the dialog and closes the camera. Positive finishes with a null code, returning the
     * "use cancel" result; negative restarts the countdown, which reopens the camera because
     * resetPreview has cleared cameraDevice.
     */
    private fun showRetainDialog() {
        failedDialog?.dismiss()
        failedDialog = null
        hideVerifyButton()
        stopCountDownTimer()
        retainDialog = RetainVerifyDialog()
        retainDialog?.setListener(object : ActionListener {
            override fun onPositive() {
                retainDialog = null
                finishVerify()
                RiskPageTracker.reportKeepChoice(false)
            }

            override fun onNegative() {
                retainDialog = null
                startVerifyCountDown()
                RiskPageTracker.reportKeepChoice(true)
            }
        })
        retainDialog?.show(supportFragmentManager, "showRetainVerifyDialog")
        previewShadowRegion.visibility = View.GONE
        resetPreview()
    }

    /**验证中隐藏验证按钮和锚点文字*/
    private fun hideVerifyButton() {
        findViewById<View>(R.id.previewBottomVerify).visibility = View.GONE
    }

    private fun showVerifyButton() {
        findViewById<View>(R.id.previewBottomVerify).visibility = View.VISIBLE
    }

    /**
     * Recording is stopped only if startRecordingVideo's session callback has set hasPermission.
     */
    private fun stopCountDownTimer() {
        verifyCountDown?.cancel()
        verifyCountDown = null
        if (hasPermission) stopRecordingVideo()
    }

    /**
     * Brings back the shadow region and the circle and hides the result image.
     */
    private fun resetPreviewViews() {
        previewShadowRegion.visibility = View.VISIBLE
        findViewById<View>(R.id.previewCircle).visibility = View.VISIBLE
        findViewById<View>(R.id.previewFailure).visibility = View.GONE
    }

    /**
     * Replaces the circle with the success image, taken from extInfo.checkSucceedImg or a default
     * URL, and waits 1 s so the image can be seen. It then returns success with the given code.
     */
    private suspend fun showFaceVerifySucceed(errorCode: Int? = null) {
        previewShadowRegion.visibility = View.VISIBLE
        findViewById<View>(R.id.previewCircle).visibility = View.GONE
        val failedImage: ImageView = findViewById(R.id.previewFailure)
        failedImage.visibility = View.VISIBLE
        val succeedUrl = if (extInfo?.checkSucceedImg.isNullOrEmpty()) {
            "https://resource.example/icon_check_succeed.png"
        } else {
            extInfo?.checkSucceedImg.orEmpty()
        }
        Glide.with(this).load(succeedUrl).diskCacheStrategy(DiskCacheStrategy.RESULT)
            .into(failedImage)
        delay(1000)
        setResultAndFinish(true, errorCode)
    }

    private fun onCancelClick(view: View) {
        showRetainDialog()
    }

    /**
     * Needs camera permissions and an open device with a configured session; otherwise it asks for
     * permissions or shows a toast and returns. The listener in initViews passes the clicked view
     * as both verifyButton and view.
     */
    private fun onVerifyButtonClick(
        verifyButton: View,
        failedImage: ImageView,
        view: View
    ) {
        if (!hasPermissions(FaceVerifyConstants.permissionList)) {
            requestCameraPermissions()
            return
        }
        if (cameraDevice == null || captureSession == null) {
            showToast("camera is not Available...请耐心等待")
            return
        }
        startVerifyCountDown()
        verifyButton.visibility = View.GONE
        failedImage.visibility = View.GONE
        RiskPageTracker.reportFaceAction()
    }

    /**
     * The camera is released before the activity finishes with a failed result.
     */
    private fun finishVerify(errorCode: Int? = null) {
        resetPreview()
        setResultAndFinish(false, errorCode)
    }

    /**
     * The result code is always RESULT_OK; the outcome is carried in the extras. Success stores
     * errorCode as given, null stores FaceVerifyConstants.errorCode with "use cancel", -1 stores
     * cancelCode with "camera open failure", and any other value is stored as is. For example,
     * finishVerify(2) returns code 2 with "verify failed".
     */
    private fun setResultAndFinish(verifyResult: Boolean, errorCode: Int? = null) {
        val resultIntent = Intent()
        resultIntent.putExtra(FaceVerifyConstants.verifySucceedKey, verifyResult)
        val resultCode: Int
        val resultMessage: String
        when {
            verifyResult -> {
                resultMessage = "verify succeed"
                resultIntent.putExtra(FaceVerifyConstants.resultCodeKey, errorCode)
                resultIntent.putExtra(FaceVerifyConstants.resultMessageKey, resultMessage)
            }
            errorCode == null -> {
                resultCode = FaceVerifyConstants.errorCode
                resultMessage = "use cancel"
                resultIntent.putExtra(FaceVerifyConstants.resultCodeKey, resultCode)
                resultIntent.putExtra(FaceVerifyConstants.resultMessageKey, resultMessage)
            }
            errorCode == -1 -> {
                resultCode = FaceVerifyConstants.cancelCode
                resultMessage = "camera open failure"
                resultIntent.putExtra(FaceVerifyConstants.resultCodeKey, resultCode)
                resultIntent.putExtra(FaceVerifyConstants.resultMessageKey, resultMessage)
            }
            else -> {
                resultCode = errorCode
                resultMessage = "verify failed"
                resultIntent.putExtra(FaceVerifyConstants.resultCodeKey, resultCode)
                resultIntent.putExtra(FaceVerifyConstants.resultMessageKey, resultMessage)
            }
        }
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            FaceVerifyConstants.activityRequestCode -> {
                val resultMessage = data?.getStringExtra(FaceVerifyConstants.resultMessageKey)
                val errorCode = data?.getIntExtra(FaceVerifyConstants.resultCodeKey, -1)
                // The result set here is the one returned by the relaunched verification, or the
                // intent this activity was started with when none is returned.
                setResult(Activity.RESULT_OK, data ?: intent)
                finish()
            }
        }
    }

    /**
     * getIntExtra falls back to defaultAuthType, and the safe cast leaves extInfo null for a
     * missing or mismatched extra.
     */
    private fun readIntentExtras() {
        transactionId = intent.getStringExtra(EXTRA_TRANSACTION_ID)
        rsaPublicKey = intent.getStringExtra(EXTRA_RSA_PUBLIC_KEY)
        faceVerifyType =
            intent.getIntExtra(EXTRA_FACE_VERIFY_TYPE, FaceVerifyConstants.defaultAuthType)
        extInfo = intent.getSerializableExtra(EXTRA_FACE_VERIFY_EXT) as? HelloBioAuthExtInfo
    }

    /**
     * The ad image is loaded only when adImgUrl is non-empty. The layout listener is registered
     * last, after all the views it resizes have been looked up.
     */
    private fun initViews() {
        textureView = findViewById(R.id.texture_preview)
        circlePreview = findViewById(R.id.circle_preview)
        topVerifyTips = findViewById(R.id.tv_verify_tips)
        previewShadowRegion = findViewById(R.id.rl_preview_shadow)
        val failedImage: ImageView = findViewById(R.id.previewAdImage)
        val succeedUrl = extInfo?.adImgUrl
        if (!succeedUrl.isNullOrEmpty()) {
            Glide.with(this).load(succeedUrl).diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(failedImage)
        }
        findViewById<View>(R.id.previewBottomVerify).setOnClickListener {
            onVerifyButtonClick(it, failedImage, it)
        }
        findViewById<View>(R.id.previewLeftCancel).setOnClickListener(this::onCancelClick)
        textureView.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    /**
     * Shows the preview views again and returns without uploading if the recorded file is missing
     * or cannot be read.
     */
    private fun startRemoteVerify() {
        resetPreviewViews()
        //开始检测
        val localPath = outputPath
        //小视频不存在
        if (localPath.isNullOrEmpty() || !File(localPath).exists()) return
        //读取待检测本地文件
        val byteVideo = CryptoUtils.readFileBytes(File(outputPath!!)) ?: return
        // A new AES key is generated for each upload. The video bytes are encrypted with it, and
        // the key itself is encrypted with rsaPublicKey.
        val password = CryptoUtils.generateAesKey()
        // Runs on the main dispatcher so views can be updated, and switches to IO for encryption
        // and the request. If transactionId is null nothing is sent and the uploading text stays.
        GlobalScope.launch(Dispatchers.Main) {
            topVerifyTips.setText(R.string.Verify_Mark_Detecting_Upload)
            transactionId?.let {
                val response = withContext(Dispatchers.IO) {
                val request = AuthProcessRequest().apply {
                    transactionId = it
                    val encryptExtInfo = AuthProcessExtInfo().apply {
                        videoStr = CryptoUtils.encryptByAes(byteVideo, password)
                        userEncryptAESKey = CryptoUtils.encryptByRsa(password, rsaPublicKey)
                    }
                    extInfo = encryptExtInfo
                }
                FaceAuthRepository.fetchAuthProcess(request)
                }
                //请求返回后,是否需要重试
                if (retainDialog?.dialog?.isShowing == true) {
                    //如果正在需要弹窗重试,不做任何调用
                    return@launch
                }

                // authStatus 1 counts as success. Any other status finishes with that status as
                // the code, but only for the default auth type; otherwise the screen stays open. A
                // failed response instead restores the verify button and reopens the camera.
                if (response.isSuccess) {
                    val authStatus = response.data?.authStatus
                    //验证成功
                    if (response.data != null && authStatus == 1) {
                        //验证成功一秒后返回成功
                        showFaceVerifySucceed(response.data?.authStatus)
                    } else if (faceVerifyType == FaceVerifyConstants.defaultAuthType) {
                        finishVerify(response.data?.authStatus)
                    }
                } else {//验证失败
                    showToast("code is ${response.code} message is ${response.msg}")
                    previewShadowRegion.visibility = View.GONE
                    showVerifyButton()
                    startPreviewIfReady()
                }
                // Reached on every path that did not return early, including the success path
                // during its 1 s delay.
                topVerifyTips.setText(R.string.Verify_Mark_Default)
            }
        }
    }

    /**
     * Reopens the camera if it was torn down. The 1500 ms delay gives the asynchronous open time
     * to finish; if cameraDevice is still null, startRecordingVideo returns without recording
     * while the timer still runs.
     */
    private fun startVerifyCountDown() {
        GlobalScope.launch(Dispatchers.Main) {
            if (mediaRecorder == null || cameraDevice == null) {
                startPreviewIfReady()
            }
            delay(1500)
            if (hasPermissions(FaceVerifyConstants.permissionList)) {
                verifyCountDown = CountdownButtonTimer(
                    findViewById(R.id.tv_count_down),
                    /**倒计时时间倒结束后,自动录屏停止，预览并提交远程检测*/
                    object : CountdownListener {
                        // Recording is stopped before the camera is closed, and the upload reads
                        // the file that the recorder has just finalised.
                        override fun onCountdownFinished() {
                            stopRecordingVideo()
                            resetPreview()
                            startRemoteVerify()
                            verifyCountDown = null
                        }
                    }
                )
                verifyCountDown?.start()
                startRecordingVideo()
            }
        }
    }

    /**
     * True only when neither dialog field is set and the permission dialog is not showing.
     */
    private fun isNoDialogShowing(): Boolean {
        return retainDialog == null && failedDialog == null && permissionDialog?.isShowing != true
    }

    /**
     * Intent extra keys read by readIntentExtras.
     */
    companion object {
        const val EXTRA_TRANSACTION_ID = "request_transactionId"
        const val EXTRA_RSA_PUBLIC_KEY = "rsa_public_key"
        const val EXTRA_FACE_VERIFY_TYPE = "face_verify_type"
        const val EXTRA_FACE_VERIFY_EXT = "face_verify_ext"
    }

}
