/*
 * Runs a landscape video-capture screen for vehicle certification. It reads a CarCertEntity from
 * the launching intent, turns it into an OcrParseParam for OcrPresenterImpl, and then redraws
 * itself from the presenter's callbacks. Startup order matters: the presenter must exist before
 * the config is requested and before the click handlers run. The shared `status` field, set only
 * in updateStatus, decides which views are visible and what each click does. imagePath and
 * rotation hold the current media and its angle, and a success or error result opens
 * CertResultActivity.
 */
package com.cytavel.middle.securitycenter.horizontal

import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.ads.ext.gone
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.presenter.base.IBasePresenter
import com.cytavel.ui.view.ext.show
import com.cytavel.middle.securitycenter.R
import com.cytavel.middle.securitycenter.activity.CertResultActivity
import com.cytavel.middle.securitycenter.entity.CarCertEntity
import com.cytavel.middle.securitycenter.entity.CertFinishEvent
import com.cytavel.middle.securitycenter.horizontal.util.ShootHintFormatter
import com.cytavel.middle.securitycenter.horizontal.transformation.RotateTransformation
import com.cytavel.middle.securitycenter.horizontal.transformation.RoundedCornerTransformation
import com.cytavel.middle.securitycenter.horizontal.model.OcrModelConfig
import com.cytavel.middle.securitycenter.horizontal.model.OcrParseParam
import com.cytavel.middle.securitycenter.horizontal.present.OcrPresenter
import com.cytavel.middle.securitycenter.horizontal.present.OcrPresenterImpl
import com.alnovel.business.driverauth.camera.FixedTextureVideoView
import com.alnovel.business.widget.cornerlayout.RCRelativeLayout
import com.cytavel.ui.widget.HMUICircularProgressBar
import com.cytavel.vehicle.ui.util.DpUtils2
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.math.min

/**
 * Implements OcrPresenter.OcrView so the presenter can push status changes, the loaded config,
 * captured media paths and the final success or error back into this screen.
 */
public class PrepareTakeVideoActivity : BaseActivity(), OcrPresenter.OcrView {
    /**
     * Set in initPresenter. Every use goes through ?., so a call made before then does nothing
     * instead of throwing.
     */
    private var presenter: OcrPresenter? = null
    /**
     * Last value passed to updateStatus, starting at 0 (STATUS_TAKE_PHOTO). The click handlers
     * branch on it, so it must match what is on screen.
     */
    private var status = 0
    private var parseParam: OcrParseParam? = null
    /**
     * Stays null until onModelConfigLoaded. Until then, texts read from it are null and
     * refreshPreview loads a null URL.
     */
    private var ocrConfig: OcrModelConfig? = null

    /**
     * Read from the CAR_CERT_KEY extra. It is null when the extra is absent, and every read of it
     * is null-safe, so its fields fall back to the defaults chosen below.
     */
    private var mCarCertEntity: CarCertEntity? = null

    override fun getLayoutId(): Int = R.layout.scl_activity_prepare_take_video

    /**
     * initPresenter runs first because both requestOcrConfig and the click listeners call the
     * presenter. The EventBus registration is undone in onDestroy.
     */
    override fun getExtendValue() {
        super.getExtendValue()
        initPresenter()
        setStatusBarColor(R.color.color_000000)
        requestOcrConfig()
        bindClickListeners()
        EventBus.getDefault().register(this)
    }

    override fun onStatusChanged(status: Int) {
        updateStatus(status)
    }

    /**
     * Hides the loading shown by requestOcrConfig. Builds the preview config locally from
     * mCarCertEntity's video settings. ocrType 102 makes showImage treat later paths as video, and
     * onRetake then hands control back to the presenter.
     */
    override fun onModelConfigLoaded(ocrModelConfig: OcrModelConfig) {
        hideLoading()
        val config = OcrModelConfig()
        config.modelName = "拍摄要求"
        config.ocrDetailMsg = ShootHintFormatter.buildSpannableText(mCarCertEntity?.videoConfig)
        config.registerDescribe = "请从车辆左前方进行拍摄"
        config.defaultIcon = -1
        config.certificateType = "1"
        config.ocrType = 102

        var defaultImg =
                "https://static.example/resource/11371/JA_th_251B2E03-14B6-4877-8E1E-1BFC6E70B39F.png?x-oss-process=image/quality,q_80"

        // The Elvis fallback means url is never null after this line. defaultUrl keeps the raw
        // placeholder value, which may be null.
        config.url = mCarCertEntity?.videoConfig?.vehiclePlaceholderPic?:defaultImg
        config.defaultUrl = mCarCertEntity?.videoConfig?.vehiclePlaceholderPic

        ocrConfig = config
        presenter?.onRetake()
    }

