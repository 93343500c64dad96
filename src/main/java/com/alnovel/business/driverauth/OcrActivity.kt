/*
 * Runs a screen, laid out in landscape, where the user captures a document photo or a hand-held
 * video, confirms it and sees the recognition result, while the presenter drives each step.
 * getExtendValue builds the presenter from the intent's parse parameter. The overridden view
 * methods then take results in: setModelConfig supplies page text and default images, setTip the
 * captured media path, setState the numbered page state and setHandleListener the colours. Click
 * handlers read pageState to pick both the presenter call and the analytics event. The lifecycle
 * callbacks re-apply the rotation, log page enter and exit, and pause or release the preview
 * video. imagePath and rotation are shared by the preview, rotate and reload paths.
 */
package com.alnovel.business.driverauth

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.ui.view.ext.gone
import com.cytavel.ui.view.ext.isVisible
import com.cytavel.ui.view.ext.visible
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.mapbundle.LocationManager
import com.cytavel.ui.widget.HMUICircularProgressBar
import com.cytavel.vehicleplatform.utils.dp
import com.alnovel.business.driverauth.camera.FixedTextureVideoView
import com.alnovel.business.driverauth.handle.OcrResourceConfig
import com.alnovel.business.driverauth.presenter.ocr.OcrContract
import com.alnovel.business.driverauth.presenter.ocr.OcrPresenter
import com.alnovel.business.driverauth.transform.CircleTransformation
import com.alnovel.business.driverauth.transform.RotateTransformation
import com.alnovel.business.hybrid.model.OcrModelConfig
import com.alnovel.business.hybrid.model.OcrParseParam
import com.alnovel.business.ubt.DriverAuthClickUbtLogValues
import com.alnovel.business.ubt.DriverAuthPageOutUbtLogValues
import com.alnovel.business.ubt.DriverAuthPageUbtLogValues
import com.alnovel.business.ubt.DriverAuthUbt
import com.alnovel.business.url.H5UrlHelper
import com.alnovel.business.util.TypefaceCache
import com.alnovel.business.util.appendParams
import com.alnovel.business.util.appendUserParams
import com.alnovel.business.widget.cornerlayout.RCRelativeLayout
import org.jetbrains.anko.startActivityForResult

/**
 * Implements OcrContract.View2 so the presenter can push state, media and config into the page;
 * BaseActivity is given the layout through getLayoutId.
 */
class OcrActivity : BaseActivity(), OcrContract.View2 {

    /**
     * Only ever assigned an OcrPresenter in initPresenter; it stays null until getExtendValue
     * runs, and every call uses ?. so it is skipped before then.
     */
    private var presenter: OcrContract? = null

    /**
     * Null until setModelConfig. Before that the state texts are null, isSpecialOcrType is false,
     * and buildTrackParams sends an empty certificateType and photoType "2".
     */
    private var modelConfig: OcrModelConfig? = null
    /**
     * Kept so onDestroy can destroy the ImmersionBar built in setStatusBarColor; it stays null if
     * that setup threw.
     */
    private var statusBar: ImmersionBar? = null

    /**
     * Set by setState and read by every click handler and by page tracking: 0 guide, 1 photo
     * confirm, 2 identifying, 3 success, 4 failure, 5 shows the identify_failed text and 6 shows
     * the photo rule example.
     */
    private var pageState = 0

    //当前图片链接
    private var imagePath: String? = null

    //当前旋转角度
    private var rotation = 0f

    /**
     * Read by the back-button retention check and by getApplyMethod; null when the extra is
     * missing or is not an OcrParseParam.
     */
    private var parseParam: OcrParseParam? = null

    /**
     * Logs the retention dialog as shown when isShow is true and as left otherwise; both events
     * carry the common tracking params.
     */
    private fun trackRetentionPage(isShow: Boolean) {
        if (isShow) {
            DriverAuthUbt.trackPageHash(DriverAuthPageUbtLogValues.getPAGE_PHOTO_RENTENTION_VERSION(), buildTrackParams())
        } else {
            DriverAuthUbt.trackPageOutHash(DriverAuthPageOutUbtLogValues.getPAGE_PHOTO_RENTENTION_VERSION(), buildTrackParams())
        }
    }

