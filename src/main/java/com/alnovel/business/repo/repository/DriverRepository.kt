/*
 * Wraps the gateway APIs from ApiServiceLocator into calls for an OSS token, image upload,
 * driver-audit submission and three OCR variants. The token call blocks and turns failures into
 * null. The others are suspend functions that await a HiResponse. The three OCR methods build the
 * same OcrGetRequest and differ only in default card type and endpoint.
 */
package com.alnovel.business.repo.repository

import com.cytavel.middle.securitycenter.net.request.VideoOSSRequest
import com.cytavel.middle.securitycenter.net.result.OSSTokenResult
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.callback.ApiCallbackTarget
import com.cytavel.networking.http.core.awaitHiResponse
import com.alnovel.business.repo.ApiServiceLocator
import com.alnovel.business.repo.model.driverAudit.DriverAudit
import com.alnovel.business.repo.model.driverAudit.DriverAuditRequest
import com.alnovel.business.repo.model.image.ImageUploadReq
import com.alnovel.business.repo.model.image.ImageUploadRes
import com.alnovel.business.repo.model.ocr.OcrGetRequest

object DriverRepository {

    /**
     * Runs synchronously with execute() and blocks the calling thread. Any thrown Exception or
     * unsuccessful HTTP status gives null. A successful response gives its body, which may itself
     * be null.
     */
    fun getOssToken(businessCode: String="1003"): HiResponse<OSSTokenResult>? {
        try {
            var response = ApiServiceLocator.getPlatformApi()
                .requestOssToken(VideoOSSRequest(businessCode))
                .execute()
            if (response.isSuccessful) {
                return response.body()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * img is sent as the url field, and ocrType is sent as its decimal string, so 2 becomes "2".
     */
    suspend fun recognizeOcr(
        img: String,
        ocrCardType: Int = 7,
        bizScene: String = "HITCH_NORMAL",
        ocrType: Int,
        fromType: String
    ): HiResponse<String> {

        val ocrGetRequest = OcrGetRequest()
            .apply {
                this.url = img
                this.ocrCardType = ocrCardType
                this.bizScene = bizScene
                this.ocrType = ocrType.toString()
                this.fromType = fromType
            }

        return ApiServiceLocator.getHitchRegisterApi().recognizeOcr(ocrGetRequest).awaitHiResponse()
    }

    suspend fun uploadImage(img: String, type: Int): HiResponse<ImageUploadRes> {
        val imageUploadReq = ImageUploadReq(type, file = img)
        return ApiServiceLocator.getBikeApi().uploadImage(imageUploadReq).awaitHiResponse()
    }

    /**
     * Posts to the ECOTAXI gateway rather than hitchregistergw, which the OCR calls use, though
     * both go through DriverAuditApi. An empty driverType is sent when none is given.
     */
    suspend fun submitDriverAudit(driverType: String = "",
        target: ApiCallbackTarget?=null): HiResponse<DriverAudit> {

        var driverAuditRequest = DriverAuditRequest()
            .apply {
                this.driverType = driverType
            }

        // Unlike the other requests, this passes the callback target.
        return ApiServiceLocator.getEcotaxiApi().submitDriverAudit(driverAuditRequest).awaitHiResponse(
            target)
    }

    /**
     * Builds the same request as recognizeOcr, but the card type defaults to 3 and it calls the
     * recognizeOcrAlt endpoint.
     */
    suspend fun recognizeOcrAlt(
        img: String,
        ocrCardType: Int = 3,
        bizScene: String = "HITCH_NORMAL",
        ocrType: Int,
        fromType: String
    ): HiResponse<String> {

        val ocrGetRequest = OcrGetRequest()
            .apply {
                this.url = img
                this.ocrCardType = ocrCardType
                this.bizScene = bizScene
                this.ocrType = ocrType.toString()
                this.fromType = fromType
            }

        return ApiServiceLocator.getHitchRegisterApi().recognizeOcrAlt(ocrGetRequest).awaitHiResponse()
    }

    /**
     * Defaults the card type to 5 and calls the recognizeOcrFromSource endpoint.
     */
    suspend fun recognizeOcrFromSource(
        img: String,
        ocrCardType: Int = 5,
        bizScene: String = "HITCH_NORMAL",
        ocrType: Int,
        fromType: String
    ): HiResponse<String> {

        val ocrGetRequest = OcrGetRequest()
            .apply {
                this.url = img
                this.ocrCardType = ocrCardType
                this.bizScene = bizScene
                this.ocrType = ocrType.toString()
                this.fromType = fromType
            }

        return  ApiServiceLocator.getHitchRegisterApi().recognizeOcrFromSource(ocrGetRequest).awaitHiResponse()
    }
}
