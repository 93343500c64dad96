/*
 * Defines the presenter contract and its View2 counterpart for an OCR capture flow: capture, album
 * pick, confirm and retry actions, image upload and parse-result display. The presenter drives the
 * view through View2's state, tip, model-config and result setters. The companion object holds
 * integer recognition states and the request codes that arrive in onActivityResult.
 */
package com.alnovel.business.driverauth.presenter.ocr

import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.Presenters
import com.cytavel.bundlelibrary.business.presenter.common.BaseView2
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView
import com.alnovel.business.driverauth.handle.OcrResourceConfig
import com.alnovel.business.driverauth.model.OcrActionModel
import com.alnovel.business.hybrid.model.OcrModelConfig
import com.alnovel.business.hybrid.model.OcrParseParam

interface OcrContract : Presenters.BasePresenter {
    fun onActivityResult(requestCode: Int, data: Intent?)
    fun onStart()

    /**
     * Re-declared without a body, so every implementation must provide onStop itself.
     */
    override fun onStop()

    /**
     * These user actions have empty default bodies, so an implementation only overrides the ones
     * its screen supports.
     */
    fun onCapture() {}

    fun onAlbumPick() {}

    fun onCancel() {}

    fun onConfirm() {}


    fun onFinish() {}

    fun onRetry() {}

    /**
     * Declared suspend, so callers must invoke it from a coroutine.
     */
    suspend fun uploadImage(path: String)

    fun getUploadPath() : String?

    fun showParseResult(
        param: OcrParseParam?

    )

    fun getModelConfig(): OcrModelConfig?

    fun getCurrentActionModel(): OcrActionModel?

    fun setStep(step: Int)

    /**
     * Combines the shared base, presenter and error view roles. Setters with empty defaults are
     * optional, and the rest must be implemented.
     */
    interface View2 : BaseView2, PresenterView, ErrorView {

        fun setState(state: Int) {}

        fun setHandleListener(listener: OcrResourceConfig)

        fun setTip(tip: String) {}

        fun setTipWithHint(tip: String?, hint: String?) {}

        fun setModelConfig(config: OcrModelConfig)

        fun requestModelConfig()

        fun setStartBtn() {}

        fun setResult(resultCode: Int, data: Intent?)

        fun finish()
    }

    /**
     * 当前识别的状态:
     * 识别成功，识别失败
     */
    companion object {
        /**
         * States are consecutive integers from 0 (idle) to 7 (done), each built as the previous
         * one plus 1. Inserting a state in the chain shifts the value of every later one.
         */
        const val STATE_IDLE = 0
        const val STATE_CAPTURING = STATE_IDLE + 1
        const val STATE_RECOGNIZING = STATE_CAPTURING + 1
        const val STATE_SUCCESS = STATE_RECOGNIZING + 1
        const val STATE_FAILED = STATE_SUCCESS + 1
        const val STATE_TIMEOUT = STATE_FAILED + 1
        const val STATE_CANCELED = STATE_TIMEOUT + 1

        //代表本轮已结束
        const val STATE_DONE = STATE_CANCELED + 1

        /**
         * Request codes that onActivityResult checks to tell an album pick result from a crop
         * result.
         */
        const val REQUEST_CODE_PICK = 1001
        const val REQUEST_CODE_CROP = 1002


        const val DELAY_MS = 450L

    }
}
