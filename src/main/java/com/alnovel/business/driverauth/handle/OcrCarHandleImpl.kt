/*
 * Handles the vehicle photo step. It supplies the intro screen config and launches capture with
 * card type "5". After upload it asks the server to recognize the image, parses the reply as
 * OcrCarResponse, and reports an OcrResult or the error through the callbacks in OcrPareParams.
 */
package com.alnovel.business.driverauth.handle

import android.content.Context
import androidx.core.text.toSpanned
import com.cytavel.publicbundle.utils.JsonUtils
import com.alnovel.business.R
import com.alnovel.business.driverauth.model.OcrActionModel
import com.alnovel.business.driverauth.model.OcrPareParams
import com.alnovel.business.hybrid.model.OcrModelConfig
import com.alnovel.business.repo.api.AuthApi
import com.alnovel.business.repo.model.camera.CameraParam
import com.alnovel.business.repo.model.ocr.OcrCarResponse
import com.alnovel.business.repo.model.ocr.OcrGetResponse
import com.alnovel.business.repo.model.ocr.OcrResult
import java.net.URLEncoder

class OcrCarHandleImpl(context: Context, currentAction: OcrActionModel) :
    BaseOcrImpl(context, currentAction) {
    /**
     * The icon depends on the action's biz scene: "203" gets its own image, and every other scene,
     * null included, gets the default car picture.
     */
    override fun getOcrConfig(context: Context): OcrModelConfig {
        return OcrModelConfig(
            title = context.getString(R.string.hitch_car_photo),
            describe = context.getString(R.string.hitch_registered_details)?.toSpanned(),
            extraDescribe = context.getString(R.string.hitch_ocr_header_tip),
            registerUrl = "3",
            ocrType = 101,
            registerDescribe = "拍摄要求：",
            iconUrl = if (currentAction.mBizScene == "203") {
                "https://cdn.example/resource/images/07251/aY_l5jY1v0.png"
            } else {
                "https://static.example/hitch_drawable_ocr_real_car_default.webp"
            }
        )
    }

    override suspend fun onUploadSuccess(uploadUrl: String, params: OcrPareParams) {
        // Sends the fixed number 9 rather than getCardType's "5". The biz scene comes from the
        // action, and the OCR and source types come from the caller's params.
        AuthApi.recognizeOcr(
            uploadUrl,
            9,
            currentAction.mBizScene,
            params.ocrType,
            params.fromType
        ).let {
            if (it.isSuccess) {
                // A null string from convertToString, or a body that fails to parse, ends the call
                // without invoking either callback.
                OcrGetResponse.convertToString(it.data)?.let { response ->
                    var res: OcrCarResponse? = null
                    try {
                        res = JsonUtils.fromJson(response, OcrCarResponse::class.java)
                    } catch (ignored: Exception) {
                    }
                    if (null != res) {
                        OcrResult().apply {
                            validateResult = 1
                            // Prefers the URL returned by the server; if res.url is null, the
                            // uploaded URL is encoded instead.
                            imageUrl = URLEncoder.encode(res?.url ?: uploadUrl)
                            ocrInfoString = response
                        }.run {
                            params.successCallBack?.invoke(this)
                        }
                    }
                }
            } else {
                params.failCallBack?.invoke(it.code, it.msg)
            }
        }
    }

    override fun launchCamera() {
        startCapture(CameraParam("5", "1", "1"))
    }

    override fun launchVideoCapture() {
        startVideoCapture(CameraParam("5", "1", "1"))
    }

    override fun getCardType(): String {
        return "5"
    }
}
