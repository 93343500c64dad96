/*
 * Handles the driving licence step: the intro screen config, capture with card type "3", and
 * server recognition through the legacy endpoint. The reply is parsed as OcrGetResponse before an
 * OcrResult is passed to the success callback.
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
import java.net.URLEncoder

class OcrDrivingLicenceHandleImpl(context: Context, currentAction: OcrActionModel) :
    BaseOcrImpl(context, currentAction) {
    /**
     * No ocrType is passed here, unlike the car handler, so the config keeps whatever
     * OcrModelConfig defaults to.
     */
    override fun getOcrConfig(context: Context): OcrModelConfig {
        return OcrModelConfig(
            title = context.getString(R.string.hitch_title_drivingLicence),
            describe = context.getString(R.string.hitch_ocr_driving_licence_subtitle)?.toSpanned(),
            extraDescribe = context.getString(R.string.hitch_ocr_driving_licence_extra_description),
            registerUrl = "1",
            iconUrl = "https://static.example/hitch_drawable_ocr_default.webp",
            registerDescribe = "拍摄要求："
        )
    }

    override suspend fun onUploadSuccess(uploadUrl: String, params: OcrPareParams) {
        // The card type argument is left at its default value
        AuthApi.recognizeOcrLegacy(
            uploadUrl,
            bizScene = currentAction.mBizScene,
            ocrType = params.ocrType,
            fromType = params.fromType
        ).let {
            if (it.isSuccess) {
                // Only a non-null converted string that parses into OcrGetResponse yields a
                // result; otherwise the method returns without calling back.
                OcrGetResponse.convertToString(it.data)?.let { response ->
                    var res: OcrGetResponse? = null
                    try {
                        res = JsonUtils.fromJson(response, OcrGetResponse::class.java)
                    } catch (ignored: Exception) {
                    }
                    if (null != res) {
                        OcrResult().apply {
                            validateResult = 1
                            // ocrInfoString keeps the raw JSON string, while imageUrl is
                            // URL-encoded; for example, the "/" and ":" in a server url become
                            // percent escapes.
                            imageUrl = URLEncoder.encode(res?.url ?: uploadUrl)
                            ocrInfoString = response
                        }.run {
                            params.successCallBack?.invoke(this)
                        }
                    }
                }
            } else {
                // A failed request forwards the server's code and message unchanged.
                params.failCallBack?.invoke(it.code, it.msg)
            }
        }
    }

    override fun launchCamera() {
        startCapture(CameraParam(getCardType(), "1", "1"))
    }

    override fun launchVideoCapture() {
        // Photo and video both use card type "3"; this line writes it as a literal instead of
        // calling getCardType.
        startVideoCapture(CameraParam("3", "1", "1"))
    }

    override fun getCardType(): String {
        return "3"
    }
}
