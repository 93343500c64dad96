/*
 * Configures the OCR screen and runs recognition for one document side, using type code "4" for
 * photo and video capture. The image path, the business scene from currentAction and the OCR and
 * source types from params go to recognizeOcrFromSource. A successful result is converted to a
 * string and parsed as OcrVehicleLicenceResponse. The raw string is then sent to successCallBack
 * in an OcrResult. A nullable "handled" flag decides whether failCallBack runs.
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

class VehicleLicenseBackOcrHandle(mContext: Context, currentAction: OcrActionModel) : BaseOcrHandler(mContext, currentAction) {
    /**
     * Shares certificateType "2" with the front vehicle handler but uses the vehicle guide text
     * rather than the document guide text.
     */
    override fun createConfig(activity: Context): OcrModelConfig {
        return OcrModelConfig(
            modelName = activity.getString(R.string.driverlicense_vehicle_back_ocr),
            ocrDetailMsg = SpannedString.valueOf(activity.getString(R.string.ocr_guide_vehicle_content)),
            errorMsg = activity.getString(R.string.ocr_start_capture_tips),
            describeName = "\u62cd\u6444\u8981\u6c42\uff1a",
            defaultUrl = "https://resource.51downapp.cn/hitch_drawable_ocr_vehicle_licence_default.webp",
            certificateType = "2"
        )
    }

    override suspend fun recognizeImage(path: String, params: OcrPareParams) {
        // All arguments after the path are named here, while the front vehicle handler passes them
        // positionally with an extra 6.
        val result = DriverRepository.recognizeOcrFromSource(
            path,
            bizScene = currentAction.mBizScene, ocrType = params.ocrType, fromType = params.fromType
        )


        if (result.isSuccess) {
            // If convertToString yields null or parsing throws, failCallBack runs.
            val handled = OcrGetResponse.convertToString(result.data as String)?.let { ocrString ->
                val response = try {
                    // The cast just above throws if successful data is not a String; the parsed
                    // type only supplies url, and callers still receive the raw string.
                    JsonUtils.fromJson(ocrString, OcrVehicleLicenceResponse::class.java)
                } catch (e: Exception) {
                    // Leaves the outer let with null, which reports a failure.
                    return@let null
                }
                // A null from fromJson leaves handled null, so it is reported as a failure.
                response?.let {
                    params.successCallBack?.invoke(
                        OcrResult().apply {
                            validateResult = 1
                            // If the response has no url, the local path is used; either way it is
                            // form-encoded, turning "/x y.png" into "%2Fx+y.png".
                            imageUrl = URLEncoder.encode(it.url ?: path)
                            ocrInfoString = ocrString
                        }
                    )
                    // Counts as handled even when successCallBack is null, so only conversion or
                    // parse problems reach the check below.
                    true
                }
            }
            // handled is null in three cases: convertToString returned null, parsing threw, or
            // fromJson returned null.
            if (handled == null) {
                params.failCallBack?.invoke(result.code, result.msg)
            }
        } else {
            params.failCallBack?.invoke(result.code, result.msg)
        }
    }

    override fun startCapture() {
        // Positional arguments map to type, showAlbum and showFrame in that order.
        launchCameraActivity(
            param = CameraParam(
                getTypeCode(), "1", "1"
            )
        )
    }

    override fun startVideoCapture() {
        // Uses the literal "4", equal to getTypeCode, so the two must be kept in step by hand.
        launchVideoActivity(
            param = CameraParam(
                type = "4",
                showAlbum = "1",
                showFrame = "1"
            )
        )
    }

    override fun getTypeCode() = "4"
}
