/*
 * Drives a timed video capture screen. getExtendValue reads the intent extras, registers the
 * presenter, requests camera and storage permission and lays out the mask and guide animation.
 * Once permission is granted, a CameraPreview is added and sized to the camera's preview aspect. A
 * shoot click prepares the recorder and starts the guide animation, whose end callback stops
 * recording, hands the file to the presenter for upload and closes the screen. All camera work
 * goes through the CameraManager2 singleton, and the recording flag gates new shoots.
 */
package com.cytavel.middle.securitycenter.horizontal

import android.app.Activity
import android.os.Bundle
import android.text.Spanned
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.gyf.barlibrary.ImmersionBar
import com.cytavel.atlas.utils.DoubleTapGuard
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.presenter.base.IBasePresenter
import com.cytavel.middle.securitycenter.R
import com.cytavel.middle.securitycenter.horizontal.camera.CameraManager2
import com.cytavel.middle.securitycenter.horizontal.util.ShootHintFormatter
import com.cytavel.middle.securitycenter.horizontal.present.record.RecordContract
import com.cytavel.middle.securitycenter.horizontal.present.video.TakeVideoPresenterImpl
import com.cytavel.middle.securitycenter.horizontal.widget.CameraMaskAnimation
import com.cytavel.middle.securitycenter.horizontal.widget.SeCameraMaskView
import com.cytavel.publicbundle.utils.DensityUtils
import com.cytavel.vehicleplatform.utils.getDp

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.jetbrains.anko.internals.AnkoInternals

class TakeVideoActivity : BaseActivity(), View.OnClickListener, PermissionRequester.PermissionCallback2, RecordContract.View2 {
    /**
     * The presenter is created lazily, with this activity as both context and view.
     */
    private val presenter: RecordContract by lazy {
        TakeVideoPresenterImpl(this, this)
    }
    private var immersionBar: ImmersionBar? = null
    private var cameraPreview: CameraPreview? = null
    private var videoPath: String? = null
    /**
     * Passed to the guide animation as its record time; 5 is also the fallback used when the
     * intent carries no value.
     */
    private var shootingTime: Int = 5
    /**
     * True from a successful prepareRecorder until onPause or onDestroy; it is mirrored onto the
     * shoot button's selected state.
     */
    private var recording: Boolean = false
    private var previewNotice: String? = null
    /**
     * Time of the last accepted shoot click, in milliseconds; read and updated only by
     * isDoubleClick.
     */
    private var lastClickTime: Long = 0

    companion object {
        const val DEFAULT_VALUE = 0
        private const val SHOOTING_TIME_KEY = "Shooting_time"
        private const val PREVIEW_NOTICE_KEY = "preview_notice"
        private const val PARAMS_KEY = "params"
        private const val CALLBACK_ID_KEY = "callbackId"
        /**
         * A null extra is still stored under its key; for a null shootingTime, getIntExtra in
         * getExtendValue then returns its fallback of 5.
         */
        fun launch(context: Activity, requestCode: Int, params: String, callbackId: String? = null, shootingTime: Int? = null, previewNotice: String? = null) {
            AnkoInternals.internalStartActivityForResult(context,
                    TakeVideoActivity::class.java,
                    requestCode,
                    arrayOf(PARAMS_KEY to params,
                            CALLBACK_ID_KEY to callbackId,
                            SHOOTING_TIME_KEY to shootingTime,
                            PREVIEW_NOTICE_KEY to previewNotice))
        }
    }

    private fun updateRecording(recording: Boolean) {
        this.recording = recording
        findViewById<ImageView>(R.id.ivShoot)?.isSelected = this.recording
    }

    private fun startCameraTips() {
        PermissionRequester(this, this).requestCameraAndStorage()
    }

    private fun initCamera() {
        CameraManager2.instance.setDisplayOrientation(90)
        setupMaskView()
        setupAnimation()
    }

