/*
 * Handles upload code "5": opens photo or video capture with CameraParam("5", "1", "1"), then
 * sends the saved image to DriverRepository.recognizeOcr. A successful, parseable response becomes
 * an OcrResult passed to successCallBack. createConfig builds the screen's title, tips and sample
 * image from resources.
 */
package com.alnovel.business.driverauth.handle

import android.content.Context
import androidx.core.text.toSpanned
import com.cytavel.publicbundle.utils.JsonUtils2
import com.alnovel.business.driverauth.R
import com.alnovel.business.driverauth.model.OcrActionModel
import com.alnovel.business.driverauth.model.OcrPareParams
import com.alnovel.business.hybrid.model.OcrModelConfig
import com.alnovel.business.repo.repository.DriverRepository
import com.alnovel.business.repo.model.camera.CameraParam
import com.alnovel.business.repo.model.ocr.OcrCarResponse
import com.alnovel.business.repo.model.ocr.OcrGetResponse
import com.alnovel.business.repo.model.ocr.OcrResult
import java.net.URLEncoder

class CarOcrHandler(context: Context, currentAction: OcrActionModel) : BaseOcrHandler(context, currentAction) {

    override fun getTypeCode() = "5"

    override fun startCapture() {
        launchCameraActivity(CameraParam("5", "1", "1"))
    }

    override fun startVideoCapture() {
        launchVideoActivity(CameraParam("5", "1", "1"))
    }

    /**
     * Card type 9 matches what OcrActionManager assigns to upload code 5. If the data cannot be
     * converted or parsed, failCallBack runs with the response's code and message.
     */
    override suspend fun recognizeImage(imagePath: String, params: OcrPareParams) {
        val bizScene = currentAction.mBizScene
        val ocrType = params.ocrType
        val fromType = params.fromType
        // Suspends until the repository returns; ocrType and fromType come from the caller's
        // params unchanged.
        val responseData = DriverRepository.recognizeOcr(imagePath, 9, bizScene, ocrType, fromType)
        if (responseData.isSuccess) {
            // The raw JSON string; it is parsed below and also kept whole in the result.
            val temp = OcrGetResponse.convertToString(responseData.data)
            // Parse errors become null and report a failure.
            val data : OcrCarResponse? = try {
                JsonUtils2.fromJson<OcrCarResponse?>(temp, OcrCarResponse::class.java)
            } catch (e: Exception) {
                null
            }
            // Both branches return Unit. Here failCallBack receives the response's code and
            // message even though isSuccess was true.
            if (temp == null || data == null) return params.failCallBack?.invoke(responseData.code, responseData.msg) ?: Unit
            val result = OcrResult().apply {
                // Marks the result as validated.
                validateResult = 1

                // Prefers the server URL and falls back to the local path; both use the
                // one-argument URLEncoder.encode with the platform default charset, so "/a b"
                // becomes "%2Fa+b".
                imageUrl = if (data.url == null) URLEncoder.encode(imagePath) else URLEncoder.encode(data.url)
                ocrInfoString = temp
            }
            params.successCallBack?.invoke(result)

        } else {
            // A failed request skips parsing and reports the response's code and message.
            params.failCallBack?.invoke(responseData.code, responseData.msg)
        }
    }

    override fun createConfig(context: Context): OcrModelConfig {
        val ocrCardTitle: String = context.getString(R.string.driverauth_title_real_car)
        val ocrCardMark: String? = context.getString(R.string.driverauth_sub_car)
        val ocrCardTips: String = context.getString(R.string.driverauth_tips_place_real_car)
        // bizScene "203" selects a different sample image from every other scene.
        val hasOcrCardMarkHighLight: String? = if (currentAction.mBizScene == "203") "https://static.example/resource/07251/aY_l5jY1v0.png" else "https://resource.example/hitch_drawable_ocr_real_car_default.webp"
        // certificateType and ocrType are fixed for this handler regardless of bizScene.
        return OcrModelConfig(
                modelName = ocrCardTitle,
                ocrDetailMsg = ocrCardMark?.toSpanned(),
                errorMsg = ocrCardTips,
                certificateType = "3",
                ocrType = 101,
                describeName = "拍摄要求：",
                defaultUrl = hasOcrCardMarkHighLight)
    }
}