    /**
     * Sent from the retention dialog's cancel button, together with the page-out event.
     */
    private fun trackOcrAlertCancel() {
        DriverAuthUbt.trackClickHash(DriverAuthClickUbtLogValues.getCLICK_OCR_ALERT_CANCEL_NEW(), buildTrackParams())
    }

    /**
     * Sent from the retention dialog's confirm button after the simplified apply page has been
     * opened.
     */
    private fun trackOcrAlertConfirm() {
        DriverAuthUbt.trackClickHash(DriverAuthClickUbtLogValues.getCLICK_OCR_ALERT_SURE_NEW(), buildTrackParams())
    }

    override fun getExtendValue() {
        // Order matters: initPresenter must run before requestModelConfig, which calls
        // presenter?.onStop() and would skip it while presenter is null.
        super.getExtendValue()
        initPresenter()
        setStatusBarColor(R.color.black)
        requestModelConfig()
        // Bound last. Each handler reads pageState at click time rather than at bind time, so
        // later setState calls change what the same tap does.
        bindClickListeners()
    }

    /**
     * 更新页面状态
     */
    override fun setState(nowState: Int) {
        // Compared before pageState is overwritten, so trackPageEnter fires only on a real
        // transition and repeating a state logs nothing. pageState starts at 0, so a first
        // setState(0) is not logged here and relies on onResume's trackPageEnter.
        val changed = nowState != pageState
        pageState = nowState
        if (changed) trackPageEnter()
        // Each branch sets the visibility of every shared widget, so the result does not depend on
        // the previous state. An unknown number changes no views but is still stored in pageState.
        when (nowState) {
            //引导页
            0 -> {
                // Guide: shows the model name and rule text from modelConfig; the main button
                // shows the hand-held text for the video type and the camera text otherwise.
                findViewById<TextView>(R.id.tv_gide_model_name)?.apply {
                    visible()
                    text = modelConfig?.modelName
                }
                findViewById<TextView>(R.id.tv_rule)?.apply {
                    visible()
                    text = modelConfig?.ocrDetailMsg
                }
                findViewById<TextView>(R.id.tv_button)?.text =
                    getString(if (isSpecialOcrType()) R.string.btn_hand_on_handle else R.string.btn_camera_handle)
                findViewById<TextView>(R.id.tv_dialog)?.gone()
                findViewById<TextView>(R.id.tv_error_detail)?.gone()
                findViewById<ImageView>(R.id.iv_result)?.gone()
                findViewById<HMUICircularProgressBar>(R.id.cpb_identify)?.gone()
                findViewById<ImageView>(R.id.iv_photo_rule)?.gone()
                findViewById<TextView>(R.id.tv_rotate)?.gone()
                findViewById<TextView>(R.id.tv_amplify)?.gone()
                findViewById<TextView>(R.id.tv_photo_rule)?.visible()
            }
            //照片确认
            1 -> {
                findViewById<TextView>(R.id.tv_gide_model_name)?.apply {
                    visible()
                    text = getString(if (isSpecialOcrType()) R.string.now_handle_type else R.string.now_use_type)
                }
                findViewById<TextView>(R.id.tv_button)?.text = getString(R.string.this_photo)
                findViewById<TextView>(R.id.tv_dialog)?.apply {
                    visible()
                    text = getString(R.string.cancel_this_photo)
                }
                findViewById<TextView>(R.id.tv_rotate)?.visible()
                findViewById<TextView>(R.id.tv_amplify)?.visible()
                findViewById<TextView>(R.id.tv_rule)?.gone()
                findViewById<TextView>(R.id.tv_error_detail)?.gone()
                findViewById<ImageView>(R.id.iv_result)?.gone()
                findViewById<HMUICircularProgressBar>(R.id.cpb_identify)?.gone()
                findViewById<ImageView>(R.id.iv_photo_rule)?.gone()
                findViewById<TextView>(R.id.tv_photo_rule)?.gone()
            }

            //识别中
            2 -> {
                findViewById<TextView>(R.id.tv_gide_model_name)?.apply {
                    visible()
                    text = getString(if (isSpecialOcrType()) R.string.now_handle_type else R.string.now_use_type)
                }
                // The video type appends a fixed wait hint to the identifying text; the photo type
                // gets the plain text.
                findViewById<TextView>(R.id.tv_button)?.text =
                    getString(R.string.identify_tip) + (if (isSpecialOcrType()) "(预计10s)" else "")
                findViewById<TextView>(R.id.tv_dialog)?.apply {
                    visible()
                    text = getString(R.string.cancel_this_photo)
                }
                findViewById<TextView>(R.id.tv_rotate)?.visible()
                findViewById<TextView>(R.id.tv_amplify)?.visible()
                findViewById<TextView>(R.id.tv_rule)?.gone()
                findViewById<TextView>(R.id.tv_error_detail)?.gone()
                findViewById<ImageView>(R.id.iv_result)?.gone()
                findViewById<HMUICircularProgressBar>(R.id.cpb_identify)?.visible()
                findViewById<ImageView>(R.id.iv_photo_rule)?.gone()
                findViewById<TextView>(R.id.tv_photo_rule)?.gone()
            }

            //识别失败
            4 -> {
                // Failure swaps the two buttons' labels: the main button shows cancel_this_photo
                // and tv_dialog shows again_handle. In this state llRoot calls onStart and
                // tv_dialog calls onCapture.
                findViewById<TextView>(R.id.tv_button)?.apply {
                    visible()
                    text = getString(R.string.cancel_this_photo)
                }
                findViewById<TextView>(R.id.tv_dialog)?.apply {
                    visible()
                    text = getString(R.string.again_handle)
                }
                // errorMsg falls back to an empty string, so a missing config clears any earlier
                // error text.
                findViewById<TextView>(R.id.tv_error_detail)?.text = modelConfig?.errorMsg ?: ""
                findViewById<TextView>(R.id.tv_error_detail)?.visible()
                findViewById<ImageView>(R.id.iv_photo_rule)?.visible()
                findViewById<TextView>(R.id.tv_rotate)?.visible()
                findViewById<TextView>(R.id.tv_amplify)?.visible()
                findViewById<TextView>(R.id.tv_gide_model_name)?.gone()
                findViewById<TextView>(R.id.tv_rule)?.gone()
                findViewById<ImageView>(R.id.iv_result)?.gone()
                findViewById<HMUICircularProgressBar>(R.id.cpb_identify)?.gone()
                findViewById<TextView>(R.id.tv_photo_rule)?.gone()
            }

            //识别成功
            3 -> {
                findViewById<TextView>(R.id.tv_gide_model_name)?.apply {
                    visible()
                    // Tests ocrType 102 directly, the same check that isSpecialOcrType makes.
                    text = getString(if (modelConfig?.ocrType == 102) R.string.now_handle_type else R.string.now_use_type)
                }
                findViewById<TextView>(R.id.tv_button)?.apply {
                    visible()
                    text = getString(R.string.identify_success)
                }
                findViewById<TextView>(R.id.tv_dialog)?.apply {
                    visible()
                    text = getString(R.string.cancel_this_photo)
                }
                findViewById<ImageView>(R.id.iv_result)?.apply {
                    visible()
                    setImageResource(R.drawable.ic_success)
                }
                findViewById<TextView>(R.id.tv_rotate)?.visible()
                findViewById<TextView>(R.id.tv_amplify)?.visible()
                findViewById<TextView>(R.id.tv_rule)?.gone()
                findViewById<TextView>(R.id.tv_error_detail)?.gone()
                findViewById<HMUICircularProgressBar>(R.id.cpb_identify)?.gone()
                findViewById<ImageView>(R.id.iv_photo_rule)?.gone()
                findViewById<TextView>(R.id.tv_photo_rule)?.gone()
            }

            5 -> {
                findViewById<TextView>(R.id.tv_gide_model_name)?.apply {
                    visible()
                    text = getString(if (modelConfig?.ocrType == 102) R.string.now_handle_type else R.string.now_use_type)
                }
                findViewById<TextView>(R.id.tv_button)?.text = getString(R.string.identify_failed)
                findViewById<TextView>(R.id.tv_dialog)?.apply {
                    visible()
                    text = getString(R.string.cancel_this_photo)
                }
                findViewById<ImageView>(R.id.iv_result)?.apply {
                    visible()
                    setImageResource(R.drawable.ic_failed)
                }
                findViewById<TextView>(R.id.tv_rotate)?.visible()
                findViewById<TextView>(R.id.tv_amplify)?.visible()
                findViewById<TextView>(R.id.tv_rule)?.gone()
                findViewById<TextView>(R.id.tv_error_detail)?.gone()
                findViewById<HMUICircularProgressBar>(R.id.cpb_identify)?.gone()
                findViewById<ImageView>(R.id.iv_photo_rule)?.gone()
                findViewById<TextView>(R.id.tv_photo_rule)?.gone()
            }

            6 -> {
                findViewById<TextView>(R.id.tv_gide_model_name)?.apply {
                    visible()
                    // Falls back to the add_handing text when modelConfig or its modelName is
                    // null.
                    text = modelConfig?.modelName ?: getString(R.string.add_handing)
                }
                findViewById<TextView>(R.id.tv_rule)?.apply {
                    visible()
                    text = modelConfig?.ocrDetailMsg
                }
                findViewById<TextView>(R.id.tv_button)?.text = getString(R.string.handle_camera_rule)
                findViewById<TextView>(R.id.tv_rotate)?.gone()
                findViewById<TextView>(R.id.tv_amplify)?.gone()
                findViewById<TextView>(R.id.tv_dialog)?.gone()
                findViewById<TextView>(R.id.tv_error_detail)?.gone()
                findViewById<ImageView>(R.id.iv_result)?.gone()
                findViewById<HMUICircularProgressBar>(R.id.cpb_identify)?.gone()
                findViewById<ImageView>(R.id.iv_photo_rule)?.gone()
                findViewById<TextView>(R.id.tv_photo_rule)?.visible()
            }
        }
        // Runs after the branch, so for the video type the rotate and amplify buttons stay hidden
        // in every state, overriding any visible() above.
        if (isSpecialOcrType()) {
            findViewById<TextView>(R.id.tv_rotate)?.gone()
            findViewById<TextView>(R.id.tv_amplify)?.gone()
        }
    }

