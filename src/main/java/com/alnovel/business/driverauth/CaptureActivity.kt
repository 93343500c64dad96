/*
 * A full-screen capture screen that photographs a document inside a mask frame and leaves the
 * decisions to a CaptureContract presenter. Setup happens in getExtendValue: it requests camera
 * and storage permission, passes the intent's params and callback id to the presenter, sizes the
 * mask from the presenter's dimensions and wires the buttons. The shared CameraManager2 camera
 * starts when permission is granted and again on every resume, and it is released on destroy. A
 * shot swaps the capture controls for confirm and retake controls and hands the bytes to the
 * presenter; the presenter in turn drives the tip and mask visibility through the view overrides.
 */
package com.alnovel.business.driverauth

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Spanned
import android.view.View
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.publicbundle.utils.DensityUtils
import com.cytavel.ui.view.ext.gone
import com.cytavel.ui.view.ext.hide
import com.cytavel.ui.view.ext.reveal
import com.cytavel.ui.view.ext.setVisible
import com.alnovel.business.driverauth.camera.CameraManager2
import com.alnovel.business.driverauth.camera.PreviewFrameCallback
import com.alnovel.business.driverauth.presenter.CaptureContract
import com.alnovel.business.driverauth.presenter.ocr.OcrCropPresenter
import com.alnovel.business.permission.PermissionRequester
import com.alnovel.business.ubt.DriverAuthClickUbtLogValues
import com.alnovel.business.ubt.DriverAuthPageUbtLogValues
import com.alnovel.business.ubt.DriverAuthUbt
import kotlinx.android.synthetic.main.activity_capture.*
import org.jetbrains.anko.internals.AnkoInternals

class CaptureActivity : BaseActivity(), CaptureContract.CaptureView, PermissionRequester.PermissionCallback2 {
    companion object {
        private const val EXTRA_PARAMS = "params"
        private const val EXTRA_CALLBACK_ID = "callbackId"

        /**
         * The result comes back to the caller's onActivityResult under requestCode, and params
         * travels as the EXTRA_PARAMS string extra.
         */
        fun launchForResult(context: Activity, requestCode: Int, params: String) {
            AnkoInternals.internalStartActivityForResult(
                context, CaptureActivity::class.java, requestCode,
                arrayOf(EXTRA_PARAMS to params)
            )
        }

        /**
         * No extras are set here, so getExtendValue reads null for both params and the callback id
         * and passes those nulls to the presenter.
         */
        fun launch(context: Context) {
            AnkoInternals.internalStartActivity(context, CaptureActivity::class.java, emptyArray())
        }
    }

    /**
     * The presenter is created lazily on its first use, which is in getExtendValue; the activity
     * is passed for both constructor arguments.
     */
    private val presenter: CaptureContract by lazy { OcrCropPresenter(this, this) }

    override fun getLayoutId(): Int {
        return R.layout.activity_capture
    }

    fun cleanup() {
    }

    override fun setTipText(tip: Spanned) {
        tvTip.text = tip
    }

    override fun setCarTipText(tip: Spanned) {
        tvCarTip.text = tip
    }

    /**
     * setupCameraMask reads frame, camera and hint sizes from the presenter, so it must run after
     * setCallbackId and setParams have configured it.
     */
    override fun getExtendValue() {
        super.getExtendValue()
        onBusinessFragmentReady(presenter)
        requestPermission()
        val params = intent.getStringExtra(EXTRA_PARAMS)
        val callbackId = intent.getStringExtra(EXTRA_CALLBACK_ID)
        presenter.setCallbackId(callbackId)
        presenter.setParams(params)
        setupCameraMask()
        bindClickListeners()
    }

    override fun setGalleryVisible(visible: Boolean) {
        tvGallery.setVisible(visible)
    }

    private fun requestPermission() {
        PermissionRequester(this, this)
            .requestCameraAndStorage()
    }

    private fun setupCameraMask() {
        // Rotates the preview 90 degrees; onPermissionGranted divides y by x to match this
        // rotation.
        CameraManager2.getInstance()
            .setDisplayOrientation(90)
        capture_mask_view.apply {
            totalWidth = presenter.frameWidth()
            totalHeight = presenter.frameHeight()
            setCameraSize(presenter.cameraWidth(), presenter.cameraHeight())
            // The hint icon is applied only when the presenter supplies a bitmap; the two
            // components of hintIcon() are truncated to Int and become the first two arguments.
            presenter.hintBitmap()?.let {
                setHintIcon(
                    presenter.hintIcon().first.toInt(),
                    presenter.hintIcon().second.toInt(),
                    it
                )
            }
        }
    }

    private fun bindClickListeners() {
        tvGallery.setOnClickListener(::onAlbumClick)
        capture_take_photo.setOnClickListener(::onTakePhotoClick)
        reshoot_button.setOnClickListener(::onRetakeClick)
        submit_button.setOnClickListener(::onConfirmClick)
        capture_close.setOnClickListener(::onBackClick)
        ivLight.setOnClickListener(::onLightClick)
    }

