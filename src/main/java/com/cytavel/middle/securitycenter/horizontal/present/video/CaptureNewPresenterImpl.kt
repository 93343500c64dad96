package com.cytavel.middle.securitycenter.horizontal.present.video

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.text.Spanned
import android.text.SpannedString
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.middle.securitycenter.horizontal.model.CameraParam
import com.cytavel.middle.securitycenter.horizontal.present.record.RecordContract
import com.cytavel.publicbundle.utils.DensityUtils
import com.cytavel.publicbundle.utils.JsonUtils2

/**
 * Lays out the filming frame from the page's CameraParam, shows its tip and hands the filmed clip
 * back to the opener as the screen's result.
 */
open class CaptureNewPresenterImpl(context: Context, val view: RecordContract.View2) :
    BasePresenter(context, view), RecordContract {

    private var cameraParam: CameraParam? = null
    private var callbackId: String? = null

    override fun setParams(params: String?) {
        val param = JsonUtils2.fromJson(params, CameraParam::class.java) ?: return
        applyParam(param)
    }

    open fun applyParam(params: CameraParam) {
        cameraParam = params
        view.showCameraTip(buildTip(params.type))
    }

    open fun buildTip(type: String): Spanned = SpannedString.valueOf(cameraParam?.subjectText ?: "")

    fun getType(): String? = cameraParam?.type

    override fun setCallbackId(callbackId: String?) {
        this.callbackId = callbackId
    }

    override fun getScreenWidth(): Int = DensityUtils.getScreenWidth(context)

    fun getScreenHeight(): Int = DensityUtils.getScreenHeight(context)

    open fun getTargetWidth(): Int = getScreenWidth()

    open fun getTargetHeight(): Int = getScreenHeight()

    override fun getCameraWidth(): Int = getTargetWidth()

    override fun getCameraHeight(): Int = getTargetHeight()

    open fun getFrameSize(): Pair<Int, Int> = Pair(-1, -1)

    override fun getHintPosition(): Pair<Int, Int> = getFrameSize()

    open fun getOverlayBitmap(): Bitmap? = null

    override fun getHintBitmap(): Bitmap? = getOverlayBitmap()

    override fun uploadVideo(path: String) {
        val activity = context as? Activity ?: return
        activity.setResult(Activity.RESULT_OK, Intent()
            .putExtra("path", path)
            .putExtra("callbackId", callbackId ?: "")
            .putExtra("isAlbum", 0))
    }
}
