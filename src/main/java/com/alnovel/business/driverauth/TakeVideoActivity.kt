/*
 * Runs a full-screen portrait camera screen that captures through CameraManager2 and hands the
 * resulting file path to OcrRegisterPresenter for upload. Callers open it with start, which passes
 * a params string and an optional callback id as extras. getExtendValue registers the presenter,
 * checks permissions, forwards the extras and configures the mask overlays. The camera preview is
 * built only in onPermissionGranted. A capture tap then starts the preview and the mask animation,
 * and the animation's end callback reads the path, uploads it and closes the screen. The fields
 * preview and flashOn are shared between the permission, click and lifecycle paths.
 */
package com.alnovel.business.driverauth

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.text.Spanned
import android.text.SpannedString
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.atlas.utils.DoubleTapGuard
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.publicbundle.utils.DensityUtils
import com.cytavel.ui.view.ext.hide
import com.cytavel.vehicleplatform.utils.getDp
import com.alnovel.business.driverauth.camera.CameraManager2
import com.alnovel.business.driverauth.camera.CameraMaskAnimation
import com.alnovel.business.driverauth.camera.CameraMaskView
import com.alnovel.business.driverauth.presenter.CaptureContract
import com.alnovel.business.driverauth.presenter.ocr.OcrRegisterPresenter
import com.alnovel.business.permission.PermissionRequester
import com.alnovel.business.ubt.DriverAuthClickUbtLogValues
import com.alnovel.business.ubt.DriverAuthPageOutUbtLogValues
import com.alnovel.business.ubt.DriverAuthPageUbtLogValues
import com.alnovel.business.ubt.DriverAuthUbt
import com.cytavel.dbbundle.account.AccountManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.anko.startActivityForResult
import java.util.HashMap

class TakeVideoActivity : BaseActivity(), View.OnClickListener, CaptureContract.CaptureView, PermissionRequester.PermissionCallback2 {

    companion object {

        const val REQUEST_CODE = 0
        private const val EXTRA_PARAMS = "params"
        private const val EXTRA_CALLBACK_ID = "callbackId"

        /**
         * When callbackId is left null, the extra is stored as null, so getExtendValue reads null
         * back and passes it to setCallbackId.
         */
        fun start(context: Activity, requestCode: Int, params: String, callbackId: String? = null) {
            context.startActivityForResult<TakeVideoActivity>(requestCode,
                EXTRA_PARAMS to params,
                EXTRA_CALLBACK_ID to callbackId
            )
        }
    }

    /**
     * Left empty, as are onTipChanged, onProgressChanged and onReset; this screen changes its tip
     * text only through showTip.
     */
    override fun onLoadingChanged(isShow: Boolean) {
    }

    private var immersionBar: ImmersionBar? = null

    private val presenter: CaptureContract by lazy { OcrRegisterPresenter(this, this) }

    override fun getLayoutId(): Int {
        return R.layout.activity_take_photo_new
    }

    override fun onTipChanged(tip: Spanned) {

    }

    override fun showTip(tip: Spanned) {
        findViewById<TextView>(R.id.tv_capture_tip)?.apply {
            text = tip
        }
    }

    override fun onProgressChanged(isShow: Boolean) {

    }

    private val permissionHelper: PermissionRequester by lazy { PermissionRequester(this, this) }

