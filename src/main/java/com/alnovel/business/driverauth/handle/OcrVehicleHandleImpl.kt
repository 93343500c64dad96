/*
 * Handles vehicle licence OCR. It builds the capture screen's config from string resources and
 * starts camera capture with this handler's OCR type. It sends an uploaded image path to
 * AuthApi.recognizeOcrSecure, together with the business scene from the shared currentAction and
 * the model's ocr and from types. On success it parses the response into a vehicle licence object,
 * wraps it in an OcrResult and passes it to the model's success callback. On failure it passes the
 * response code and message to the fail callback.
 */
package com.alnovel.business.driverauth.handle

import android.content.Context
import android.text.SpannedString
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

class OcrVehicleHandleImpl(
    context: Context,
    currentAction: OcrActionModel
) :
    BaseOcrImpl(context, currentAction) {


    override suspend fun onUploadSuccess(
        imagePath: String,
        model: OcrPareParams
    ) {

        // This is a suspend call, and inside the apply block isSuccess, data, code and msg all
        // refer to the returned response.
        AuthApi
            .recognizeOcrSecure(
                imagePath,
                bizScene = currentAction.mBizScene,
                ocrType = model.ocrType,
                fromType = model.fromType
            )
            .apply {
                if (isSuccess) {
                    // If convertToString yields null, or the JSON fails to parse (the exception
                    // becomes null), neither callback is invoked.
                    OcrGetResponse.convertToString(data)?.let {
                        try {
                            JsonUtils.fromJson(it, OcrVehicleLicenceResponse::class.java)
                        } catch (e: Exception) {

                            null
                        }?.let { empResponse ->
                            OcrResult().apply {
                                validateResult = 1
                                // Prefers the URL returned by the server and falls back to the
                                // local imagePath, URL-encoding whichever is chosen.
                                imageUrl = URLEncoder.encode(empResponse.url ?: imagePath)
                                // Here it is still the raw JSON string from the outer let, so
                                // ocrInfoString holds the unparsed text rather than the parsed
                                // object.
                                ocrInfoString = it
                            }.let {
                                // Inside this let, it is the OcrResult just built, not the JSON
                                // string.
                                model.successCallBack?.invoke(it)
                            }
                        }
                    }
                } else {
                    model.failCallBack?.invoke(code, msg)
                }
            }
    }

    /**
     * The tip string is wrapped as a SpannedString so it can be shown as styled text, while the
     * title and hint stay plain strings.
     */
    override fun buildConfig(context: Context): OcrModelConfig {
        return OcrModelConfig(
            context.getString(R.string.hitch_ocr_module_title_vehicle_licence),
            context.getString(R.string.hitch_ocr_module_tip_vehicle_licence)?.let {
                SpannedString.valueOf(
                    it
                )
            },
            hint = (context.getString(R.string.hitch_ocr_module_vehicle_tips)),
            buttonText = "2",
            requiredPic = "拍摄要求：",
            url = "https://resource.example/hitch_drawable_ocr_vehicle_licence_default.webp"
        )
    }

    override fun takePhoto() {
        // The first CameraParam argument comes from getOcrType(), so camera capture and
        // recognition share one type value.
        startCapture(
            CameraParam(
                getOcrType(),
                "1",
                "1"
            )
        )
    }

    override fun pickFromAlbum() {
        // Passes the literal "4", which equals getOcrType()'s current value but would not follow
        // it if that method changed.
        startVideoCapture(
            CameraParam(
                "4",
                "1",
                "1"
            )
        )
    }

    override fun getOcrType(): String {
        return "4"
    }

}