    private fun onAlbumClick(view: View) {
        presenter.selectAlbum()
        DriverAuthUbt.trackClick(
            DriverAuthClickUbtLogValues.HITCH_CLICK_SELECT_ALBUM,
            "businesstype" to presenter.businessType()
        )
    }

    private fun onTakePhotoClick(view: View) {
        capturePhoto()
        DriverAuthUbt.trackClick(
            DriverAuthClickUbtLogValues.HITCH_CLICK_PHOTO_TAKE,
            "businesstype" to presenter.businessType()
        )
    }

    /**
     * Undoes the visibility swap made in capturePhoto's callback and asks the manager to resume
     * the preview so another shot can be taken.
     */
    private fun onRetakeClick(view: View) {
        CameraManager2.getInstance().startPreview()
        flConfirm.gone()
        flCapture.reveal()
        ivLight.reveal()
    }

    private fun onConfirmClick(view: View) {
        presenter.confirmPhoto()
    }

    private fun onBackClick(view: View) {
        finish()
    }

    /**
     * The selected state of ivLight is what decides the torch: each tap flips it and sends the new
     * value to setTorch.
     */
    private fun onLightClick(view: View) {
        ivLight.isSelected = !ivLight.isSelected
        CameraManager2.getInstance().setTorch(ivLight.isSelected)
    }

    override fun onDenied() {
        finish()
    }

    override fun setMaskVisible(visible: Boolean) {
        capture_mask_view.showFrame(visible)
        llCarMask.setVisible(!visible)
    }

    override fun showCarTip() {
        tvTip.hide()
        tvCarTip.reveal()
    }

    override fun showTip() {
        tvTip.reveal()
        tvCarTip.hide()
    }

    /**
     * Starts the camera with the screen size as the requested size, then resizes the surface to
     * match the preview size the camera settled on.
     */
    override fun onPermissionGranted() {
        CameraManager2.getInstance().apply {
            startCamera(
                this@CaptureActivity,
                cameraSurfaceView.holder,
                DensityUtils.getScreenWidth(this@CaptureActivity),
                DensityUtils.getScreenHeight(this@CaptureActivity)
            )
            // Match the surface to the preview's aspect ratio at full screen height
            CameraManager2.getInstance().configManager.getPreviewSize()?.let {
                // Guards the division by x below, and skips the resize when no usable preview
                // width is known.
                if (it.x != 0) {
                    cameraSurfaceView?.let { surfaceView ->
                        var suftviewLayoutParams = surfaceView.layoutParams
                        if (suftviewLayoutParams != null) {
                            // Width equals y/x times the screen height; for example, a 1920x1080
                            // preview on a screen 2340 px tall gives 1080/1920*2340 = 1316.25,
                            // which truncates to 1316.
                            suftviewLayoutParams.width =
                                (it.y.toDouble() / it.x * DensityUtils.getScreenHeight(this@CaptureActivity)).toInt()
                        }
                        suftviewLayoutParams = surfaceView.layoutParams
                        if (suftviewLayoutParams != null) {
                            suftviewLayoutParams.height =
                                DensityUtils.getScreenHeight(this@CaptureActivity)
                        }
                        // Changing layoutParams fields in place has no effect until a new layout
                        // pass is requested.
                        surfaceView.requestLayout()
                    }
                }
            }
        }

    }

    /**
     * The callback shows the confirm and retake controls, hides the shutter and torch, and then
     * passes the raw picture bytes on for processing.
     */
    private fun capturePhoto() {
        CameraManager2.getInstance().takePicture(object : PreviewFrameCallback {
            override fun onPictureTaken(data: ByteArray) {
                flConfirm.reveal()
                flCapture.gone()
                ivLight.gone()
                presenter.onPhotoTaken(data)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded, so matching a requestCode, such as the one from an album
        // pick, is left to the presenter.
        presenter.handleActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        CameraManager2.getInstance().releaseCamera()
    }

    override fun onResume() {
        super.onResume()
        // Moves both tips horizontally by half the frame width, less 30 dp, less half the tip's
        // height; for example, a 1000 px frame with 90 px for 30 dp and a tip 60 px tall gives 500
        // - 90 - 30 = 380.
        val translateX =
            presenter.frameWidth() / 2 - DensityUtils.dpToPx(this, 30f).toFloat() - tvTip.height / 2
        tvTip.translationX = translateX
        tvCarTip.translationX = translateX
        // Uses the same screen-size request as onPermissionGranted, so the camera restarts each
        // time the activity comes back to the foreground, for example after the gallery closes.
        CameraManager2.getInstance().apply {
            startCamera(
                this@CaptureActivity,
                cameraSurfaceView.holder,
                DensityUtils.getScreenWidth(this@CaptureActivity),
                DensityUtils.getScreenHeight(this@CaptureActivity)
            )

        }


        DriverAuthUbt.trackPage(
            DriverAuthPageUbtLogValues.HITCH_PHOTO_TAKE_PAGE,
            "businesstype" to presenter.businessType()
        )
    }

    override fun onStop() {
        super.onStop()
        // Only the icon state is reset here; setTorch is not called, so the next tap on ivLight
        // sends true.
        ivLight.isSelected = false
    }
}
