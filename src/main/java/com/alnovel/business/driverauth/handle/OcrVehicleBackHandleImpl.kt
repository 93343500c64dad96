/*
 * Handles the back side of the vehicle licence: the intro config, capture with card type "6", and
 * recognition through the secure endpoint. The reply is parsed as OcrVehicleLicenceResponse before
 * an OcrResult built from it reaches the success callback.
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
import com.alnovel.business.repo.model.ocr.OcrGetResponse
import com.alnovel.business.repo.model.ocr.OcrResult
import com.alnovel.business.repo.model.ocr.OcrVehicleLicenceResponse
import java.net.URLEncoder

class OcrVehicleBackHandleImpl(context: Context, currentAction: OcrActionModel) :
    BaseOcrImpl(context, currentAction) {

    /**
     * Reuses the driving licence subtitle string but has its own title, extra text and icon. Its
     * registerUrl "2" sets it apart from the car ("3") and driving licence ("1") configs.
     */
    override fun getOcrConfig(context: Context): OcrModelConfig {
        return OcrModelConfig(
            title = context.getString(R.string.qszw_driver_register_vehicle_back_title),
            describe = context.getString(R.string.hitch_ocr_driving_licence_subtitle)?.toSpanned(),
            extraDescribe = context.getString(R.string.driver_order_realy_dispatch_learn_more),
            registerUrl = "2",
            iconUrl = "https://cdn.example/resource/images/12417/tWO68Bmx0Q.png?x-oss-process=image/quality,q_80",
            registerDescribe = "拍摄要求："
        )
    }

    override suspend fun onUploadSuccess(uploadUrl: String, params: OcrPareParams) {
        // The number 6 passed here equals getCardType's value. The biz scene comes from the
        // action, and the OCR and source types come from params.
        AuthApi.recognizeOcrSecure(
            uploadUrl,
            6,
            currentAction.mBizScene,
            params.ocrType,
            params.fromType
        ).let {
            if (it.isSuccess) {
                OcrGetResponse.convertToString(it.data)?.let { response ->
                    var res: OcrVehicleLicenceResponse? = null
                    // Parse errors are swallowed and leave res null, which skips both callbacks.
                    try {
                        res = JsonUtils.fromJson(response, OcrVehicleLicenceResponse::class.java)
                    } catch (ignored: Exception) {
                    }
                    if (null != res) {
                        // validateResult is set to 1 on every successful parse. Recognized fields
                        // travel only inside ocrInfoString as the raw JSON.
                        OcrResult().apply {
                            validateResult = 1
                            imageUrl = URLEncoder.encode(res?.url ?: uploadUrl)
                            ocrInfoString = response
                        }.run {
                            params.successCallBack?.invoke(this)
                        }
                    }
                }
            } else {
                // Any non-success response is forwarded as code and message, with no result built.
                params.failCallBack?.invoke(it.code, it.msg)
            }
        }
    }

    override fun launchCamera() {
        startCapture(CameraParam(getCardType(), "1", "1"))
    }

    override fun launchVideoCapture() {
        // Video capture takes the same card type as photo capture, from getCardType.
        startVideoCapture(CameraParam(getCardType(), "1", "1"))
    }

    override fun getCardType(): String {
        return "6"
    }
}
