/*
 * Configures the capture screen and crop geometry for a capture type string. bindParams stores the
 * type, sets frame and album visibility, frame or full mode, and the tip text. Explicit showFrame
 * and showAlbum values then override those defaults. getCropSize and loadFrameBitmap read the
 * stored type later, so bindParams must run first.
 */
package com.alnovel.business.driverauth.presenter.ocr

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.Spanned
import android.text.SpannedString
import com.alnovel.business.driverauth.presenter.CaptureContract
import com.alnovel.business.repo.model.camera.CameraParam

class OcrCropPresenter(
    context: Context,
    view: CaptureContract.CaptureView
) : com.alnovel.business.driverauth.presenter.ocr.BaseOcrPresenter(context, view) {


    /**
     * Types "1"–"4" use frame mode without album. Type "5" uses full mode with album. Type "6"
     * shows both. Other types change nothing here.
     */
    override fun bindParams(params: CameraParam) {
        setCaptureType(params.type)
        when (params.type) {
            "1", "2", "3", "4" -> {
                getCaptureView().setFrameVisible(true)
                getCaptureView().setAlbumVisible(false)
                //设置文本提示
                getCaptureView().showFrameMode()
                getCaptureView().setFrameModeTip(getTipText(params.type))
            }
            "5" -> {
                getCaptureView().setFrameVisible(false)
                getCaptureView().setAlbumVisible(true)
                getCaptureView().showFullMode()
                getCaptureView().setFullModeTip(getTipText(params.type))
            }
            "6" ->{
                getCaptureView().setFrameVisible(true)
                getCaptureView().setAlbumVisible(true)
                //设置文本提示
                getCaptureView().showFrameMode()
                // Type "6" takes its tip from subjectText rather than getTipText, and uses an
                // empty tip when subjectText is null.
                getCaptureView().setFrameModeTip(SpannedString.valueOf(params.subjectText ?: ""))
            }
            else -> {
            }
        }
        //是否显示取景框
        setShowFrame(params.showFrame)
        // Any non-null showFrame replaces the per-type default: only "1" shows the frame, and any
        // other value hides it. A null value keeps the default.
        this.getShowFrame()?.let {
            getCaptureView().setFrameVisible("1" == it)
        }

        //是否选择相册
        setShowAlbum(params.showAlbum)
        this.getShowAlbum()?.let {
            getCaptureView().setAlbumVisible("1" == it)
        }

        // Stored here, after the visibility setup; this method does not use the ratio itself.
        setCropRatio(params.cropRatio)
    }

    /**
     * Returns a pair of fractions of the preview size per type. With a 1080×1920 preview, type "1"
     * gives (388, 1065). A null type, type "6" or an unknown type gives (-1, -1).
     */
    override fun getCropSize(): Pair<Int, Int> {
        val type = getCaptureType() ?: return Pair(-1, -1)
        return when (type) {
            "1" -> {
                val size = (getPreviewWidth() * 0.36f).toInt()
                return Pair(size, (0.555f * getPreviewHeight()).toInt())
            }
            "2" -> {//机动车
                return Pair((getPreviewWidth() * 0.523f).toInt(), (getPreviewHeight() * 0.262f).toInt())
            }
            "3" -> {
                val x = (0.232f * getPreviewWidth()).toInt()
                return Pair(x, (getPreviewHeight() * 0.615f).toInt())
            }
            "4" -> {
                val x = (0.285f * getPreviewWidth()).toInt()
                return Pair(x, (getPreviewHeight() * 0.261f).toInt())
            }
            "5" -> {
                val size = (getPreviewWidth() * 0.136f).toInt()
                return Pair(size, (0.161f * getPreviewHeight()).toInt())
            }
            else -> Pair(-1, -1)
        }

    }

    /**
     * Only types "1"–"5" have a frame drawable. Any other type maps to -1, fails the resId > 0
     * check and returns null without decoding.
     */
    override fun loadFrameBitmap(): Bitmap? {
        val type = getCaptureType()
        val resId = when (type) {
            "1" -> R.drawable.vehicleplatform_ocr_icon_drivinglicense
            "2" -> R.drawable.vehicleplatform_ocr_icon_carauth_mark
            "3" -> R.drawable.vehicleplatform_ocr_icon_idcard_front
            "4" -> R.drawable.vehicleplatform_ocr_icon_idcard_back
            "5" -> R.drawable.vehicleplatform_ocr_icon_carplate
            else -> -1
        }

        return if (resId > 0) BitmapFactory.decodeResource(context.resources, resId)
        else null
    }

    /**
     * Private, so subclasses cannot replace it. Unknown types yield an empty Spanned.
     */
    private fun getTipText(type: String): Spanned {
        val tip = when (type) {
            "1" -> getString(R.string.vehicleplatform_ocr_tip_dln_front)
            "2" -> getString(R.string.vehicleplatform_ocr_tip_car_hr)
            "3" -> getString(R.string.vehicleplatform_ocr_tip_id_front)
            "4" -> getString(R.string.vehicleplatform_ocr_tip_id_back)
            "5" -> getString(R.string.vehicleplatform_ocr_tip_car_away)
            else -> ""
        }
        return SpannedString.valueOf(tip)
    }
}