    /**
     * Resets rotation to 0 so rotateImage starts from upright for each new path. With ocrType 102
     * the path goes to the video view; otherwise it is shown as a center-cropped image with
     * corners rounded by 8dp.
     */
    override fun showImage(path: String) {
        imagePath = path
        rotation = 0f
        when {
            path.isNullOrEmpty() -> {
            }
            ocrConfig?.ocrType == 102 -> {
                showVideo(path)
            }
            else -> {
                findViewById<ImageView>(R.id.iv_ocr)?.show()
                findViewById<RCRelativeLayout>(R.id.rl_video)?.gone()
                Glide.with(this)
                        .load(path)
                        .transform(
                                CenterCrop(this),
                                RoundedCornerTransformation(this, DpUtils2.dpToPx(8))
                        )
                        .into(findViewById<ImageView>(R.id.iv_ocr))
            }
        }
        // An empty path falls back to the placeholder preview
        if (path.isNullOrEmpty()) {
            refreshPreview()
        }

    }

    /**
     * Unlike showImage, this applies only the rotation transform, with no crop or rounded corners,
     * so the rotated frame is shown whole.
     */
    private fun loadImage(path: String, rotation: Float) {
        Glide.with(this)
                .load(path)
                .transform(RotateTransformation(this, rotation))
                .into(findViewById<ImageView>(R.id.iv_ocr))

    }

    /**
     * The video is started only when the rl_video container exists. iv_ocr is hidden either way,
     * so video and image never show together.
     */
    private fun showVideo(path: String) {
        findViewById<RCRelativeLayout>(R.id.rl_video)?.let {
            it.show()
            findViewById<FixedTextureVideoView>(R.id.vv_video)?.setVideoPath(path)
            findViewById<FixedTextureVideoView>(R.id.vv_video)?.start()
        }
        findViewById<ImageView>(R.id.iv_ocr)?.gone()
    }