    /**
     * The mask covers the full screen around the presenter's camera size. A hint icon is drawn at
     * getHintPosition's (first, second) only when the presenter supplies a bitmap.
     */
    private fun setupMaskView() {
        findViewById<SeCameraMaskView>(R.id.maskView)?.apply {
            setTotalWidth(DensityUtils.getScreenWidth(this@TakeVideoActivity))
            setTotalHeight(DensityUtils.getScreenHeight(this@TakeVideoActivity))
            setCameraSize(presenter.getCameraWidth(), presenter.getCameraHeight())
            presenter.getHintBitmap()?.apply {
                setHintIcon(presenter.getHintPosition().first, presenter.getHintPosition().second, this)
            }
        }
    }

    private fun setupAnimation() {
        findViewById<CameraMaskAnimation>(R.id.guide_frame)?.apply {
            setDirection(90f)
            setRecordTime(shootingTime)
            setTotalWidth(DensityUtils.getScreenWidth(this@TakeVideoActivity))
            setTotalHeight(DensityUtils.getScreenHeight(this@TakeVideoActivity))
            setTopMargin(getDp(0).toFloat())
            setCameraSize(presenter.getCameraWidth(), presenter.getCameraHeight())
        }

    }

    /**
     * Runs when the guide animation ends. If stopRecording yields no path, nothing is uploaded and
     * the screen stays open.
     */
    private val onRecordFinish: () -> Unit = {
        videoPath = CameraManager2.instance.stopRecording()
        videoPath?.let {
            presenter.uploadVideo(it)
            finish()
        }
    }

    /**
     * First gate for every click, checked before the per-button logic in onClick.
     */
    private val clickThrottle = DoubleTapGuard()

    private  fun startTakeVideo(){
        GlobalScope.launch(Dispatchers.Main) {
            // failures while preparing the recorder are logged
            try {
                cameraPreview?.holder?.apply {
                    val prepare = CameraManager2.instance.prepareRecorder(this)
                    // Only an exact true starts recording; false or null leaves the shoot button
                    // idle.
                    if (prepare == true) {
                        updateRecording(true)
                        // start animation
                        findViewById<CameraMaskAnimation>(R.id.guide_frame)?.startAnimation(onRecordFinish)
                        withContext(Dispatchers.Main) {
                            // Colour tags in the hint resource are turned into styled text before
                            // display.
                            showCameraTip(ShootHintFormatter.parseColorTags(getString(R.string.camera_activity_hint1)) as Spanned)
                        }
                    }
                }
            } catch (e: Exception) {
                Log.e("xxxx,", "prepareRecorder failed", e)
            }
        }
    }

    /**
     * The window is 3200 ms and lastClickTime starts at 0, so the first click passes. A click at
     * 10000 is accepted and stored; one at 12000 (gap 2000) is rejected without updating the time;
     * one at 13300 (gap 3300) is accepted.
     */
    private fun isDoubleClick(): Boolean {
        return if (System.currentTimeMillis() - lastClickTime < 3200) {
            true
        } else {
            lastClickTime = System.currentTimeMillis();
            false
        }
    }

    /**
     * initCamera runs last so that setupAnimation sees shootingTime from the intent rather than
     * the field's initial 5.
     */
    override fun getExtendValue() {
        super.getExtendValue()
        setPresenter(presenter as IBasePresenter)
        startCameraTips()
        val params = intent.getStringExtra(PARAMS_KEY)
        shootingTime = intent.getIntExtra(SHOOTING_TIME_KEY, 5)
        previewNotice = intent.getStringExtra(PREVIEW_NOTICE_KEY)
        Log.i("xxxx,", "previewNotice is $previewNotice")
        Log.i("xxxx,", "shootingTime is $shootingTime")
        val callbackId = intent.getStringExtra(CALLBACK_ID_KEY)
        presenter.setParams(params)
        presenter.setCallbackId(callbackId)
        initCamera()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_take_video
    }

    override fun showCameraTip(tip: Spanned) {
        Log.i("xxxx,", "showCameraTip tip is $tip")
        findViewById<TextView>(R.id.textViewTip)?.text = tip
    }

