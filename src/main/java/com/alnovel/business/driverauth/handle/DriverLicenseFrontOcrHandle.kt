/*
 * Configures the OCR screen and runs recognition for one document side, using type code "3" for
 * both photo and video capture. Recognition sends the image path, the business scene from
 * currentAction and the OCR and source types from params to the repository. On success it turns
 * the returned data into a string and parses it. It then passes that raw string to successCallBack
 * inside an OcrResult. Any failed step ends in failCallBack with the repository result's code and
 * message.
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
import java.net.URLEncoder

class DriverLicenseFrontOcrHandle(context: Context, currentAction: OcrActionModel) : BaseOcrHandler(context, currentAction) {
    /**
     * Builds the screen text from string resources; certificateType is "1" here, while both
     * vehicle licence handlers use "2".
     */
    override fun createConfig(activity: Context): OcrModelConfig {
        return OcrModelConfig(
            modelName = activity.getString(R.string.driverlicense_zhengmian_ocr),
            ocrDetailMsg = SpannedString.valueOf(activity.getString(R.string.ocr_guide_document_content)),
            errorMsg = activity.getString(R.string.ocr_driver_license_capture_tips),
            certificateType = "1",
            describeName = "\u62cd\u6444\u8981\u6c42\uff1a",
            defaultUrl = "https://resource.51downapp.cn/hitch_drawable_ocr_default.webp"
        )
    }

    /**
     * If convertToString gives null or parsing throws, failCallBack runs with the result's code and
     * message.
     */
    override suspend fun recognizeImage(path: String, params: OcrPareParams) {
        // Uses recognizeOcrAlt, whereas the two vehicle licence handlers call
        // recognizeOcrFromSource.
        val result = DriverRepository.recognizeOcrAlt(
            path,
            bizScene = currentAction.mBizScene, ocrType = params.ocrType, fromType = params.fromType
        )
        if (result.isSuccess) {
            // The cast throws if a successful result carries data that is not a String; the
            // converted string is both parsed and forwarded unchanged as ocrInfoString.
            OcrGetResponse.convertToString(result.data as String)?.let { ocrString ->
                val response = try {
                    JsonUtils.fromJson(ocrString, OcrGetResponse::class.java)
                } catch (e: Exception) {
                    // Leaves the outer let with null, so the failure callback runs.
                    return@let null
                }
                // If fromJson returns null, the chain also ends in null and reaches the failure
                // callback.
                response?.let {
                    params.successCallBack?.invoke(
                        OcrResult().apply {
                            validateResult = 1
                            // Prefers the URL from the response and falls back to the local path,
                            // then form-encodes it, so "/sdcard/a b.jpg" becomes
                            // "%2Fsdcard%2Fa+b.jpg".
                            imageUrl = URLEncoder.encode(it.url ?: path)
                            ocrInfoString = ocrString
                        }
                    )
                    // Keeps the chain non-null even when successCallBack is null, so a parsed
                    // response never also fires the failure callback.
                    Unit
                }
            } ?: params.failCallBack?.invoke(result.code, result.msg)
        } else {
            params.failCallBack?.invoke(result.code, result.msg)
        }
    }

    override fun startCapture() {
        // Positional arguments fill CameraParam in declaration order, matching type, showAlbum and
        // showFrame as named in startVideoCapture.
        launchCameraActivity(
            param = CameraParam(
                getTypeCode(), "1", "1"
            )
        )

    }

    override fun startVideoCapture() {
        // Repeats "3" as a literal instead of calling getTypeCode, so changing one value does not
        // change the other.
        launchVideoActivity(
            param = CameraParam(
                type = "3",
                showAlbum = "1",
                showFrame = "1"
            )
        )
    }

    override fun getTypeCode() = "3"
}