    /**
     * Each branch sets visibility for the same group of views, so one call fully defines the
     * screen for that state. A value with no branch only updates status and the final button
     * check.
     */
    private fun updateStatus(status: Int) {
        this.status = status
        when (status) {
            STATUS_TAKE_PHOTO -> {// 拍照前
                findViewById<TextView>(R.id.text_top)?.run {
                    show()
                    text = ocrConfig?.modelName
                }
                findViewById<TextView>(R.id.tv_desc)?.run {
                    show()
                    text = ocrConfig?.ocrDetailMsg
                }
                findViewById<TextView>(R.id.tv_title)?.run {
                    // isCountdownEnabled returns true, so this always picks the shoot-position
                    // hint.
                    text = getString(if (isCountdownEnabled()) R.string.tips_video_shoot_position else R.string.tips_video_requirement)
                }
                findViewById<TextView>(R.id.tv_confirm)?.gone()
                findViewById<TextView>(R.id.tv_error_tip)?.gone()
                findViewById<ImageView>(R.id.iv_state_icon)?.gone()
                findViewById<HMUICircularProgressBar>(R.id.hmuiprogressbar)?.gone()
                findViewById<ImageView>(R.id.iv_retry)?.gone()
                findViewById<TextView>(R.id.button2)?.gone()
                findViewById<TextView>(R.id.button1)?.gone()
            }
            STATUS_TAKE_PHOTO_SUCC -> {// 拍摄完成
                findViewById<TextView>(R.id.text_top)?.run {
                    show()
                    this.text = getString(R.string.tips_video_shoot_title)
                }
                findViewById<TextView>(R.id.tv_title)?.text = getString(R.string.tips_video_shoot_done)
                findViewById<TextView>(R.id.tv_confirm)?.run {
                    show()
                    text = getString(R.string.tips_video_confirm)
                }
                findViewById<TextView>(R.id.button1)?.show()
                findViewById<TextView>(R.id.button2)?.show()
                findViewById<TextView>(R.id.tv_desc)?.gone()
                findViewById<TextView>(R.id.tv_error_tip)?.gone()
                findViewById<ImageView>(R.id.iv_state_icon)?.gone()
                findViewById<HMUICircularProgressBar>(R.id.hmuiprogressbar)?.gone()
                findViewById<ImageView>(R.id.iv_retry)?.gone()
            }
            STATUS_UPLOAD -> {// 提交
                findViewById<TextView>(R.id.text_top)?.run {
                    show()
                    this.text = getString(R.string.tips_video_shoot_title)
                }
                // When the countdown is enabled, a fixed time-estimate suffix is appended to the
                // uploading title.
                findViewById<TextView>(R.id.tv_title)?.text = getString(R.string.tips_video_uploading) + if(isCountdownEnabled()) "(预计10s)" else ""
                findViewById<TextView>(R.id.tv_confirm)?.run {
                    show()
                    text = getString(R.string.tips_video_confirm)
                }
                findViewById<TextView>(R.id.button1)?.show()
                findViewById<TextView>(R.id.button2)?.show()

                findViewById<TextView>(R.id.tv_desc)?.gone()
                findViewById<TextView>(R.id.tv_error_tip)?.gone()
                findViewById<ImageView>(R.id.iv_state_icon)?.gone()

                findViewById<HMUICircularProgressBar>(R.id.hmuiprogressbar)?.show()
                findViewById<ImageView>(R.id.iv_retry)?.gone()
            }
            STATUS_UPLOAD_ERROR -> {//上传出错
                findViewById<TextView>(R.id.text_top)?.run {
                    show()
                    this.text = getString(R.string.tips_video_shoot_title)
                }
                findViewById<TextView>(R.id.tv_title)?.text = getString(R.string.tips_video_upload_failed)
                findViewById<ImageView>(R.id.iv_state_icon)?.run {
                    show()
                    this.setImageResource(R.drawable.scl_ic_failure)
                }

                findViewById<TextView>(R.id.button1)?.show()
                findViewById<TextView>(R.id.button2)?.show()
                findViewById<TextView>(R.id.tv_confirm)?.run {
                    show()
                    text = getString(R.string.tips_video_confirm)
                }
                findViewById<TextView>(R.id.tv_desc)?.gone()
                findViewById<HMUICircularProgressBar>(R.id.hmuiprogressbar)?.gone()
                findViewById<ImageView>(R.id.iv_retry)?.gone()
                findViewById<TextView>(R.id.tv_error_tip)?.gone()
            }
            // This is the only state that hides text_top and shows iv_retry. The error text falls
            // back to an empty string when ocrConfig or its errorMsg is null.
            STATUS_UPLOAD_ERROR_WITH_IMAGE -> {
                findViewById<TextView>(R.id.tv_title)?.run {
                    show()
                    text = getString(R.string.tips_video_confirm)
                }
                findViewById<TextView>(R.id.tv_confirm)?.run {
                    show()
                    text = getString(R.string.tips_video_retake)
                }
                findViewById<TextView>(R.id.button1)?.show()
                findViewById<TextView>(R.id.button2)?.show()
                findViewById<TextView>(R.id.tv_error_tip)?.run {
                    text = ocrConfig?.errorMsg ?: ""
                    show()
                }
                findViewById<ImageView>(R.id.iv_retry)?.show()

                findViewById<TextView>(R.id.text_top)?.gone()
                findViewById<ImageView>(R.id.iv_state_icon)?.gone()
                findViewById<TextView>(R.id.tv_desc)?.gone()
                findViewById<HMUICircularProgressBar>(R.id.hmuiprogressbar)?.gone()
            }
            STATUS_UPLOADED -> {// 上传完成
                findViewById<TextView>(R.id.text_top)?.run {
                    show()
                    this.text = getString(R.string.tips_video_shoot_title)
                }
                findViewById<TextView>(R.id.tv_title)?.run {
                    show()
                    text = getString(R.string.tips_video_uploaded)
                }
                findViewById<TextView>(R.id.tv_confirm)?.run {
                    show()
                    text = getString(R.string.tips_video_confirm)
                }
                findViewById<TextView>(R.id.button1)?.show()
                findViewById<TextView>(R.id.button2)?.show()
                findViewById<TextView>(R.id.tv_error_tip)?.gone()
                findViewById<ImageView>(R.id.iv_state_icon)?.run {
                    show()
                    this.setImageResource(R.drawable.scl_ic_right)
                }
                findViewById<TextView>(R.id.tv_desc)?.gone()
                findViewById<HMUICircularProgressBar>(R.id.hmuiprogressbar)?.gone()
                findViewById<ImageView>(R.id.iv_retry)?.gone()
            }
            // text_top falls back to tips_ocr_take_photo only when ocrConfig or its modelName is
            // null.
            STATUS_IMAGE_PREVIEW -> {// 图片预览状态
                findViewById<TextView>(R.id.text_top)?.run {
                    show()
                    text = ocrConfig?.modelName ?: getString(R.string.tips_ocr_take_photo)
                }
                findViewById<TextView>(R.id.tv_desc)?.run {
                    show()
                    text = ocrConfig?.ocrDetailMsg
                }
                findViewById<TextView>(R.id.tv_title)?.run {
                    text = getString(R.string.tips_ocr_detail_use_photo)
                }
                findViewById<TextView>(R.id.button2)?.gone()
                findViewById<TextView>(R.id.button1)?.gone()
                findViewById<TextView>(R.id.tv_confirm)?.gone()
                findViewById<TextView>(R.id.tv_error_tip)?.gone()
                findViewById<ImageView>(R.id.iv_state_icon)?.gone()
                findViewById<HMUICircularProgressBar>(R.id.hmuiprogressbar)?.gone()
                findViewById<ImageView>(R.id.iv_retry)?.gone()
            }
        }
        // Runs after every branch. Because isCountdownEnabled returns true, button1 and button2
        // end up hidden in every state, including those that just showed them.
        if (isCountdownEnabled()) {
            findViewById<TextView>(R.id.button2)?.gone()
            findViewById<TextView>(R.id.button1)?.gone()
        }
    }

