package com.cytavel.middle.securitycenter.horizontal.present.record

import android.graphics.Bitmap
import android.text.Spanned
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView

/**
 * Between the car filming screen (TakeVideoActivity) and its presenter: the frame laid out from the
 * page's CameraParam, and the clip handed back to the page that opened the screen.
 */
interface RecordContract {

    /** The CameraParam json the page passed. */
    fun setParams(params: String?)

    fun setCallbackId(callbackId: String?)

    fun getScreenWidth(): Int

    fun getCameraWidth(): Int

    fun getCameraHeight(): Int

    /** Where the hint icon goes, (-1, -1) when the type has none. */
    fun getHintPosition(): Pair<Int, Int>

    fun getHintBitmap(): Bitmap?

    /** Returns the filmed clip to the opener (extras path, callbackId, isAlbum 0). */
    fun uploadVideo(path: String)

    interface View2 : PresenterView {

        /** Denied permissions close the screen. */
        fun onPermissionDenied()

        fun showCameraTip(tip: Spanned)

        fun setCameraReady(ready: Boolean) {}

        fun showPreviewTip(tip: Spanned) {}

        fun setPreviewVisible(visible: Boolean) {}

        fun showLoading() {}

        fun hideLoading() {}
    }
}
