/*
 * Runs a full-screen camera screen that photographs driver-authentication documents and hands each
 * shot or gallery pick to an OCR capture presenter. The launch extras go into the presenter before
 * the capture mask reads its sizes from it. Permission checks decide whether the camera is
 * requested at once or only after an explanation dialog. Taking a photo swaps the capture controls
 * for confirm controls, where delete returns to the preview and confirm asks the presenter to
 * capture. The CameraManager2 singleton is shared by the lifecycle methods and click handlers, and
 * one parameter map is attached to every page and click log.
 */
package com.alnovel.business.driverauth

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.publicbundle.utils.DensityUtils
import com.cytavel.ui.view.ext.hide
import com.cytavel.ui.view.ext.invisible
import com.cytavel.ui.view.ext.setVisible
import com.cytavel.ui.view.ext.show
import com.alnovel.business.driverauth.camera.CameraManager2
import com.alnovel.business.driverauth.camera.PreviewFrameCallback
import com.alnovel.business.driverauth.presenter.CaptureContract
import com.alnovel.business.driverauth.presenter.ocr.OcrCapturePresenter
import com.alnovel.business.permission.PermissionRequester
import com.alnovel.business.ubt.DriverAuthClickUbtLogValues
import com.alnovel.business.ubt.DriverAuthPageOutUbtLogValues
import com.alnovel.business.ubt.DriverAuthPageUbtLogValues
import com.alnovel.business.ubt.DriverAuthUbt
import kotlinx.android.synthetic.main.activity_capture_new.*
import kotlinx.android.synthetic.main.bike_dialog_permission_tip.view.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

/**
 * Acts as both the presenter's view and the permission callback, so the presenter and the
 * permission requester are each built with this activity.
 */