    /**
     * Current media path from showImage. It is empty after the placeholder trigger in onResume.
     */
    private var imagePath: String? = null
    /**
     * Clockwise angle in degrees, kept in 0, 90, 180 or 270 by rotateImage and reset to 0 by
     * showImage.
     */
    private var rotation: Float = 0f
    /**
     * Switches to preview and loads the placeholder URL from ocrConfig, not imagePath.
     */
    private fun showImageState() {
        updateStatus(STATUS_IMAGE_PREVIEW)
        refreshPreview()
    }

    /**
     * Reloads imagePath at the current rotation. If no path was recorded, only the status changes.
     */
    private fun showErrorState() {
        updateStatus(STATUS_UPLOAD_ERROR_WITH_IMAGE)
        imagePath?.run {
            loadImage(this, rotation)
        }
    }

    /**
     * Steps 90 degrees per call and wraps: 0→90→180→270, then (90+270)%360 = 0. An empty path
     * leaves the angle untouched.
     */
    private fun rotateImage() {
        val currentImage = imagePath
        if (!currentImage.isNullOrEmpty()) {
            this.rotation = (90f + rotation) % 360
            loadImage(currentImage, rotation)
        }
    }

    /**
     * bizScene is fixed to "201", the same value as CERTIFICATE_TYPE_VEHICLE, so the iv_confirm
     * check depends only on needPersuad. shootTime defaults to 5 when the entity or its
     * videoConfig is missing.
     */
    private fun initPresenter() {
        mCarCertEntity = intent?.getParcelableExtra(CAR_CERT_KEY)
        Log.i("xxxx,", "initPresenter mCarCertEntity is " + mCarCertEntity)
        parseParam = OcrParseParam()
        parseParam?.run {
            plateNum = mCarCertEntity?.plateNum
            bizScene = "201"
            shootTime = mCarCertEntity?.videoConfig?.camera_recordingtime ?: 5
            previewNotice = mCarCertEntity?.videoConfig?.preview_notice
        }
        presenter = OcrPresenterImpl(this, this)
        presenter?.applyParseParam(parseParam)
        // The presenter is handed to BaseActivity as an IBasePresenter through an explicit cast.
        setPresenter(presenter as IBasePresenter)
    }

    /**
     * The loading indicator shown here is hidden in onModelConfigLoaded.
     */
    private fun requestOcrConfig() {
        showLoading()
        presenter?.loadModelConfig()
    }

