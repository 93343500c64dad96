/*
 * Configures the OCR screen and runs recognition for one document side. The image path is sent to
 * recognizeOcrFromSource along with a fixed 6, the business scene from currentAction and the OCR
 * and source types from params. A successful result is converted to a string and parsed as
 * OcrVehicleLicenceResponse. The raw string is then delivered through successCallBack in an
 * OcrResult. Conversion failure, a thrown parse, a null parse or a failed repository result each
 * lead to failCallBack with the result's code and message.
 */
package com.alnovel.business.driverauth.handle

import android.content.Context
import android.text.SpannedString
import com.cytavel.publicbundle.utils.JsonUtils
import com.alnovel.business.driverauth.model.OcrActionModel
import com.alnovel.business.driverauth.model.OcrPareParams
import com.alnovel.business.hybrid.model.OcrModelConfig
import com.alnovel.business.repo.repository.DriverRepository
import com.alnovel.business.repo.model.camera.CameraParam
import com.alnovel.business.repo.model.ocr.OcrGetResponse
import com.alnovel.business.repo.model.ocr.OcrResult
import com.alnovel.business.repo.model.ocr.OcrVehicleLicenceResponse
import java.net.URLEncoder

/**
 * OCR handler for the vehicle licence front. Photo and video capture both use type code "6".
 */
class VehicleLicenseFrontOcrHandle(context: Context, currentAction: OcrActionModel) : BaseOcrHandler(context, currentAction) {
    /**
     * Uses the document guide text with certificateType "2"; the default image is a remote PNG
     * rather than the webp used by the other handlers.
     */
    override fun createConfig(activity: Context): OcrModelConfig {
        return OcrModelConfig(
            modelName = activity.getString(R.string.driverlicense_vehicle_front_ocr),
            ocrDetailMsg = SpannedString.valueOf(activity.getString(R.string.ocr_guide_document_content)),
            errorMsg = activity.getString(R.string.ocr_start_capture_tips),
            describeName = "\u62cd\u6444\u8981\u6c42\uff1a",
            defaultUrl = "https://m.cytavel.com/resource/helloyun/12417/tWO68Bmx0Q.png?x-oss-process=image/quality,q_80",
            certificateType = "2"
        )
    }

    override suspend fun recognizeImage(path: String, params: OcrPareParams) {
        // Arguments after the path are all positional, so their order must match the repository
        // signature; 6 is the only fixed value among them.
        val result = DriverRepository.recognizeOcrFromSource(
            path,
            6,
            currentAction.mBizScene, params.ocrType, params.fromType
        )

        if (result.isSuccess) {
            // If convertToString yields null or parsing throws, failCallBack runs with the
            // result's code and message.
            OcrGetResponse.convertToString(result.data as String)?.let { ocrString ->
                val response = try {
                    // The cast just above throws if successful data is not a String; parsing uses
                    // the vehicle licence response type, like the back handler.
                    JsonUtils.fromJson(ocrString, OcrVehicleLicenceResponse::class.java)
                } catch (e: Exception) {
                    // Leaves the outer let with null so the failure callback runs.
                    return@let null
                }
                // A null from fromJson makes the whole chain null, which triggers the failure
                // callback.
                response?.let {
                    params.successCallBack?.invoke(
                        OcrResult().apply {
                            validateResult = 1
                            // Form-encodes the response URL, or the local path when url is null,
                            // so "/a b.jpg" becomes "%2Fa+b.jpg".
                            imageUrl = URLEncoder.encode(it.url ?: path)
                            ocrInfoString = ocrString
                        }
                    )
                    // Returns Unit so that a missing successCallBack still counts as success and
                    // does not fall through to the elvis.
                    Unit
                }
            } ?: params.failCallBack?.invoke(result.code, result.msg)
        } else {
            // A failed repository result is reported without attempting conversion.
            params.failCallBack?.invoke(result.code, result.msg)
        }
    }

    override fun startCapture() {
        // Positional arguments fill type, showAlbum and showFrame in that order.
        launchCameraActivity(
            param = CameraParam(
                getTypeCode(), "1", "1"
            )
        )
    }

    override fun startVideoCapture() {
        // Unlike the other two handlers, video capture reads getTypeCode, so both capture paths
        // follow a change to it.
        launchVideoActivity(
            param = CameraParam(
                type = getTypeCode(),
                showAlbum = "1",
                showFrame = "1"
            )
        )
    }


    override fun getTypeCode() = "6"
}