    /**
     * 获取Rotate可用高度
     */
    private fun getAvailableHeight(): Int {
        // The value from ScreenUtils.getScreenHeight() has the status bar and navigation bar heights taken off.
        // The result is the width of the layout before it is rotated, so it becomes the on-screen
        // height.
        val screenWidth = ScreenUtils.getScreenHeight()
        val statusBarHeight = ImmersionBar.getStatusBarHeight(this)
        val navigationBarHeight = ImmersionBar.getNavigationBarHeight(this)
        // Example: a screen height of 2400 with an 80 px status bar and a 120 px navigation bar
        // gives 2200 px. That value is the layout width before rotateLayoutLandscape turns it by
        // 90 degrees.
        return screenWidth - statusBarHeight - navigationBarHeight
    }


    /**
     * 设置状态栏颜色（浅色文字）
     */
    private fun setStatusBarColor(@ColorRes statusBar: Int) {
        // Any exception while applying the bar is caught and printed, leaving this.statusBar null
        // so onDestroy skips destroy.
        try {
            // Light status bar text is requested only from API 23 up; below that only the colour
            // is set. fitsSystemWindows(true) applies in both cases.
            val immersionBar = if (Build.VERSION.SDK_INT >= 23) {
                ImmersionBar.with(this)
                    .statusBarDarkFont(false)
                    .statusBarColor(statusBar)
            } else {
                ImmersionBar.with(this).statusBarColor(statusBar)
            }.fitsSystemWindows(true)
            immersionBar.init()
            this.statusBar = immersionBar
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 初始化presenter
     */
    private fun initPresenter() {
        // A missing or wrong-typed extra gives null, which is still stored and passed to
        // showParseResult.
        val param = intent?.getSerializableExtra("key_parse_ocr_param") as? OcrParseParam
        parseParam = param
        presenter = OcrPresenter(this, this)
        presenter?.showParseResult(param)
        // Registered with BaseActivity only after showParseResult has received the parameter.
        setPresenter(presenter as BasePresenter?)
    }


    //点击事件
    private fun bindClickListeners() {
        // 留存弹窗取消按钮
        findViewById<TextView>(R.id.tv_persuade_cancel)?.setOnClickListener {
            // Logs the dialog exit and the cancel click, then calls presenter.onCapture;
            // ll_persuade itself is not hidden here.
            trackRetentionPage(false)
            trackOcrAlertCancel()
            presenter?.onCapture()
        }

        findViewById<TextView>(R.id.tv_confirm)?.setOnClickListener {
            // Opens the simplified apply page with the current city from LocationManager and fixed
            // bizScene and applyMethod values. It then logs and calls onCapture, just like the
            // cancel button.
            val list = arrayListOf(
                "cityCode" to LocationManager.getInstance().getCityCode(),
                "cityName" to LocationManager.getInstance().getCityName(),
                "bizScene" to "201",
                "applyMethod" to "10")
            openUrlWithParams("driver-apply-simplified", list)
            trackRetentionPage(false)
            trackOcrAlertConfirm()
            presenter?.onCapture()
        }

        //返回点击事件
        findViewById<ImageView>(R.id.iv_back)?.setOnClickListener {
            // In the guide state, back shows the retention dialog only when the param has bizScene
            // "201" and needPersuad "1", and otherwise calls onCapture. In every other state back
            // calls onCancel.
            if (pageState == 0) {
                val param = parseParam
                if (param != null && param.bizScene == "201" && param.needPersuad == "1") {
                    trackRetentionPage(true)
                    findViewById<LinearLayout>(R.id.ll_persuade)?.visibility = View.VISIBLE
                } else {
                    presenter?.onCapture()
                }
            } else {
                presenter?.onCancel()
            }
        }

        //确认按钮
        findViewById<LinearLayout>(R.id.llRoot)?.setOnClickListener {
            // States 0 and 4 call onStart, 1 calls onRetry and 6 reloads the stored photo; taps in
            // states 2, 3 and 5 do nothing.
            when (pageState) {
                1 -> {
                    presenter?.onRetry()
                }
                0, 4 -> {
                    presenter?.onStart()
                }
                6 -> {
                    reloadPhoto()
                }
            }
            // The event is chosen after the presenter call. If that call changes pageState
            // synchronously through setState, the logged event belongs to the new state.
            val event = when(pageState) {
                0 -> DriverAuthClickUbtLogValues.getCLICK_GUIDE_PHOTO_CONFIRM_NEW()
                1 -> DriverAuthClickUbtLogValues.getCLICK_CONFIRM_PHOTO_CONFIRM_NEW()
                4 -> DriverAuthClickUbtLogValues.getCLICK_OCR_FAILED_APPLY_AGAIN_NEW()
                else -> null
            }
            event?.let {
                DriverAuthUbt.trackClickHash(it, buildTrackParams())
            }
        }

        //重拍、重新选择照片按钮点击事件
        findViewById<TextView>(R.id.tv_dialog)?.setOnClickListener {
            // States 1 and 2 call onStart and state 4 calls onCapture. A click event is sent only
            // for states 1 and 4, so a tap during identifying starts over without being logged.
            when (pageState) {
                4 -> {
                    presenter?.onCapture()
                }
                1, 2 -> {
                    presenter?.onStart()
                }
            }
            val event = when(pageState) {
                1 -> DriverAuthClickUbtLogValues.getCLICK_APPLY_AGAIN_NEW()
                4 -> DriverAuthClickUbtLogValues.getCLICK_OCR_FAILED_APPLY_CANCEL_NEW()
                else -> null
            }
            event?.let {
                DriverAuthUbt.trackClickHash(it, buildTrackParams())
            }
        }

        //放大图片点击事件
        findViewById<ImageView>(R.id.iv_contents)?.setOnClickListener {
            // Both the photo and the amplify button go through doPreviewPhoto, which ignores taps
            // in state 6.
            doPreviewPhoto()
        }

        //放大按钮点击事件
        findViewById<TextView>(R.id.tv_amplify)?.setOnClickListener {
            doPreviewPhoto()
        }

        //图片说明查看按钮点击事件
        findViewById<ImageView>(R.id.iv_photo_rule)?.setOnClickListener {
            // Switches to the photo rule example: asks for step 6 and puts the default image in
            // place of the capture. imagePath and rotation are kept for reloadPhoto.
            photoReset()
            DriverAuthUbt.trackClickHash(DriverAuthClickUbtLogValues.getCLICK_OCR_FAILED_PHOTO_RULE_NEW(), buildTrackParams())
        }

        //旋转照片点击事件
        findViewById<TextView>(R.id.tv_rotate)?.setOnClickListener {
            // Rotation is disabled in state 6, where the default example image is shown instead of
            // the capture.
            if (pageState == 6) {
                return@setOnClickListener
            }
            rotatePhoto()
            val event = when(pageState) {
                1 -> DriverAuthClickUbtLogValues.getCLICK_ROTATE_PHOTO_NEW()
                4 -> DriverAuthClickUbtLogValues.getCLICK_OCR_FAILED_ROTATE_PHOTO_NEW()
                else -> null
            }
            event?.let {
                DriverAuthUbt.trackClickHash(it, buildTrackParams())
            }
        }
    }

    private fun openUrlWithParams(path: String, params: List<Pair<String, String>>) {
        // The user params and the extra pairs are appended to the H5 address for path, and the
        // trimmed result is opened through UrlRouter.
        val url = appendUserParams(H5UrlHelper.getUrl(path)).appendParams(params)
        UrlRouter.from(this).url(url.trim()).start()
    }

    private fun doPreviewPhoto() {
        if (pageState == 6) {
            return
        }
        // Delegates to presenter.onAlbumPick; the click event is logged only for states 1 and 4.
        presenter?.onAlbumPick()
        val event = when(pageState) {
            1 -> DriverAuthClickUbtLogValues.getCLICK_AMPLIFY_PHOTO_NEW()
            4 -> DriverAuthClickUbtLogValues.getCLICK_OCR_FAILED_AMPLIFY_PHOTO_NEW()
            else -> null
        }
        event?.let {
            DriverAuthUbt.trackClickHash(it, buildTrackParams())
        }
    }

    /**
     * 重拍按钮预览点击事件
     */
    private fun photoReset() {
        presenter?.setStep(6)
        showDefaultImage()
    }

    /**
     * 旋转按钮预览点击事件
     */
    private fun rotatePhoto() {
        // Does nothing without a captured path. Each tap adds 90 modulo 360, so 270 becomes 0. The
        // image is reloaded from the original path at the total angle rather than rotating the
        // shown bitmap again.
        if (!imagePath.isNullOrEmpty()) {
            rotation = (rotation + 90) % 360
            loadRotatedImage(imagePath!!, rotation)
        }
    }

    private fun reloadPhoto() {
        // Leaves the rule example by asking for step 4, then redraws the stored photo at its kept
        // rotation, so the user's turns are not lost.
        presenter?.setStep(4)
        imagePath?.let {
            loadRotatedImage(it, rotation)
        }
    }

    /**
     * Applies only RotateTransformation, without the CenterCrop and CircleTransformation that
     * setTip uses.
     */
    private fun loadRotatedImage(imagePath: String, rotation: Float) {
        Glide.with(this)
            .load(imagePath)
            .transform(*arrayOf<BitmapTransformation>(RotateTransformation(this, rotation)))
            .into(findViewById<ImageView>(R.id.iv_contents))
    }

    /**
     * Maps bizScene "202" to "2" and "203" to "3"; any other value, including a null param, gives
     * "1". The result is sent as businesstype in every tracking event.
     */
    fun getApplyMethod(): String {
        return when(parseParam?.bizScene) {
            "202" -> "2"
            "203" -> "3"
            else -> "1"
        }
    }

    override fun setStartBtn() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled results stop here, so the presenter sees only RESULT_OK returns, with the
        // request code and possibly null data.
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        presenter?.onActivityResult(requestCode, data)
    }

    override fun getLayoutId(): Int = R.layout.activity_ocr

    override fun requestModelConfig() {
        // The loading indicator stays up until setModelConfig hides it.
        showLoading()
        presenter?.onStop()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the page: re-applies the landscape layout and restarts the
        // preview video if its container is still visible.
        rotateLayoutLandscape()
        if (findViewById<RCRelativeLayout>(R.id.layout_handle_photo_result)?.visibility == View.VISIBLE) {
            imagePath?.let{
                showPreviewVideo(it)
            }
        }
        // Outside the confirm state with no media held, setTip("") resets the rotation and loads
        // the default image.
        if (pageState != 1 && TextUtils.isEmpty(imagePath)) {
            setTip("")
        }
        // Logged on every resume, in addition to setState's change logging; it pairs with
        // trackPageExit in onPause.
        trackPageEnter()
    }

    override fun onStop() {
        super.onStop()
        // onStop releases the preview with false; onDestroy releases it again with true and also
        // destroys the status bar setup.
        findViewById<FixedTextureVideoView>(R.id.preview_video)?.release(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<FixedTextureVideoView>(R.id.preview_video)?.release(true)
        statusBar?.destroy()
    }


    /**
     * Stores the config read by the state texts, default image, tracking params and video-type
     * checks. setState is not re-run, so texts already on screen keep their old values until the
     * next state change.
     */
    override fun setModelConfig(ocrModelConfig: OcrModelConfig) {
        hideLoading()
        this.modelConfig = ocrModelConfig
        // 件证附件名称
        findViewById<TextView>(R.id.tv_photo_rule)?.text = modelConfig?.describeName
        // Unlike the line above, this has no ?. and requires tv_photo_rule to exist in
        // activity_ocr.
        findViewById<TextView>(R.id.tv_photo_rule).typeface = TypefaceCache.loadDefaultTypeface(this)
    }

    /**
     * Any new path resets rotation to 0. The video type plays the path in the preview container;
     * the photo type hides that container, shows iv_contents and loads the image with CenterCrop
     * plus CircleTransformation at 8dp. An empty path falls back to the default image.
     */
    override fun setTip(imagePath: String) {
        this.imagePath = imagePath
        this.rotation = 0f
        if (imagePath.isNotEmpty()) {
            if (modelConfig?.ocrType == 102) {
                showPreviewVideo(imagePath)

            } else {
                findViewById<ImageView>(R.id.iv_contents)?.visible()
                findViewById<RCRelativeLayout>(R.id.layout_handle_photo_result)?.gone()
                Glide.with(this)
                    .load(imagePath)
                    .transform(*arrayOf<BitmapTransformation>(CenterCrop(this), CircleTransformation(this, 8.dp)))
                    .into(findViewById<ImageView>(R.id.iv_contents))
            }

        } else {
            showDefaultImage()
        }
    }

    override fun setTipWithHint(ocrstatus: String?, failcause: String?) {
        // Logs the recognition result. ocrstatus goes under two keys, and null values become empty
        // strings.
        val params = buildTrackParams()
        params["ocrstatus"] = ocrstatus ?: ""
        params["identify_status"] = ocrstatus ?: ""
        params["failcause"] = failcause ?: ""
        DriverAuthUbt.trackClickHash(DriverAuthClickUbtLogValues.getCLICK_OCR_IDENTIFY_RESULT_NEW(), params)
    }

    /**
     * Puts backgroundRes on the main button area and the same imageRes on all four corner frame
     * images.
     */
    override fun setHandleListener(colorInfo: OcrResourceConfig) {
        // 点击按底色
        findViewById<LinearLayout>(R.id.llRoot)?.setBackgroundResource(colorInfo.backgroundRes)
        // 边框线色
        findViewById<ImageView>(R.id.iv_content_special_top_left)?.setImageResource(colorInfo.imageRes)
        findViewById<ImageView>(R.id.iv_content_special_top_right)?.setImageResource(colorInfo.imageRes)
        findViewById<ImageView>(R.id.iv_content_special_bottom_left)?.setImageResource(colorInfo.imageRes)
        findViewById<ImageView>(R.id.iv_content_special_bottom_right)?.setImageResource(colorInfo.imageRes)
    }


    /**
     * 视频预览
     */
    private fun showPreviewVideo(imagePath: String) {
        // Starts the video only when the container exists; iv_contents is hidden either way.
        findViewById<RCRelativeLayout>(R.id.layout_handle_photo_result)?.let {
            it.visible()
            findViewById<FixedTextureVideoView>(R.id.preview_video)?.setVideoPath(imagePath)
            findViewById<FixedTextureVideoView>(R.id.preview_video)?.start()
        }
        findViewById<ImageView>(R.id.iv_contents)?.gone()
    }

    /**
     * 显示默认图片
     */
    private fun showDefaultImage() {
        // Swaps back from video to photo only when the video container is showing. It then loads
        // modelConfig.url, or defaultUrl when url is null.
        if (findViewById<RCRelativeLayout>(R.id.layout_handle_photo_result)?.isVisible() == true) {
            findViewById<RCRelativeLayout>(R.id.layout_handle_photo_result)?.visibility = View.GONE
            findViewById<ImageView>(R.id.iv_contents)?.visibility = View.VISIBLE
        }
        findViewById<ImageView>(R.id.iv_contents)?.let {
            Glide.with(this)
                .load(modelConfig?.url ?: modelConfig?.defaultUrl)
                .into(it)
        }

    }

    /**
     * 将布局旋转为横屏显示
     */
    private fun rotateLayoutLandscape() {
        // 获取屏幕宽度和高度（去除状态栏和导航栏）
        val screenWidth = getAvailableHeight()

        // 获取当前手机的可用高度
        val screenHeight = ScreenUtils.getScreenWidth()

        // Sizes layout_base to available height by screen width, rotates it 90 degrees about its
        // top-left corner and shifts it right by the screen width. Example: 1080 wide with 2200
        // available gives a 2200x1080 layout. Rotation puts it at x from -1080 to 0, and
        // translationX 1080 moves it to 0..1080.
        findViewById<ConstraintLayout>(R.id.layout_base)?.apply {
            // 设置新的宽度为原来的高度，保持高度不变
            val params = FrameLayout.LayoutParams(screenWidth, screenHeight)
            // 设置旋转中心
            pivotX = 0f
            pivotY = 0f
            layoutParams = params // 设置新的布局参数
            // 旋转布局 90 度
            rotation = 90f
            // 旋转后调整位置，以保持锚点不变
            translationX = screenHeight.toFloat()
        }
    }

    /**
     * A new map is built on each call so callers such as setTipWithHint can add keys. photoType is
     * "1" only for ocrType 101 and "2" otherwise, including before the config loads.
     */
    private fun buildTrackParams(): HashMap<String, String> = hashMapOf(
        "businesstype" to getApplyMethod(),
        "CertifyChannel" to "1",
        "newid" to AccountManager.getInstance().getUserInfo().getUserNewId(),
        "certificateType" to (modelConfig?.certificateType ?: ""),
        "CertifyVersion" to "13",
        "photoType" to if (modelConfig?.ocrType == 101) "1" else "2"
    )

    private fun trackPageEnter() {
        // Only states 0, 1 and 4 have page events; other states log nothing.
        val event = when(pageState) {
            0 -> DriverAuthPageUbtLogValues.getPAGE_PHOTO_GUIDE_NEW_VERSION()
            1 -> DriverAuthPageUbtLogValues.getPAGE_PHOTO_CONFIRM_VERSION()
            4 -> DriverAuthPageUbtLogValues.getPAGE_PHOTO_IDENTIFY_FAIL_NEW_VERSION()
            else -> null
        }
        event?.let {
            DriverAuthUbt.trackPageHash(it, buildTrackParams())
        }
    }

    private fun trackPageExit() {
        // Mirrors trackPageEnter with page-out events for the same three states, using the state
        // current when onPause runs.
        val event = when(pageState) {
            0 -> DriverAuthPageOutUbtLogValues.getPAGE_PHOTO_GUIDE_OUT_NEW_VERSION()
            1 -> DriverAuthPageOutUbtLogValues.getPAGE_PHOTO_CONFIRM_NEW_VERSION()
            4 -> DriverAuthPageOutUbtLogValues.getPAGE_PHOTO_IDENTIFY_FAIL_NEW_VERSION()
            else -> null
        }
        event?.let {
            DriverAuthUbt.trackPageOutHash(it, buildTrackParams())
        }
    }

    override fun onPause() {
        super.onPause()
        // Pauses the preview before logging page exit; onResume restarts it through
        // showPreviewVideo.
        findViewById<FixedTextureVideoView>(R.id.preview_video)?.pause()
        trackPageExit()
    }

    /**
     * 是否是视频识别类型
     */
    private fun isSpecialOcrType(): Boolean {
        // The same ocrType check that setState uses to hide rotate and amplify and that setTip
        // uses to choose the video path.
        return modelConfig?.ocrType == 102
    }

    companion object {

        /**
         * 启动OCR页面
         */
        fun start(context: Activity, requestCode: Int, param: OcrParseParam?) {
            // Stores param under the key initPresenter reads and opens the page for a result under
            // requestCode.
            context.startActivityForResult<OcrActivity>(
                requestCode,
                "key_parse_ocr_param" to param
            )
        }
    }
}