    private fun bindClickListeners() {
        // tv_cancel and tv_close both just ask the presenter to close.
        findViewById<TextView>(R.id.tv_cancel)?.setOnClickListener {
            presenter?.onClose()
        }
        findViewById<TextView>(R.id.tv_close)?.setOnClickListener {
            presenter?.onClose()
        }
        // In the before-shooting state this either shows ll_confirm_tips (when needPersuad is "1")
        // or closes. In any other state it retakes.
        findViewById<ImageView>(R.id.iv_confirm)?.setOnClickListener {
            if (status == STATUS_TAKE_PHOTO) {
                if (parseParam?.bizScene == CERTIFICATE_TYPE_VEHICLE && parseParam?.needPersuad == "1") {
                    findViewById<LinearLayout>(R.id.ll_confirm_tips)?.visibility = View.VISIBLE
                } else {
                    presenter?.onClose()
                }
            } else {
                presenter?.onRetake()
            }
        }
        // The else branch covers STATUS_TAKE_PHOTO, STATUS_UPLOADED and both error states, so a
        // tap in those states starts a capture.
        findViewById<LinearLayout>(R.id.ll_shoot)?.setOnClickListener {
            Log.i("xxxx,", "mCurrentStatus is " + status)
            when (status) {
                STATUS_TAKE_PHOTO_SUCC -> {// 结果
                    presenter?.onConfirm()
                }
                STATUS_UPLOAD -> {// 提交中
                    showToast("视频上传中，请勿重复点击")
                }
                STATUS_IMAGE_PREVIEW -> {//图片预览
                    showErrorState()
                }
                else -> {// 拍摄中
                presenter?.onCapture() }
            }
        }
        // Acts only in the three listed states. Taps in any other state are ignored.
        findViewById<TextView>(R.id.tv_confirm)?.setOnClickListener {
            when (status) {
                STATUS_TAKE_PHOTO_SUCC -> {// 结果
                    presenter?.onCapture()
                }
                STATUS_UPLOAD -> {// 提交中
                    showToast("视频上传中，请稍等")
                }
                STATUS_UPLOAD_ERROR_WITH_IMAGE -> {//拍照重试
                    presenter?.onCapture()
                }
            }
        }
        findViewById<ImageView>(R.id.iv_retry)?.setOnClickListener {
            showImageState()
        }
        // In preview, the return@setOnClickListener skips the rotation. In every other state a tap
        // rotates imagePath by 90 degrees.
        findViewById<TextView>(R.id.button2)?.setOnClickListener {
            when (status) {
                STATUS_IMAGE_PREVIEW -> {
                    return@setOnClickListener
                }
            }
            rotateImage()
        }
    }

    /**
     * The video container is hidden only if it is visible, and the image view is always loaded.
     * The URL prefers url over defaultUrl, with no rotation or cropping applied.
     */
    private fun refreshPreview() {
        val rlVideo = findViewById<RCRelativeLayout>(R.id.rl_video)
        rlVideo?.takeIf { it.visibility == View.VISIBLE }?.let {
            it.visibility = View.GONE
            findViewById<ImageView>(R.id.iv_ocr)?.visibility = View.VISIBLE
        }
        findViewById<ImageView>(R.id.iv_ocr)?.run {
            val requestManager = Glide.with(this@PrepareTakeVideoActivity)
            val urlToLoad = ocrConfig?.url ?: ocrConfig?.defaultUrl
            requestManager.load(urlToLoad).into(this)
        }

    }

    private var immersionBar: ImmersionBar? = null

    /**
     * On API 23 and above it also asks for light status-bar icons. Any exception is printed and
     * swallowed so the screen still opens; in that case immersionBar stays null and the destroy in
     * onDestroy is skipped.
     */
    private fun setStatusBarColor(@ColorRes resId: Int) {
        try {
            immersionBar = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ImmersionBar.with(this)
                        .statusBarDarkFont(false)
                        .statusBarColor(resId)
            } else {
                ImmersionBar.with(this)
                        .statusBarColor(resId)
            }).fitsSystemWindows(true).apply { init() }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns the shorter display side whatever the orientation. For example, 1080×2340 gives
     * 1080.
     */
    private fun getScreenSize(): Int {
        return min(Resources.getSystem().displayMetrics.widthPixels, Resources.getSystem().displayMetrics.heightPixels)
    }

    /**
     * Full screen height minus the status and navigation bar heights. rotateLayout uses it as the
     * rotated content's width.
     */
    private fun getContentHeight(): Int = ScreenUtils.getScreenHeight() - ImmersionBar.getStatusBarHeight(this) - ImmersionBar.getNavigationBarHeight(this)

