package com.cytavel.middle.securitycenter.horizontal.present

import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView
import com.cytavel.middle.securitycenter.horizontal.model.OcrModelConfig
import com.cytavel.middle.securitycenter.horizontal.model.OcrParseParam

/**
 * Between the car-video page (PrepareTakeVideoActivity) and its presenter: the page's config, the
 * filming screen's result (request 1001/1002) and the upload of the clip.
 */
interface OcrPresenter {

    fun loadModelConfig()

    fun createModelConfig(): OcrModelConfig

    fun applyParseParam(param: OcrParseParam?)

    fun onActivityResult(requestCode: Int, data: Intent?)

    /** Clears the clip and goes back to status 0. */
    fun onRetake()

    fun onClose()

    /** Uploads the clip that was filmed. */
    fun onConfirm()

    fun uploadCurrentVideo()

    /** Opens the filming screen. */
    fun onCapture()

    fun onTakeVideo()

    interface OcrView : PresenterView {

        /** 0 before filming, 1 filmed, 2 uploading, 3 uploaded, 4 failed with the clip kept. */
        fun onStatusChanged(status: Int)

        fun onModelConfigLoaded(ocrModelConfig: OcrModelConfig)

        fun showImage(path: String)

        fun onError(msg: String?)

        fun onSuccess(url: String)

        fun finish()
    }
}
