/*
 * Defines the contract between a capture screen and its presenter. The presenter receives the
 * callback id, camera parameter JSON, raw image bytes and album or activity results, processes
 * them, and supplies preview sizes and screen dimensions. Its nested View is what the presenter
 * drives to show the title and hint, toggle submitting, reset the screen and report errors and
 * loading.
 */
package com.alnovel.business.driverauth.presenter

import android.content.Intent
import android.graphics.Bitmap
import android.text.Spanned
import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter

interface CapturePresenter : BasePresenter {
    /**
     * 检查相机权限
     */
    fun checkCameraPermission()

    fun setCallbackId(callbackId: String?)

    /**
     * Supplies the captured bytes that processCapture later decodes.
     */
    fun setImageData(data: ByteArray)

    fun onAlbumPicked(data: String)

    /**
     * Takes camera parameters as a JSON string; implementations decode it and may start capture.
     */
    fun parseCameraParam(data: String?)

    /**
     * 处理相片
     */
    fun processCapture()

    fun openGallery3()

    fun getPreviewSize(): Pair<Int, Int>

    fun getPreviewWidth(): Int

    fun getPreviewHeight(): Int

    fun getPreviewBitmap(): Bitmap?

    fun getBizSceneType(): String?

    fun getSceneName(): String?

    interface View : BaseView, ErrorMessageView, LoadingView {

        fun showTitle(title: Spanned)

        fun showHint(hint: Spanned)

        fun setHintVisible(canHint: Boolean)

        /**
         * 是否可点击
         */
        fun setSubmitEnabled(enabled: Boolean)

        fun resetView()

        fun clearImage()

    }

    /**
     * Forwarded from the host activity so the presenter can read gallery picker results.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    fun getScreenWidth(): Int

    fun getScreenHeight(): Int
}