    /**
     * On Q and later only the camera check decides. Below Q, the storage and camera checks must
     * both pass before the request call is made. In every other case the explanatory dialog is
     * shown instead of the request.
     */
    private fun ensurePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (permissionHelper.hasCameraPermission(this)) {
                permissionHelper.requestCamera()
                return
            }
        } else {
            if (permissionHelper.hasStoragePermission(this)
                && permissionHelper.hasCameraPermission(this)) {
                permissionHelper.requestCameraAndStorage()
                return
            }
        }

        showPermissionDialog()
    }

    private var photoPath: String? = null

    private var preview: CameraPreview? = null
    /**
     * Set to true once a capture has started, and checked in onClick to block further capture
     * taps. The setter mirrors the value into the capture button's selected state, so resetting it
     * also deselects the button.
     */
    private var flashOn: Boolean = false
        set(value) {
        field = value
        findViewById<ImageView?>(R.id.cc_take_capture)?.apply {
            isSelected = field
        }
    }

    private fun dpToPx(dp: Float): Int {
        val density = this.resources.displayMetrics.density
        // Half a pixel is added before rounding down, giving the nearest pixel. For example, 56dp at
        // density 3.0 gives 168.5, which becomes 168px.
        return Math.floor((dp * density + 0.5f).toDouble()).toInt()
    }

    /**
     * Runs when the mask animation ends. The path comes from getCameraStatus; when it is null
     * nothing is uploaded and the screen stays open.
     */
    private val recordFinishCallback: () -> Unit = {
        photoPath = CameraManager2.getInstance().getCameraStatus()
        val path = photoPath
        if (path != null) {
            presenter.uploadPhoto(path)
            finish()
        }
    }

    override fun getExtendValue() {
        super.getExtendValue()

        // The presenter is registered first, so the calls that follow already go through the
        // registered instance.
        setPresenter(presenter as BasePresenter)

        ensurePermissions()

        val params = intent.getStringExtra(EXTRA_PARAMS)
        val callbackId = intent.getStringExtra(EXTRA_CALLBACK_ID)

        presenter.setParams(params)
        presenter.setCallbackId(callbackId)

        initCamera()
    }

    override fun onPermissionGranted() {
        // The preview is sized from the presenter's frame dimensions, and the same dimensions are
        // passed to startCamera.
        preview = CameraPreview(this, presenter.getFrameWidth(), presenter.getFrameHeight(), 26.getDp())

        findViewById<FrameLayout?>(R.id.config_preview)?.addView(preview)
        preview?.holder?.let {
            CameraManager2.getInstance().startCamera(this@TakeVideoActivity, it, presenter.getFrameWidth(), presenter.getFrameHeight())
        }

        //调整下预览大小
        val point = CameraManager2.getInstance().configManager.previewResolution ?: return
        // Guards the division below. A zero x would give an infinite ratio, which toInt turns into
        // Int.MAX_VALUE.
        if (point.x == 0) {
            return
        }
        preview?.run {
            // The preview fills the screen height, and its width keeps the camera's aspect ratio
            // with the axes swapped for portrait. For example, a 1920x1080 preview resolution on a
            // 2400px-tall screen gives 1080/1920*2400 = 1350px.
            layoutParams?.width = (point.y.toDouble() / point.x.toDouble() * DensityUtils.getScreenHeight(this@TakeVideoActivity).toDouble()).toInt()
            layoutParams?.height = DensityUtils.getScreenHeight(this@TakeVideoActivity)
            requestLayout()
        }
    }

    override fun onReset() {
    }

    private fun initCamera() {
        // Fixes portrait orientation before the overlays are sized against the same frame
        // dimensions.
        CameraManager2.getInstance().setDisplayOrientation(90)
        setupMaskView()
        setupMaskAnimation()
    }

    private fun setupMaskView() {
        findViewById<CameraMaskView>(R.id.mask_view)?.apply {
            setTotalWidth(DensityUtils.getScreenWidth(this@TakeVideoActivity))
            setTotalHeight(DensityUtils.getScreenHeight(this@TakeVideoActivity))
            setCameraSize(presenter.getFrameWidth(), presenter.getFrameHeight())

            // The hint icon is set only when the presenter supplies a bitmap, placed using the
            // crop size pair (first, second).
            presenter.getHintBitmap()?.let {
                setHintIcon(presenter.getCropSize().first,
                    presenter.getCropSize().second,
                    it)
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Stops the system's force-dark mode from recoloring the mask on Q and later.
                isForceDarkAllowed = false
            }
        }
    }

    private fun setupMaskAnimation() {
        findViewById<CameraMaskAnimation>(R.id.mask_animation)?.apply {
            setDirection(90f)
            setTotalWidth(DensityUtils.getScreenWidth(this@TakeVideoActivity))
            setTotalHeight(DensityUtils.getScreenHeight(this@TakeVideoActivity))
            setTopMargin(0.getDp().toFloat())
            setCameraSize(presenter.getFrameWidth(), presenter.getFrameHeight())
        }
    }

    private fun startTakeVideo() {
        GlobalScope.launch(Dispatchers.Main) {
            // The preview is created in onPermissionGranted. Until then, a tap starts nothing.
            val preview = preview ?: return@launch
            val holder = preview.holder ?: return@launch
            // Comparing with true treats both a null and a false result as "not started", and in
            // either case the flag and animation are left untouched.
            val start = CameraManager2.getInstance().startPreviewSuspend(holder)
            if (start == true) {
                // Setting the flag here makes any later capture tap return early in onClick.
                flashOn = true
                findViewById<CameraMaskAnimation?>(R.id.mask_animation)?.apply {
                    startAnimation(recordFinishCallback)
                }

                withContext(Dispatchers.Main) {
                    showTip(SpannedString.valueOf(getString(R.string.hitch_ocr_video_filming)))
                }
            }
        }
    }

    /**
     * Shared by click, page-in and page-out tracking; certificateType falls back to "1" when the
     * presenter returns null.
     */
    private fun buildTrackParams(): HashMap<String, String> {
        return hashMapOf(
            "businesstype" to presenter.getBusinessType(),
            "CertifyChannel" to "1",
            "newid" to AccountManager.getInstance().userInfo.userNewId,
            "certificateType" to (presenter.getCertificateType()?: "1") ,
            "CertifyVersion" to "13",
            "photoType" to "2"
        )
    }

    fun bindClickListeners() {
        findViewById<ImageView>(R.id.cc_take_capture)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.cc_take_back)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.cc_take_flash)?.setOnClickListener(this)
    }

    private val clickThrottle = DoubleTapGuard()

    override fun onClick(view: View?) {
        // DoubleTapGuard filters rapid repeat taps before any button is handled.
        if (!clickThrottle.isNotDoubleTap()) {
            return
        }
        when (view?.id) {
            R.id.cc_take_capture -> { //点击capture 开始拍摄
                if (flashOn) return

                startTakeVideo()
                DriverAuthUbt.trackClickHash(DriverAuthClickUbtLogValues.HITCH_CLICK_PHOTO_TAKE, buildTrackParams())
            }
            R.id.cc_take_back -> {
                finish()
            }
            R.id.cc_take_flash -> {
                // The flash button's selected state is toggled first and then passed to setTorch,
                // so the button state and the torch stay in step.
                findViewById<ImageView>(R.id.cc_take_flash).isSelected = !findViewById<ImageView>(R.id.cc_take_flash).isSelected
                CameraManager2.getInstance().setTorch(findViewById<ImageView>(R.id.cc_take_flash).isSelected)
            }
        }
    }

    private fun showPermissionDialog() {
        val view = LayoutInflater.from(this).inflate(R.layout.business_item_dialog_camera_permission, null)
        // Storage rows are hidden on Q and later or when storage is already granted, and camera
        // rows are hidden when camera is granted, so only missing permissions are explained.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || permissionHelper.hasStoragePermission(this)) {
            view.findViewById<TextView>(R.id.tv_permission_storage_title).hide()
            view.findViewById<TextView>(R.id.tv_permission_storage_content).hide()
        }
        if (permissionHelper.hasCameraPermission(this)) {
            view.findViewById<TextView>(R.id.tv_permission_camera_title).hide()
            view.findViewById<TextView>(R.id.tv_permission_camera_content).hide()
        }
        val width = android.content.res.Resources.getSystem().displayMetrics.widthPixels
        val dialog = EasyBikeDialog.Builder(this).setCloseVisible(false).setCustomView(view).create()
        // The dialog is the system screen width minus 56dp. For example, 1080px at density 3.0
        // gives 1080 - 168 = 912px.
        dialog.setWidth(width - dpToPx(56f))
        // Not cancelable, so the only way out is the button below, which dismisses the dialog and
        // requests the same permissions as ensurePermissions.
        dialog.setCancelable(false)
        dialog.show()
        view.findViewById<View>(R.id.tv_dialog_goto_set).setOnClickListener {
            dialog.dismiss()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                permissionHelper.requestCamera()
            } else {
                permissionHelper.requestCameraAndStorage()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        immersionBar = ImmersionBar.with(this)
            .statusBarColor(R.color.black)
            .fitsSystemWindows(true)
        immersionBar?.init()

        bindClickListeners()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Resetting the flag here also deselects the capture button through the setter, and the
        // camera is then released.
        flashOn = false
        CameraManager2.getInstance().releaseCamera()
        immersionBar?.destroy()
    }

    override fun onPause() {
        super.onPause()
        CameraManager2.getInstance().getCameraStatus()
        DriverAuthUbt.trackPageOutHash(DriverAuthPageOutUbtLogValues.getPAGE_PHOTO_TAKE_NEW_VERSION(), buildTrackParams())
    }

    override fun onResume() {
        super.onResume()
        // The tip is shifted right by half the presenter's screen width less 36.getDp(), and this
        // is recomputed on every resume.
        val translationX = presenter.getScreenWidth() / 2 - 36.getDp()
        findViewById<TextView?>(R.id.tv_capture_tip)?.translationX = translationX.toFloat()

        DriverAuthUbt.trackPageHash(DriverAuthPageUbtLogValues.HITCH_PHOTO_TAKE_PAGE, buildTrackParams())
    }

    /**
     * Cancelling leaves the screen open without a preview, so capture taps start nothing until
     * permission is granted.
     */
    override fun onPermissionCancelled() {
    }

    override fun onDenied() {
        // A denial closes the screen, unlike a cancel.
        finish()
    }
}