    /**
     * This and the other View2 overrides below only forward to the interface's own bodies.
     */
    override fun setCameraReady(ready: Boolean) {
        super<RecordContract.View2>.setCameraReady(ready)
    }

    override fun showPreviewTip(tip: Spanned) {
        super<RecordContract.View2>.showPreviewTip(tip)
    }

    override fun setPreviewVisible(visible: Boolean) {
        super<RecordContract.View2>.setPreviewVisible(visible)
    }

    /**
     * On denial the screen closes, so no preview is ever created.
     */
    override fun onPermissionDenied() {
        finish()
    }

    fun setupClickListeners() {
        findViewById<ImageView>(R.id.ivShoot)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_back)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_flash)?.setOnClickListener(this)
    }

    override fun showLoading() {
        super<RecordContract.View2>.showLoading()
    }

    override fun hideLoading() {
        super<RecordContract.View2>.hideLoading()
    }

    override fun onClick(v: View?) {
        if (!clickThrottle.isNotDoubleTap()){
            return
        }
        when (v?.id) {
        R.id.ivShoot -> {
            // A shoot click must also pass the 3200 ms window and must not arrive while a
            // recording is running.
            if (isDoubleClick()) return
            if (recording) return
            startTakeVideo()
        }
        R.id.iv_back -> {
            finish()
        }
        R.id.iv_flash -> {
            // The button's selected state is the only record of the flash setting; the toggled
            // value is pushed to the camera.
            findViewById<ImageView>(R.id.iv_flash).isSelected = !findViewById<ImageView>(R.id.iv_flash).isSelected
            CameraManager2.instance.setFlashEnabled(findViewById<ImageView>(R.id.iv_flash).isSelected)
        }
    }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        immersionBar = ImmersionBar.with(this)
                .statusBarColor(R.color.transparent)
                .fitsSystemWindows(true)
        immersionBar?.init()
        setupClickListeners()
    }

    override fun onDestroy() {
        super.onDestroy()
        updateRecording(false)
        CameraManager2.instance.releaseCamera()
        immersionBar?.destroy()
    }

    override fun onPause() {
        super.onPause()
        // The returned path is discarded, so a recording interrupted by pause is not uploaded.
        // Resetting the flag allows a new shoot after resume.
        CameraManager2.instance.stopRecording()
        updateRecording(false)
    }

    override fun onResume() {
        super.onResume()
        // Shifts the tip by half the screen width minus 36 dp; on a 1080-pixel-wide screen at
        // density 3 that is 540 − 108 = 432 pixels.
        val x = presenter.getScreenWidth() / 2 - getDp(36)
        findViewById<TextView>(R.id.textViewTip)?.translationX = x.toFloat()
    }


    override fun onPermissionGranted() {
        // The preview surface is built only after permission. Its left margin of 26 dp is stored
        // by CameraPreview.
        cameraPreview = CameraPreview(this, presenter.getCameraWidth(), presenter.getCameraHeight(), getDp(26))
        findViewById<FrameLayout>(R.id.frameLayoutCameraShow)?.apply { addView(cameraPreview) }
        cameraPreview?.holder?.apply {
            // Preview also starts here directly, not only from surfaceChanged.
            CameraManager2.instance.startPreview(this@TakeVideoActivity, this, presenter.getCameraWidth(), presenter.getCameraHeight())
        }
        val point = CameraManager2.instance.getConfigManager().previewSize ?: return
        // Without a preview size, or with x equal to 0, the view keeps its default layout; the
        // zero check also guards the division below.
        if (point.x == 0) return
        cameraPreview?.apply {
            // Height fills the screen and width keeps the preview's aspect ratio. With a 1920x1080
            // preview and a screen height of 2340, the width is 1080 / 1920 × 2340 = 1316.25,
            // truncated to 1316.
            layoutParams?.width = (point.y.toDouble() / point.x * DensityUtils.getScreenHeight(this@TakeVideoActivity)).toInt()
            layoutParams?.height = DensityUtils.getScreenHeight(this@TakeVideoActivity)
            requestLayout()
        }
    }
}
