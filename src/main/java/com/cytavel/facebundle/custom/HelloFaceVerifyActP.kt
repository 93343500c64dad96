/*
 * Runs a camera-based face verification screen and returns its outcome to the calling activity
 * through setResult. The front camera is opened with Camera2 into a TextureView preview. Pressing
 * start waits 1.5 seconds, then runs a countdown while MediaRecorder records video. When the
 * countdown ends, recording stops, the camera is released, and the video is AES-encrypted under a
 * fresh key, which is itself RSA-encrypted. Both are then posted to the auth API. The camera
 * device, capture session, recorder and background handler are shared with BaseFaceAct. The
 * cameraLock semaphore orders opening and teardown, and open dialogs stop onPause/onResume from
 * touching the camera.
 */
package com.cytavel.facebundle.custom

import android.app.Activity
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
import com.cytavel.facebundle.custom.api.AuthProcessApi
import com.cytavel.facebundle.custom.dialog.ActionListener
import com.cytavel.facebundle.custom.dialog.HelmetVerifyFailedDialog
import com.cytavel.facebundle.custom.dialog.RetainVerifyDialog
import com.cytavel.facebundle.custom.dialog.VerifyFailedListener
import com.cytavel.facebundle.custom.help.CountdownButtonTimer
import com.cytavel.facebundle.custom.help.CountdownListener
import com.cytavel.facebundle.custom.widget.AutoFitTextureView
import com.cytavel.facebundle.custom.widget.RoundView
import com.cytavel.facebundle.json.CryptoUtils
import com.cytavel.facebundle.model.HelloBioAuthExtInfo
import com.cytavel.facebundle.model.api.AuthProcessExtInfo
import com.cytavel.publicbundle.logger.Logger2
import com.cytavel.security.widget.ShapeRelativeLayout

import java.io.File
import java.io.IOException
import java.io.Serializable
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit

import kotlin.math.max

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Also listens for the first global layout of the preview so the round preview and its shadow can
 * be sized from the screen width once.
 */
