/*
 * Supplies the video-capture tip, target area size and overlay position on top of
 * CaptureNewPresenterImpl. cameraParam2 is filled either by applyParam, which also forwards to the
 * parent, or by setCameraParam, which does not. buildTip and getCameraDirectory read it.
 */
package com.cytavel.middle.securitycenter.horizontal.present.video

import android.content.Context
import android.graphics.Bitmap
import com.cytavel.middle.securitycenter.horizontal.help.SpanU
import com.cytavel.middle.securitycenter.horizontal.model.CameraParam
import com.cytavel.vehicleplatform.utils.getDp
import com.cytavel.middle.securitycenter.horizontal.present.record.RecordContract
import android.text.Spanned

class TakeVideoPresenterImpl(context: Context, view: RecordContract.View2) : CaptureNewPresenterImpl(context, view){

    private var cameraParam2: CameraParam?= null

    override fun applyParam(params: CameraParam) {
        cameraParam2 = params
        super.applyParam(params)
    }

    fun setCameraParam(cameraParam: CameraParam?) {
        cameraParam2 = cameraParam
    }

    /**
     * Falls back to the built-in tip when no parameters are set or previewNotice is null.
     */
    override fun buildTip(type: String): Spanned {
        return SpanU.highlightMarked(cameraParam2?.previewNotice
            ?: "请从车辆<后方>拍摄，确保<车牌号>清晰可见")
    }

    /**
     * Scales the screen width by 464dp over 812dp; if getDp doubled its input, a 1624 px width
     * gives 1624 / 1624 * 928 = 928.
     */
    override fun getTargetWidth(): Int {
        return (getScreenWidth().toDouble() / 812.getDp() * 464.getDp()).toInt()
    }

    override fun getTargetHeight(): Int {
        return (getScreenHeight().toDouble() / 375.getDp() * 281.getDp()).toInt()
    }

    /**
     * Overlay position for the current shooting type; (-1, -1) when the type is unknown.
     */
    override fun getFrameSize(): Pair<Int, Int> {
        val botoBitmap: Bitmap? = getOverlayBitmap()
        // Types 3 and 4 align to the horizontally centred target area. Type 3 puts the overlay's
        // right edge 25dp inside its right side, with a null bitmap counting as width 0. Type 4
        // sits 24dp inside its left side.
        val start = when (getType()) {
            "1" -> Pair((getScreenHeight() * 0.36f).toInt(), (getScreenWidth() * 0.555f).toInt())
            "2" -> Pair((getScreenHeight() * 0.523f).toInt(), (getScreenWidth() * 0.262f).toInt())
            "3" -> Pair(50.getDp(), (getScreenWidth() - getTargetWidth()) / 2 + getTargetWidth() - 25.getDp() - (botoBitmap?.width ?: 0))
            "4" -> Pair(50.getDp(), (getScreenWidth() - getTargetWidth()) / 2 + 24.getDp())
            "5" -> Pair((getScreenHeight() * 0.136f).toInt(), (getScreenWidth() * 0.161f).toInt())
            else -> Pair(-1, -1)
        }
        return start
    }

    fun getCameraDirectory():CameraParam? {
        return cameraParam2
    }
}
