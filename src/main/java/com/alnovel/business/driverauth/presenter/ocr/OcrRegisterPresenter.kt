/*
 * Extends the capture presenter for a registration flow. It keeps the bound CameraParam so the tip
 * text can prefer its registerDescribe. It positions types "3", "4" and "6" against a frame whose
 * size scales from fixed dp reference dimensions.
 */
package com.alnovel.business.driverauth.presenter.ocr

import android.content.Context
import android.text.Spanned
import android.text.SpannedString
import com.blankj.utilcode.util.ScreenUtils
import com.cytavel.vehicleplatform.utils.getDp
import com.alnovel.business.driverauth.presenter.CaptureContract
import com.alnovel.business.repo.model.camera.CameraParam

class OcrRegisterPresenter(
    context: Context,
    view: CaptureContract.CaptureView
) : com.alnovel.business.driverauth.presenter.ocr.OcrCapturePresenter(context, view) {


    /**
     * Assigned before super.bindParams, so any override the superclass calls while binding already
     * sees the new parameters.
     */
    var cameraParam: CameraParam? = null
    override fun bindParams(params: CameraParam) {
        this.cameraParam = params
        super.bindParams(params)
    }

    override fun getCropSize(): Pair<Int, Int> {
        // The frame bitmap is decoded on every call just to read its width, which only type "3"
        // uses. A null bitmap counts as width 0.
        val bitmap = loadFrameBitmap()
        val bitmapW = bitmap?.width ?: 0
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
                val x = getDp(50)
                // (previewHeight - frameHeight) / 2 is the frame's top edge when centred. Type "4"
                // with preview 1920 and frame 1100 gets y = 410 + 24dp.
                val y = (getPreviewHeight() - getFrameHeight()) / 2 + getFrameHeight() - getDp(25) - bitmapW
                return Pair(x, y)
            }
            "4" -> {
                val x = getDp(50)
                val y = (getPreviewHeight() - getFrameHeight()) / 2 + getDp(24)
                return Pair(x, y)
            }
            //行驶证
            "6" -> {
                val x = getDp(38)
                // Type "6" places y at 41.5% down the centred frame.
                val y = (getPreviewHeight() - getFrameHeight()) / 2 + (getFrameHeight() * 0.415).toInt()
                return Pair(x, y)
            }
            //车辆
            "5" -> {
                val size = (getPreviewWidth() * 0.136f).toInt()
                return Pair(size, (0.161f * getPreviewHeight()).toInt())
            }
            else -> Pair(-1, -1)
        }

    }

    /**
     * Precedence: registerDescribe when set, else the fixed rear-photo hint for type "5", else the
     * parent's tip.
     */
    override fun getTipText(type: String): Spanned {
        val typeStr = cameraParam?.registerDescribe?.let {
            SpannedString.valueOf(it)
        } ?: if (type == "5") {
            SpannedString.valueOf("请正对车尾拍摄，保证车牌清晰可见")
        } else {
            super.getTipText(type)
        }

        return typeStr
    }


    //行驶证的宽高
    override fun getFrameWidth() = ((getPreviewWidth().toDouble() / getDp(375) * getDp(281)).toInt())

    //行驶证的宽高
    override fun getFrameHeight() = ((ScreenUtils.getScreenHeight().toDouble() / getDp(812) * getDp(464)).toInt())


}
