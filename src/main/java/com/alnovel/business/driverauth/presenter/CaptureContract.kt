package com.alnovel.business.driverauth.presenter

import android.content.Intent
import android.graphics.Bitmap
import android.text.Spanned
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView

/**
 * Between the capture screens (photo: CaptureNewActivity, video: TakeVideoActivity) and the
 * presenter that lays out the frame and hands the result back to the H5 page.
 */
interface CaptureContract {

    /** The page's camera parameters (CameraParam json). */
    fun setParams(params: String?)

    fun setCallbackId(callbackId: String?)

    fun getTotalWidth(): Int

    fun getTotalHeight(): Int

    fun getScreenWidth(): Int

    fun getFrameWidth(): Int

    fun getFrameHeight(): Int

    fun getCameraWidth(): Int

    fun getCameraHeight(): Int

    /** Where the hint icon goes inside the frame, (-1, -1) when the type has none. */
    fun getCropSize(): Pair<Int, Int>

    fun getHintIconSize(): Pair<Int, Int>

    fun getHintBitmap(): Bitmap?

    fun openGallery()

    fun onPhotoCaptured(data: ByteArray)

    /** Saves the last captured frame and returns it to the page. */
    fun capture()

    /** Returns a recorded file to the page. */
    fun uploadPhoto(path: String)

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    fun getBusinessType(): String

    fun getCertificateType(): String?

    interface CaptureView : PresenterView {
        fun onPermissionGranted()

        fun showTip(tip: Spanned)

        fun showCarTip(tip: Spanned) {}

        fun setGalleryVisible(visible: Boolean) {}

        fun setMaskVisible(visible: Boolean) {}

        fun showCarMode() {}

        fun showTipMode() {}

        fun onLoadingChanged(isShow: Boolean) {}

        fun onTipChanged(tip: Spanned) {}

        fun onProgressChanged(isShow: Boolean) {}

        fun onReset() {}
    }
}
