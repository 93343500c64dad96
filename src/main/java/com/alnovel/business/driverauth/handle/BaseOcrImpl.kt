/*
 * Shared base for OCR handlers that fills a CameraParam with the action's biz scene. It then opens
 * either the photo capture screen or the video screen, choosing by the action's configured OCR
 * type. Subclasses build the CameraParam and call startCapture or startVideoCapture.
 */
package com.alnovel.business.driverauth.handle

import android.app.Activity
import android.content.Context
import com.cytavel.publicbundle.utils.JsonUtils
import com.alnovel.business.driverauth.CaptureNewActivity
import com.alnovel.business.driverauth.TakeVideoActivity
import com.alnovel.business.driverauth.model.OcrActionModel
import com.alnovel.business.repo.model.camera.CameraParam

abstract class BaseOcrImpl(
    val context: Context,
    val currentAction: OcrActionModel
) : IOcrHandle {

    // OCR type 102 is captured as a video instead of a photo
    private fun isVideoType(): Boolean {
        return currentAction?.config?.ocrType == 102
    }

    /**
     * The context must be an Activity because it is cast before launching. The param is changed in
     * place before being serialized to JSON.
     */
    protected fun startCapture(param: CameraParam) {
        context?.let {
            param.apply {
                bizScene = currentAction.mBizScene
                registerDescribe = currentAction.config?.registerDescribe
            }
            if (isVideoType()) {
                startVideoCapture(param)
            } else {
                CaptureNewActivity.start(
                    it as Activity,
                    1001,
                    JsonUtils.toJson(param)
                )
            }
        }
    }

    /**
     * Sets only bizScene, so registerDescribe reaches video capture only when this is reached
     * through startCapture.
     */
    protected fun startVideoCapture(param: CameraParam) {
        context?.let {
            param.apply {
                bizScene = currentAction.mBizScene
            }
            TakeVideoActivity.start(
                it as Activity,
                1002,
                JsonUtils.toJson(param)
            )
        }
    }
}