    /**
     * Opens the result screen with success false and the message under "code". onRetake is posted
     * to the main looper, so it runs after this callback returns, and this activity stays open.
     */
    override fun onError(msg: String?) {
        startActivity(Intent(this, CertResultActivity::class.java).also {
            it.putExtra("success", false)
            it.putExtra("code", msg)
        })
        Handler(Looper.getMainLooper()).post {
            presenter?.onRetake()
        }
    }

    /**
     * Opens the result screen with success true and code 0. finish is posted so it runs after
     * startActivity has been issued.
     */
    override fun onSuccess(url: String) {
        startActivity(Intent(this, CertResultActivity::class.java).also {
            it.putExtra("success", true)
            it.putExtra("code", 0)
        })
        Handler(Looper.getMainLooper()).post {
            finish()
        }
    }

    /**
     * Only RESULT_OK results reach the presenter. Cancelled or failed results are dropped here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        presenter?.onActivityResult(requestCode, data)
    }

    /**
     * Sent on the main thread. An event with again true keeps this screen open for another
     * attempt; otherwise it closes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCertFinish(event: CertFinishEvent) {
        Log.i("xxxx,", "onCertFinish again is " + event.again)
        if (!event.again) {
            finish()
        }
    }

    /**
     * Undoes the EventBus registration from getExtendValue and releases the video view so playback
     * does not outlive the activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        findViewById<FixedTextureVideoView>(R.id.vv_video)?.release(true)
        immersionBar?.destroy()
    }

    override fun onPause() {
        super.onPause()
        findViewById<FixedTextureVideoView>(R.id.vv_video)?.pause()
    }

    /**
     * The layout is rotated again on every resume. Video resumes only if its container is visible.
     * Outside STATUS_TAKE_PHOTO_SUCC with no recorded path, the empty showImage call shows the
     * placeholder.
     */
    override fun onResume() {
        super.onResume()
        rotateLayout()
        val rlVideo = findViewById<RCRelativeLayout>(R.id.rl_video)
        if (rlVideo?.visibility == View.VISIBLE) {
            findViewById<FixedTextureVideoView>(R.id.vv_video)?.resume()
        }
        if (status != STATUS_TAKE_PHOTO_SUCC && TextUtils.isEmpty(imagePath)) {
            showImage("")// 手动触发预览图片
        }
    }

    /**
     * 是否启用倒计时
     */
    private fun isCountdownEnabled() : Boolean {
        return true
    }
    /**
     * Sizes content_group to contentHeight×screenSize and rotates it 90 degrees clockwise about
     * its top-left corner, which moves it left by its height. translationX = screenSize moves it
     * back. Example: for a 1080×2340 screen with 80px and 130px bars, the 2130×1080 group ends up
     * covering x 0–1080 and y 0–2130.
     */
    private fun rotateLayout() {
        val screenSize = getScreenSize()
        val contentHeight = getContentHeight()
        findViewById<ConstraintLayout>(R.id.content_group)?.run {
            layoutParams = FrameLayout.LayoutParams(contentHeight, screenSize)
            pivotX = 0f
            pivotY = 0f
            this.rotation = 90f
            translationX = screenSize.toFloat()
        }
    }

    /**
     * The status codes are not in flow order: the plain upload error is 5 and the error-with-image
     * state is 4.
     */
    companion object {
        /**
         * Intent extra key under which the parcelable CarCertEntity arrives.
         */
        const val CAR_CERT_KEY = "carCert"
        const val CERTIFICATE_TYPE_VEHICLE = "201"
        /**
         * 拍摄前
         */
        const val STATUS_TAKE_PHOTO = 0

        /**
         * 拍摄结果
         */
        const val STATUS_TAKE_PHOTO_SUCC = 1

        /**
         * 上传中
         */
        const val STATUS_UPLOAD = 2

        /**
         * 上传成功
         */
        const val STATUS_UPLOADED = 3

        /**
         * 上传失败
         */
        const val STATUS_UPLOAD_ERROR = 5

        /**
         * 上传失败，并保留着图片
         */
        const val STATUS_UPLOAD_ERROR_WITH_IMAGE = 4

        /**
         * 图片预览状态
         */
        const val STATUS_IMAGE_PREVIEW = 6

    }


}