class HelloFaceVerifyActP : BaseFaceAct(), ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Caps how many times onError reopens the camera. Each reopen decrements it and nothing resets
     * it, so at most 100 reopens happen over the activity's lifetime.
     */
    private var retryCount = 100
    /**
     * Non-null only while the back/retain dialog is up. Its listener callbacks null it, and
     * noDialogShowing and startRemoteVerify read it.
     */
    private var retainVerifyDialog: RetainVerifyDialog? = null

    private lateinit var previewShadowRegion: ShapeRelativeLayout
    /**
     * Set in setUpCameraOutputs. configureTransform and createCameraPreviewSession read it, so
     * they must not run before the first setup.
     */
    private lateinit var previewSize: Size
    /**
     * Rebuilt by every session creation (preview or record). startPreviewRepeating always sends
     * whichever builder was assigned last.
     */
    private lateinit var previewRequestBuilder: CaptureRequest.Builder

    /**
     * These six values come from intent extras in onCreate. A null transactionId makes the upload
     * coroutine stop before any request is sent.
     */
    private var transactionId: String? = null
    private var rsaPublicKey: String? = null
    private var faceVerifyType: Int? = null
    private var faceVerifyExt: HelloBioAuthExtInfo? = null
    private var baseNetJson: String? = null
    private var envTag: String? = null

    private lateinit var topVerifyTips: TextView

    /**
     * Non-null only while a countdown is running. cancelCountDown and the finish callback both
     * clear it.
     */
    private var countDownTimer: CountdownButtonTimer? = null

    private var helmetVerifyFailedDialog: HelmetVerifyFailedDialog? = null

    /**
     * Runs on backgroundHandler. Every path here releases cameraLock, taken in setUpCameraOutputs
     * just before openCamera; onOpened releases it last, once the device is stored.
     */
    private val cameraStateCallback: CameraDevice.StateCallback = object : CameraDevice.StateCallback() {
        // The device is stored first because createCameraPreviewSession returns early while
        // cameraDevice is null. The transform is applied on the UI thread since it calls a View
        // method.
        override fun onOpened(cameraDevice: CameraDevice) {
            this@HelloFaceVerifyActP.cameraDevice = cameraDevice
            createCameraPreviewSession()
            runOnUiThread { configureTransform(textureView.width, textureView.height) }
            cameraLock.release()
        }

        // Releases the permit before closing, so a releaseCamera waiting on the main thread can
        // continue.
        override fun onDisconnected(cameraDevice: CameraDevice) {
            cameraLock.release()
            cameraDevice.close()
            this@HelloFaceVerifyActP.cameraDevice = null
        }

        override fun onError(cameraDevice: CameraDevice, error: Int) {
            try {
                // Only error code 2 gets the reopening toast. Every error closes the device and
                // may retry.
                if (error == 2) {
                    showToast("正重新打开相机...请耐心等待")
                }
                cameraLock.release()
                cameraDevice.close()
                this@HelloFaceVerifyActP.cameraDevice = null
                // Sleeps the background thread for a second before retrying. The reopen is posted
                // to the UI thread because openCameraWhenReady reads the TextureView.
                Thread.sleep(1000)
                if (retryCount > 0) {
                    retryCount--
                    runOnUiThread { openCameraWhenReady() }
                }
            } catch (th: Throwable) {
                Log.i("xxxx,", "90 e is ${th.message}")
            }
        }
    }

    /**
     * Dismisses the helmet dialog first, so these two dialogs are not shown together. The camera
     * is torn down after the dialog is shown, so noDialogShowing is already false and
     * onPause/onResume leave the camera closed under the dialog. Positive finishes with a null
     * code, which setResultAndFinish reports as a cancel. Negative restarts the countdown, which
     * reopens the camera.
     */
    private fun showRetainVerifyDialog() {
        helmetVerifyFailedDialog?.dismiss()
        helmetVerifyFailedDialog = null

        hideVerifyButton()
        cancelCountDown()
        retainVerifyDialog = RetainVerifyDialog()
        retainVerifyDialog?.setListener(object : ActionListener {
            override fun onPositive() {
                retainVerifyDialog = null
                finishVerify(null)
            }

            override fun onNegative() {
                retainVerifyDialog = null
                startVerifyCountDown()
            }
        })
        retainVerifyDialog?.show(supportFragmentManager, "showRetainVerifyDialog")
        previewShadowRegion.visibility = View.GONE
        resetVerifyState()
    }

    private fun hideVerifyButton() {
        findViewById<View>(R.id.btnStartVerify).visibility = View.GONE
    }

    private fun showVerifyButton() {
        findViewById<View>(R.id.btnStartVerify).visibility = View.VISIBLE
    }

    /**
     * Stops the recorder only when hasPermission is true. startRecording sets that flag just
     * before mediaRecorder.start, so a recorder that never started is not stopped.
     */
    private fun cancelCountDown() {
        countDownTimer?.cancel()
        countDownTimer = null
        if (hasPermission) {
            stopRecording()
        }
    }

    /**
     * Restores the viewfinder and hides the success image before an upload begins.
     */
    private fun resetPreviewViews() {
        previewShadowRegion.visibility = View.VISIBLE
        findViewById<View>(R.id.faceViewFinder).visibility = View.VISIBLE
        findViewById<View>(R.id.faceSuccessTips).visibility = View.GONE
    }

    /**
     * Closes the session, device and recorder first, then stops the background thread their
     * callbacks run on.
     */
    private fun resetVerifyState() {
        releaseCamera()
        stopBackgroundThread()
    }

    /**
     * If the surface already exists, setup runs now. Otherwise it waits for textureListener's
     * onSurfaceTextureAvailable.
     */
    private fun openCameraWhenReady() {
        if (textureView.isAvailable) {
            setUpCameraOutputs(textureView.width, textureView.height)
        } else {
            textureView.surfaceTextureListener = textureListener
        }
    }

    /**
     * Replaces any open session with a preview-only session on a single surface. The buffer is
     * sized to previewSize so the transform math in configureTransform matches. The session
     * callbacks run on backgroundHandler.
     */
    private fun createCameraPreviewSession() {
        if (cameraDevice == null || !textureView.isAvailable) {
            return
        }
        try {
            closeCaptureSession()
            val surfaceTexture = textureView.surfaceTexture
            previewRequestBuilder = cameraDevice!!.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
            surfaceTexture?.setDefaultBufferSize(previewSize.width, previewSize.height)
            val surface = Surface(surfaceTexture)
            previewRequestBuilder.addTarget(surface)
            cameraDevice?.createCaptureSession(listOf(surface), object : CameraCaptureSession.StateCallback() {

                override fun onConfigured(session: CameraCaptureSession) {
                    captureSession = session
                    startPreviewRepeating()
                }

                override fun onConfigureFailed(session: CameraCaptureSession) {
                    showToast("Failed")
                }
            }, backgroundHandler)
        } catch (e: CameraAccessException) {
            Logger2.error(e.toString())
        }
    }

    /**
     * Sends the current builder as a repeating request with no capture listener. A null
     * captureSession makes the call a no-op.
     */
    private fun startPreviewRepeating() {
        if (cameraDevice == null) {
            return
        }
        try {
            setAutoControlMode(previewRequestBuilder)
            captureSession?.setRepeatingRequest(previewRequestBuilder.build(), null, backgroundHandler)
        } catch (e: CameraAccessException) {
            Logger2.error(logTag, e.toString())
        }
    }

    /**
     * Swaps the preview session for a TEMPLATE_RECORD session that targets both the preview and
     * the recorder surface. prepareMediaRecorder runs before mediaRecorder.surface is read, so the
     * surface belongs to the freshly prepared recorder. Returns silently if the device is not open
     * yet, for example when startVerifyCountDown reaches here before onOpened.
     */
    private fun startRecording() {
        if (cameraDevice == null || !textureView.isAvailable) {
            return
        }
        try {
            closeCaptureSession()
            prepareMediaRecorder()
            val surfaceTexture = textureView.surfaceTexture
            val previewSurface = Surface(surfaceTexture)
            val recorderSurface = mediaRecorder!!.surface
            val surfaces = ArrayList<Surface>()
            surfaces.add(previewSurface)
            surfaces.add(recorderSurface)

            previewRequestBuilder = cameraDevice!!.createCaptureRequest(
                CameraDevice.TEMPLATE_RECORD
            )
            previewRequestBuilder.addTarget(previewSurface)
            previewRequestBuilder.addTarget(recorderSurface)

            cameraDevice?.createCaptureSession(surfaces, object : CameraCaptureSession.StateCallback() {

                override fun onConfigured(cameraCaptureSession: CameraCaptureSession) {
                    captureSession = cameraCaptureSession
                    startPreviewRepeating()
                    // The recorder starts only after the session is configured. hasPermission is
                    // set at the same moment, so cancelCountDown and stopRecording can tell that a
                    // recording is live.
                    runOnUiThread {
                        hasPermission = true
                        mediaRecorder?.start()
                    }
                }

                override fun onConfigureFailed(cameraCaptureSession: CameraCaptureSession) {
                    showToast("Failed")
                }
            }, backgroundHandler)
        } catch (e: CameraAccessException) {
            Log.e(logTag, e.toString())
        } catch (e: IOException) {
            Log.e(logTag, e.toString())
        }
    }

    override fun onPermissionResult() {
        showPermissionDialog()
    }

    private fun stopRecording() {
        try {
            // The flag is cleared before stopping so that a later cancelCountDown does not stop
            // the recorder twice. reset keeps the MediaRecorder object for the next prepare.
            hasPermission = false
            mediaRecorder?.apply {
                stop()
                reset()
            }
            topVerifyTips.setText(R.string.tips_do_verify)
        } catch (th: Throwable) {
            Log.i("xxxx,", "stopRecordingVideo error is ${th.message}")
            // If stop fails, the partial file at outputPath is deleted, so startRemoteVerify finds
            // no file and uploads nothing.
            outputPath?.let { File(it).delete() }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_hello_face_verify)
        // Orientation is locked so the sizes and transform computed at setup stay valid.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED)

        transactionId = intent.getStringExtra(REQUEST_TRANSACTION_ID)
        rsaPublicKey = intent.getStringExtra(RSA_PUBLIC_KEY)
        faceVerifyType = intent.getIntExtra(FACE_VERIFY_TYPE,
            FaceVerifyConstants.defaultAuthType
        )
        // The safe cast yields null for a missing or wrong-typed extra. Every later read of
        // faceVerifyExt is null-safe.
        faceVerifyExt = intent.getSerializableExtra(FACE_VERIFY_EXT) as? HelloBioAuthExtInfo
        baseNetJson = intent.getStringExtra(BASE_NET_JSON)
        envTag = intent.getStringExtra(ENV_TAG)

        textureView = findViewById<View>(R.id.texture_preview) as AutoFitTextureView
        circlePreview = findViewById<View>(R.id.circle_preview) as RoundView
        topVerifyTips = findViewById(R.id.tv_verify_tips)
        previewShadowRegion = findViewById<View>(R.id.rl_preview_shadow) as ShapeRelativeLayout

        //预览区域广告背景
        val adImgUrl = faceVerifyExt?.adImgUrl
        val adImgRegion = findViewById<ImageView>(R.id.adImgRegion)
        // The ad image is loaded only for a non-empty URL. Otherwise the view keeps what the
        // layout gives it.
        if (!adImgUrl.isNullOrEmpty()) {
            Glide
                .with(this)
                .load(adImgUrl)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(adImgRegion)
        }


        val btnStartVerify = findViewById<View>(R.id.btnStartVerify)
        btnStartVerify.setOnClickListener { v: View ->
            onStartVerifyClick(
                btnStartVerify,
                adImgRegion,
                v
            )
        }

        findViewById<View>(R.id.btnBack).setOnClickListener { view: View -> onBackClick(view) }
        // Registers onGlobalLayout, which unregisters itself after the first pass.
        textureView!!.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    private fun onStartVerifyClick(
        btnStartVerify: View,
        adImgRegion: ImageView,
        v: View
    ) {
        // There are three outcomes. Without permissions, they are requested. If the device or
        // session is not ready yet, a toast is shown and the button stays. Otherwise the countdown
        // starts and the button and ad are hidden.
        if (!hasPermissions(FaceVerifyConstants.permissionList)) {
            requestCameraPermissions()
        } else {
            if (cameraDevice == null || captureSession == null) {
                showToast("camera is not Available...请耐心等待")
                return
            }
            startVerifyCountDown()
            btnStartVerify.visibility = View.GONE
            adImgRegion.visibility = View.GONE
        }
    }

    private fun onBackClick(view: View) {
        showRetainVerifyDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * acquire blocks until an in-flight open has released the permit in its callback, so teardown
     * never races an opening camera. The session, device and recorder are closed in that order,
     * and the permit is given back in finally.
     */
    private fun releaseCamera() {
        try {
            cameraLock.acquire()
            closeCaptureSession()

            if (cameraDevice != null) {
                cameraDevice!!.close()
                cameraDevice = null
            }

            if (mediaRecorder != null) {
                mediaRecorder!!.release()
                mediaRecorder = null
            }
        } catch (e: InterruptedException) {
            showToast("InterruptedException 321")
        } finally {
            cameraLock.release()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is consumed and routed to the retain dialog rather than finishing directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showRetainVerifyDialog()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * onResume()/onPause()中，代表是否有弹框显示
     */
    private fun noDialogShowing(): Boolean {
        // A null permissionDialog counts as not showing, because of the != true comparison.
        return retainVerifyDialog == null &&
                helmetVerifyFailedDialog == null && permissionDialog?.isShowing != true
    }

    override fun onPause() {
        // Teardown is skipped while a dialog is up, because both dialog paths already released the
        // camera themselves.
        if (noDialogShowing()) {
            resetVerifyState()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (noDialogShowing()) {
            // The thread is started before opening so that backgroundHandler exists for the camera
            // callbacks.
            startBackgroundThread()
            openCameraWhenReady()
        }
    }

    override fun onRecordingStopped() {}

    override fun onGlobalLayout() {
        // Removed first so the sizing runs only once. For example, widthPixels 1080 gives a height
        // of 756. The circle becomes 1080×756 with radius 378, and the shadow becomes 756×756 with
        // corner radius 378.0.
        textureView!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val layoutParams = circlePreview!!.layoutParams
        val measureWidth = resources.displayMetrics.widthPixels
        val measureHeight = measureWidth * 7 / 10
        layoutParams.width = measureWidth
        layoutParams.height = measureHeight
        circlePreview!!.layoutParams = layoutParams
        circlePreview!!.setRadius(measureHeight / 2)

        val shadowParams = previewShadowRegion.layoutParams
        shadowParams.width = measureHeight
        shadowParams.height = measureHeight
        previewShadowRegion!!.layoutParams = shadowParams
        previewShadowRegion!!.setCornerRadius(measureHeight.toFloat() / 2)
    }

    /**
     * On the success path this returns with cameraLock still held; a cameraStateCallback method
     * releases it. Setup stops early without permissions, while finishing, or if the permit is not
     * free within 5.5 seconds.
     */
    private fun setUpCameraOutputs(width: Int, height: Int) {
        // 判断权限
        if (!hasPermissions(FaceVerifyConstants.permissionList)) {
            // 没有授权，需要申请权限
            requestCameraPermissions()
            return
        }
        if (isFinishing) {
            return
        }
        val manager = getSystemService(CAMERA_SERVICE) as CameraManager
        val toastTips: String
        try {
            if (!cameraLock.tryAcquire(5500, TimeUnit.MILLISECONDS)) {
                showToast("Time out waiting to lock camera opening 281")
                return
            }
            var allCameraIds = manager.cameraIdList
            if (allCameraIds.isEmpty()) {
                showToast("Cannot get available cameraList 276")
                throw RuntimeException("Cannot get available cameraList")
            }
            // Defaults to the first id and switches to the first front-facing camera found. The
            // check against null skips cameras that do not report their facing.
            var cameraId = allCameraIds[0]

            // 使用前置摄像头
            for (aCameraId in allCameraIds) {
                val characteristics = manager.getCameraCharacteristics(aCameraId)
                val facing = characteristics.get(CameraCharacteristics.LENS_FACING)
                if (facing != null && facing == CameraMetadata.LENS_FACING_FRONT) {
                    cameraId = aCameraId
                    break
                }
            }

            val characteristics = manager.getCameraCharacteristics(cameraId)
            val map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
            if (map == null) {
                showToast("Cannot get available preview/video sizes 299")
                throw RuntimeException("Cannot get available preview/video sizes")
            }

            val sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION)
            // A missing sensor orientation is treated as 0.
            orientation = sensorOrientation ?: 0

            val videoSizes = map.getOutputSizes(MediaRecorder::class.java)
            videoSize = chooseVideoSize(videoSizes)
            previewSize = chooseOptimalSize(
                    map.getOutputSizes(SurfaceTexture::class.java), width, height, videoSize
            )

            // This local value shadows the field set just above. It holds the screen
            // configuration, not the sensor angle.
            val orientation = resources.configuration.orientation
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                textureView.setAspectRatio(previewSize.width, previewSize.height)
            } else {
                // In portrait the ratio is swapped. A 1280×720 preview size gives
                // setAspectRatio(720, 1280).
                textureView.setAspectRatio(previewSize.height, previewSize.width)
            }
            configureTransform(width, height)
            mediaRecorder = MediaRecorder()

            // The callbacks run on the background thread, since releaseCamera waits on the main
            // thread for the permit they give back.
            startBackgroundThread()
            manager.openCamera(cameraId, cameraStateCallback, backgroundHandler)
            return
        } catch (e: CameraAccessException) {
            // Access and null-pointer failures give the permit back and show a toast. The
            // RuntimeExceptions thrown above for an empty camera list or a missing size map are
            // not caught here.
            cameraLock.release()
            toastTips = "Cannot access the camera 314"
        } catch (e: NullPointerException) {
            cameraLock.release()
            toastTips = "NullPointerException 317"
        } catch (e: InterruptedException) {
            // When tryAcquire is interrupted no permit was taken, so none is released.
            showToast("InterruptedException 321")
            Logger2.error("Interrupted while trying to lock camera opening.")
            return
        }

        showToast(toastTips)
    }

    private fun setAutoControlMode(requestBuilder: CaptureRequest.Builder?) {
        // Sets CONTROL_MODE to 1 on the builder. A null builder is skipped.
        requestBuilder?.set(CaptureRequest.CONTROL_MODE, 1)
    }

    /**
     * Releases the camera before the activity finishes. A null code is reported as a user cancel.
     */
    private fun finishVerify(integer: Int? = null) {
        resetVerifyState()
        setResultAndFinish(false, integer)
    }

    /**
     * The result is always RESULT_OK, and the verifySucceedKey extra carries the outcome. With
     * success, the given code (possibly null) is sent. With failure and a null code, errorCode and
     * "use cancel" are sent. Otherwise the failure code and "verify failed" are sent.
     */
    private fun setResultAndFinish(verifySucceed: Boolean, resultCode: Int? = null) {
        val data = Intent()
        data.putExtra(FaceVerifyConstants.verifySucceedKey, verifySucceed)
        when {
            verifySucceed -> {
                data.putExtra(FaceVerifyConstants.resultCodeKey, resultCode as Serializable?)
                data.putExtra(FaceVerifyConstants.resultMessageKey,
                    "verify succeed"
                )
            }
            resultCode == null -> {
                data.putExtra(FaceVerifyConstants.resultCodeKey,
                    FaceVerifyConstants.errorCode
                )
                data.putExtra(FaceVerifyConstants.resultMessageKey, "use cancel")
            }
            else -> {
                data.putExtra(FaceVerifyConstants.resultCodeKey, resultCode)
                data.putExtra(FaceVerifyConstants.resultMessageKey, "verify failed")
            }
        }
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    /**
     * Only ROTATION_90 and ROTATION_270 get a rotation. Other rotations apply an identity matrix,
     * which clears any earlier transform. For ROTATION_90 (value 1) the turn is 90×(1−2) = −90°,
     * and for ROTATION_270 (value 3) it is +90°.
     */
    private fun configureTransform(viewWidth: Int, viewHeight: Int) {
        val rotation = windowManager.defaultDisplay.rotation
        val matrix = Matrix()

        val viewRect = RectF(0f, 0f, viewWidth.toFloat(), viewHeight.toFloat())

        //* 注意, 预览时，一直存在相机方向(摄像头采集的数据默认横向的, 屏幕的方向是纵向的)
        //* 所以, 需要反转，预览的长条和宽条
        val bufferWidth = previewSize.height.toFloat()
        val bufferHeight = previewSize.width.toFloat()

        val bufferRect = RectF(0f, 0f, bufferWidth, bufferHeight)

        val centerX = viewRect.centerX()
        val centerY = viewRect.centerY()

        if (Surface.ROTATION_90 == rotation || Surface.ROTATION_270 == rotation) {
            bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY())
            matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL)
            // The larger ratio is used so the preview fills the view. A 1080×1920 view with a
            // 1280×720 preview gives max(1920/720, 1080/1280) ≈ 2.667.
            val scale = max(
                    viewHeight.toFloat() / previewSize.height,
                    viewWidth.toFloat() / previewSize.width
            )
            matrix.postScale(scale, scale, centerX, centerY)
            matrix.postRotate((90 * (rotation - 2)).toFloat(), centerX, centerY)
        }
        textureView.setTransform(matrix)
    }

    /**
     * Mirrors showRetainVerifyDialog. Confirm finishes with verifyFailedCode, and cancel restarts
     * the countdown. The teardown runs after the dialog is shown, so onPause/onResume skip the
     * camera.
     */
    private fun showHelmetVerifyFailedDialog(verifyFailedCode: Int? = null) {
        retainVerifyDialog?.dismiss()
        retainVerifyDialog = null

        hideVerifyButton()
        cancelCountDown()
        helmetVerifyFailedDialog =
                HelmetVerifyFailedDialog(faceVerifyExt?.helmetVerifyFailedImg)
        helmetVerifyFailedDialog?.setListener(object : VerifyFailedListener {
            override fun onConfirm() {
                helmetVerifyFailedDialog = null
                finishVerify(verifyFailedCode)
            }

            override fun onCancel() {
                helmetVerifyFailedDialog = null
                startVerifyCountDown()
            }
        })
        helmetVerifyFailedDialog?.show(supportFragmentManager, "showHelmetVerifyFailedDialog")
        previewShadowRegion.visibility = View.GONE
        resetVerifyState()
    }

    /**
     * Must run on the main thread, as it touches views. The one-second delay keeps the success
     * image on screen before the activity finishes with succeed set to true and faceDesc as the
     * code.
     */
    private suspend fun showFaceVerifySucceed(faceDesc: Int? = null) {
        previewShadowRegion.visibility = View.VISIBLE
        val faceViewFinder = findViewById<View>(R.id.faceViewFinder)
        val faceVerifyTips = findViewById<ImageView>(R.id.faceSuccessTips)
        faceViewFinder.visibility = View.GONE
        faceVerifyTips.visibility = View.VISIBLE

        val url = faceVerifyExt?.checkSucceedImg

        // Falls back to a fixed image when the extension gives no success image.
        val finalUrl = if (url.isNullOrEmpty()) "https://assets.example/icon_check_succeed.png" else url

        Glide.with(this)
            .load(finalUrl)
            .diskCacheStrategy(DiskCacheStrategy.RESULT)
            .into(faceVerifyTips)

        delay(1000)
        setResultAndFinish(true, faceDesc)
    }

    private val textureListener: TextureView.SurfaceTextureListener = object : TextureView.SurfaceTextureListener {
        override fun onSurfaceTextureAvailable(
            texture: SurfaceTexture,
            width: Int,
            height: Int
        ) {
            // Only this callback acts. It performs the setup that openCameraWhenReady deferred.
            setUpCameraOutputs(width, height)
        }

        override fun onSurfaceTextureSizeChanged(
            texture: SurfaceTexture,
            width: Int,
            height: Int
        ) {
        }

        override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
            // Returning true lets the TextureView release the SurfaceTexture itself.
            return true
        }

        override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {
        }
    }

    /**
     * Holds a single permit. The permit is taken before openCamera and returned by a state
     * callback, and releaseCamera waits on it.
     */
    private val cameraLock = Semaphore(1)

    /**
     * Uploads only when outputPath is set, the file exists and its bytes were read. Each upload
     * generates a new AES key, encrypts the video with it, and RSA-encrypts the key with
     * rsaPublicKey.
     */
    private fun startRemoteVerify() {
        resetPreviewViews()
        outputPath?.run {
            if (File(this).exists()) {
                CryptoUtils.readFileBytes(File(this))?.let { byteVideo ->
                    val password = CryptoUtils.generateAesKey()
                    GlobalScope.launch(Dispatchers.Main) {
                        topVerifyTips.setText(R.string.verify_do_network)

                        if (transactionId == null) {
                            return@launch
                        }

                        val api = AuthProcessApi()
                        val extInfo = AuthProcessExtInfo()
                        extInfo.videoStr = CryptoUtils.encryptByAes(byteVideo, password)
                        extInfo.userEncryptAESKey =
                            CryptoUtils.encryptByRsa(password, rsaPublicKey)

                        val bodyParams = api.buildAuthProcessJson(
                            transactionId, baseNetJson, extInfo
                        )

                        val processApi = AuthProcessApi()

                        val resp = processApi.requestAuthProcess(envTag, bodyParams)

                        /**
                         * 这里图片识别成功，需要判定弹框Dialog是否显示，
                         * 显示则不取消Dialog
                         */
                        if (retainVerifyDialog?.dialog?.isShowing == true) {
                            return@launch
                        }

                        // With a successful response, an authStatus of 1 shows the success view.
                        // Any other status finishes only when faceVerifyType is the default type;
                        // otherwise only the tip text changes.
                        if (resp != null && resp.isSuccess) {
                            val data = resp.data
                            if (data?.authStatus == 1) {
                                //脸部识别成功
                                showFaceVerifySucceed(resp.data?.authStatus)
                            } else if (faceVerifyType == FaceVerifyConstants.defaultAuthType) {
                                finishVerify(resp.data?.authStatus)
                            }
                        } else {
                            showToast("code is ${resp?.code} message is ${resp?.msg}")
                            previewShadowRegion.visibility = View.GONE
                            showVerifyButton()
                            // The camera was released when the countdown ended. setUpCameraOutputs
                            // restarts the background thread itself before opening, so the user
                            // can retry.
                            openCameraWhenReady()
                        }
                        topVerifyTips.setText(R.string.tips_doing_verify)
                    }
                }
            }
        }
    }

    /**
     * Runs on the main thread. If a dialog released the camera, it reopens it first, and the
     * 1.5-second delay gives the open and the preview session time to finish. Without permissions
     * nothing starts. When the timer finishes, recording stops, the camera is released and the
     * upload begins.
     */
    private fun startVerifyCountDown() {
        GlobalScope.launch(Dispatchers.Main) {
            if (mediaRecorder == null || cameraDevice == null) {
                openCameraWhenReady()
            }

            delay(1500)

            if (hasPermissions(FaceVerifyConstants.permissionList)) {
                val faceVerifyTipCountDown = findViewById<TextView>(R.id.tv_count_down)
                countDownTimer = CountdownButtonTimer(
                    faceVerifyTipCountDown,
                    object : CountdownListener {
                        override fun onCountdownFinished() {
                            stopRecording()
                            resetVerifyState()
                            startRemoteVerify()
                            countDownTimer = null
                        }
                    }
                )
                countDownTimer?.start()
                startRecording()
            }
        }
    }

    /**
     * Intent extra keys that onCreate reads; callers must put their values under these keys.
     */
    companion object {

        const val REQUEST_TRANSACTION_ID = "request_transactionId"

        const val RSA_PUBLIC_KEY = "rsa_public_key"

        const val FACE_VERIFY_TYPE = "face_verify_type"

        const val FACE_VERIFY_EXT = "face_verify_ext"

        const val BASE_NET_JSON = "base_net_json"

        const val ENV_TAG = "env_tag"

    }


}