class CaptureNewActivity : BaseActivity(), CaptureContract.CaptureView,
    PermissionRequester.PermissionCallback2 {

    companion object {
        private const val PARAMS_KEY = "params"
        private const val CALLBACK_ID_KEY = "callbackId"

        /**
         * Stores params and callbackId as string extras under the keys above; a null callbackId
         * reads back as null in getExtendValue.
         */
        fun startForResult(
            context: Activity, requestCode: Int, params: String, callbackId: String? = null
        ) = context.startActivityForResult<CaptureNewActivity>(
            requestCode,
            PARAMS_KEY to params,
            CALLBACK_ID_KEY to callbackId
        )

        /**
         * Starts with no extras, so the presenter receives null for both params and callbackId.
         */
        fun start(context: Context) = context.startActivity<CaptureNewActivity>()
    }

    /**
     * Built lazily on first use in getExtendValue, where it is cast to BasePresenter for the base
     * class.
     */
    private val presenter: CaptureContract by lazy {
        OcrCapturePresenter(
            this, this
        )
    }

    private val permissionDelegate: PermissionRequester by lazy { PermissionRequester(this, this) }

    override fun getLayoutId() = R.layout.activity_capture_new

    /**
     * The order matters: the presenter is registered first, and setParams runs before
     * setupCameraMask, so the mask reads its sizes and hint icon from a presenter that already
     * holds the params.
     */
    override fun getExtendValue() {
        super.getExtendValue()
        setPresenter(presenter as BasePresenter)
        checkPermissions()
        val params = intent.getStringExtra(PARAMS_KEY)
        val callbackId = intent.getStringExtra(CALLBACK_ID_KEY)
        presenter.setCallbackId(callbackId)
        presenter.setParams(params)
        setupCameraMask()
        bindClickListeners()
    }

    /**
     * Runs once permission is granted and starts the camera on the preview surface, sized to the
     * full screen as in onResume.
     */
    override fun onPermissionGranted() {
        CameraManager2.getInstance()
            .startCamera(
                this,
                cameraSurfaceView.holder,
                DensityUtils.getScreenWidth(this),
                DensityUtils.getScreenHeight(this)
            )
    }

    override fun showCarTip(tip: Spanned) {
        tvCarTip.text = tip
    }

    override fun showTip(tip: Spanned) {
        tvTip.text = tip
    }

    /**
     * Adds half a pixel before rounding down, giving the nearest pixel, e.g. 56dp at density 3
     * gives 168 + 0.5 = 168.5, so 168 px.
     */
    private fun dpToPx(value: Float): Int =
        Math.floor((value * resources.displayMetrics.density + 0.5f).toDouble()).toInt()

    /**
     * From Android 10 only the camera permission is involved; below that, storage is needed too.
     * For example, below 10 with camera granted but storage missing, the dialog is shown and the
     * request waits for its agree button; with both granted, the request goes out at once.
     */
    private fun checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The permission is already held, so the request is made without the explanation
            // dialog.
            if (permissionDelegate.hasCameraPermission(this)) {
                permissionDelegate.requestCamera()
            } else {
                showPermissionDialog()
            }
        } else if (permissionDelegate.hasStoragePermission(this).not() || permissionDelegate.hasCameraPermission(
                this
            ).not()) {
            showPermissionDialog()
        } else {
            permissionDelegate.requestCameraAndStorage()
        }
    }

    private fun setupCameraMask() {
        // Fixes the preview rotation at 90 degrees before the mask is sized.
        CameraManager2.getInstance().setDisplayOrientation(90)

        captureMask.setTotalWidth(presenter.getTotalWidth())
        captureMask.setTotalHeight(presenter.getTotalHeight())
        captureMask.setCameraSize(presenter.getCameraWidth(), presenter.getCameraHeight())
        // The hint icon is set only when the presenter supplies a bitmap.
        presenter.getHintBitmap()?.let {
            captureMask.setHintIcon(presenter.getHintIconSize().first, presenter.getHintIconSize().second, it)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Keeps the system's forced dark mode from recolouring the mask.
            captureMask.setForceDarkAllowed(false)
        }
    }

    private fun bindClickListeners() {
        tvGallery.setOnClickListener {
            presenter.openGallery()
            DriverAuthUbt.trackClickHash(
                DriverAuthClickUbtLogValues.getCLICK_OCR_PICTURE_SELECT_NEW(), buildUbtParams()
            )
        }
        iv_capture_pick_new.setOnClickListener {
            takePhoto()
            DriverAuthUbt.trackClickHash(
                DriverAuthClickUbtLogValues.getCLICK_OCR_TAKE_PHOTO_NEW(), buildUbtParams()
            )
        }
        // Retake: restarts the preview and brings back the capture controls that takePhoto hid.
        iv_capture_delete.setOnClickListener {
            CameraManager2.getInstance().startPreview()
            flConfirm.hide()
            flCapture.show()
            frameIvLight.show()
        }
        iv_capture_confirm.setOnClickListener { presenter.capture() }
        iv_capture_back.setOnClickListener { finish() }
        // The button's selected state is the only record of the torch being on, and onStop clears
        // it.
        iv_flash.setOnClickListener {
            iv_flash.isSelected = iv_flash.isSelected.not()
            CameraManager2.getInstance().setTorch(iv_flash.isSelected)
        }
    }

    override fun setGalleryVisible(visible: Boolean) {
        tvGallery.setVisible(visible)
    }

    /**
     * The capture frame and the car mask are always shown as opposites.
     */
    override fun setMaskVisible(visible: Boolean) {
        captureMask.showFrame(visible)
        llCarMask.setVisible(visible.not())
    }

    override fun showCarMode() {
        tvTip.invisible()
        tvCarTip.show()
    }

    override fun showTipMode() {
        tvTip.show()
        tvCarTip.invisible()
    }

    fun noOp() {
    }

    /**
     * The callback swaps the capture controls for the confirm controls, then hands the picture bytes
     * to the presenter.
     */
    private fun takePhoto() = CameraManager2.getInstance()
        .takePicture(object : PreviewFrameCallback {
            override fun onPictureTaken(data: ByteArray) {
                flConfirm.show()
                flCapture.hide()
                frameIvLight.hide()
                presenter.onPhotoCaptured(data)
            }
        })

    /**
     * Shared by every tracking call. certificateType falls back to "1" when the presenter returns
     * null, and the other fixed values are sent as they stand.
     */
    private fun buildUbtParams(): HashMap<String, String> = hashMapOf(
        "businesstype" to presenter.getBusinessType(),
        "CertifyChannel" to "1",
        "newid" to AccountManager.getInstance().userInfo.userId,
        "certificateType" to (presenter.getCertificateType() ?: "1"),
        "CertifyVersion" to "13",
        "photoType" to "1"
    )

    /**
     * The dialog cannot be cancelled, so its agree button is the only way out; that button
     * dismisses it and requests the same permission set that checkPermissions would.
     */
    private fun showPermissionDialog() {
        val permissionTipBinding: View =
            LayoutInflater.from(this).inflate(R.layout.bike_dialog_permission_tip, null)

        // Hide the hints for permissions that are not needed or already granted
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || permissionDelegate.hasStoragePermission(
                this
            )
        ) {
            permissionTipBinding.tv_permission_storage_title.hide()
            permissionTipBinding.tv_permission_storage_content.hide()
        }
        if (permissionDelegate.hasCameraPermission(this)) {
            permissionTipBinding.tv_permission_camera_title.hide()
            permissionTipBinding.tv_permission_camera_content.hide()
        }

        // The dialog is the full screen width less 56dp, e.g. 1080 px at density 3 gives 1080 -
        // 168 = 912 px.
        val screenWidth = Resources.getSystem().displayMetrics.widthPixels.toLong()
        val dialog = EasyBikeDialog.Builder(this)
            .setCustomView(permissionTipBinding)
            .create()
        dialog.setWidth((screenWidth - dpToPx(56f)).toInt())
        dialog.setCancelable(false)
        dialog.show()
        permissionTipBinding.tv_agree_permission.setOnClickListener {
            dialog.dismiss()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                permissionDelegate.requestCamera()
            } else {
                permissionDelegate.requestCameraAndStorage()
            }
        }
    }

    /**
     * Every result, whatever its request code, goes to the presenter after the base class has seen
     * it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenter.handleActivityResult(requestCode, resultCode, data)
    }

    /**
     * The fullscreen flag is added before super.onCreate, so it is set before any of the base
     * class's creation work runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        prepareWindow()
        super.onCreate(savedInstanceState)
    }

    /** The camera preview takes the whole screen. */
    private fun prepareWindow() {
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    /**
     * Without permission the screen cannot capture, so it closes.
     */
    override fun onDenied() {
        finish()
    }

    /**
     * Releases the shared camera once this screen is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        CameraManager2.getInstance().releaseCamera()
    }

    /**
     * Logs leaving the page on every pause, matching the page log sent in onResume.
     */
    override fun onPause() {
        super.onPause()
        DriverAuthUbt.trackPageOutHash(
            DriverAuthPageOutUbtLogValues.getPAGE_PHOTO_TAKE_NEW_VERSION(), buildUbtParams()
        )
    }

    override fun onResume() {
        super.onResume()
        // Shifts the tips by half the total width less 24dp. If the total width is 1080 and dip2px
        // gives 72, the shift is 540 - 72 = 468 px. Only tvTip is also rotated by 90 degrees.
        val offset = presenter.getTotalWidth() / 2 - DensityUtils.dip2px(this, 24f)
        tvTip.translationX = offset.toFloat()
        tvTip.rotation = 90f
        tvCarTip.translationX = offset.toFloat()
        // The camera is started on every resume, not only after the permission grant.
        CameraManager2.getInstance().startCamera(
            this,
            cameraSurfaceView.holder,
            DensityUtils.getScreenWidth(this),
            DensityUtils.getScreenHeight(this)
        )
        DriverAuthUbt.trackPageHash(
            DriverAuthPageUbtLogValues.HITCH_PHOTO_TAKE_PAGE, buildUbtParams()
        )
    }

    /**
     * Resets the flash button to unselected, so it shows as off when the screen comes back.
     */
    override fun onStop() {
        super.onStop()
        iv_flash.isSelected = false
    }
}
