/*
 * Base for OCR handlers that open capture screens. launchCameraActivity copies bizScene and
 * registerDescribe from the current action into the CameraParam. It then opens CaptureNewActivity
 * with request code 1001, or the video screen with 1002 when the action config's ocrType is 102.
 * The parameter travels as JSON, and context must be an Activity.
 */
package com.alnovel.business.driverauth.handle

import android.app.Activity
import android.content.Context
import com.cytavel.publicbundle.utils.JsonUtils2
import com.alnovel.business.driverauth.CaptureNewActivity
import com.alnovel.business.driverauth.TakeVideoActivity
import com.alnovel.business.driverauth.model.OcrActionModel
import com.alnovel.business.repo.model.camera.CameraParam

abstract class BaseOcrHandler(val context: Context, val currentAction: OcrActionModel) : OcrHandler {

    /**
     * A null config counts as not video.
     */
    private val isVideoOcr: Boolean
        get() = currentAction.config?.ocrType == 102

    protected fun launchCameraActivity(param: CameraParam) {
        param.apply {
            bizScene = currentAction.mBizScene
            registerDescribe = currentAction.config?.registerDescribe
        }
        if (isVideoOcr) {
            launchVideoActivity(param)
            return
        }
        CaptureNewActivity.startForResult(context as Activity, 1001, JsonUtils2.toJson(param))
    }

    protected fun launchVideoActivity(param: CameraParam) {
        param.apply {
            // Only bizScene is set here; registerDescribe keeps whatever the param already holds.
            bizScene = currentAction.mBizScene
        }
        TakeVideoActivity.start(context as Activity, 1002, JsonUtils2.toJson(param))
    }
}
