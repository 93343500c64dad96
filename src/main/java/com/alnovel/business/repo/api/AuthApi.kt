/*
 * Wraps the driver-auth Retrofit services as callable functions: one blocking token fetch, and
 * suspend calls that build a request body, pick the service for its environment and await the
 * HiResponse. The three OCR variants fill the same OcrGetRequest fields; they differ only in
 * endpoint and default ocrCardType (7, 3 and 5).
 */
package com.alnovel.business.repo.api

import com.cytavel.middle.securitycenter.net.request.VideoOSSRequest
import com.cytavel.middle.securitycenter.net.result.OSSTokenResult
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.cytavel.networking.http.core.callback.ApiCallback
import com.alnovel.business.repo.DriverAuthNetClient
import com.alnovel.business.repo.model.driverAudit.DriverAudit
import com.alnovel.business.repo.model.driverAudit.DriverAuditRequest
import com.alnovel.business.repo.model.image.ImageUploadReq
import com.alnovel.business.repo.model.image.ImageUploadRes
import com.alnovel.business.repo.model.ocr.OcrGetRequest

/**
 * 网络请求的最终调用
 */
object AuthApi {

    /**
     * Uses Retrofit's synchronous execute(), so it blocks the calling thread. It yields null on a
     * non-2xx status, on an empty body, or on any Exception, which is printed rather than
     * rethrown.
     */
    fun fetchOssToken(businessCode: String = "1003"): HiResponse<OSSTokenResult>? {
        return try {
            val response =
                DriverAuthNetClient.getSecurityService().requestOss(VideoOSSRequest(businessCode))
                    .execute()
            if (response.isSuccessful) {
                response.body()
            } else {
                null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    suspend fun recognizeOcr(
        url: String,
        ocrCardType: Int = 7,
        bizScene: String = "HITCH_NORMAL",
        ocrType: Int,
        fromType: String
    ): HiResponse<String> {
        return DriverAuthNetClient.getAuthService().recognizeOcr(OcrGetRequest().apply {
            this.url = url
            this.ocrCardType = ocrCardType
            this.bizScene = bizScene
            // The request field is a string, so ocrType is sent in decimal text; for example, 2
            // becomes "2".
            this.ocrType = ocrType.toString()
            this.fromType = fromType
        }).await()
    }

    suspend fun uploadImage(imageId: String, imageSource: Int): HiResponse<ImageUploadRes> {
        // imageSource fills the first constructor parameter by position, and imageId is passed by
        // name.
        return DriverAuthNetClient.getUserService().uploadImage(
            ImageUploadReq(
                imageSource,
                imageId = imageId
            )
        ).await()
    }

    suspend fun submitDriverAudit(
        driverType: String = "",
        callback: ApiCallback? = null
    ): HiResponse<DriverAudit> {
        val req = DriverAuditRequest().apply { this.driverType = driverType }
        // This is the only call here that hands await an optional callback and autoHandleError =
        // true; the other suspend calls use await's defaults.
        return DriverAuthNetClient.getEcotaxiAuthService().driverAudit(req).await(callback, autoHandleError = true)
    }

    suspend fun recognizeOcrLegacy(
        url: String,
        ocrCardType: Int = 3,
        bizScene: String = "HITCH_NORMAL",
        ocrType: Int,
        fromType: String
    ): HiResponse<String> {
        return DriverAuthNetClient.getAuthService().recognizeOcrLegacy(OcrGetRequest().apply {
            this.url = url
            this.ocrCardType = ocrCardType
            this.bizScene = bizScene
            this.ocrType = ocrType.toString()
            this.fromType = fromType
        }).await()
    }

    suspend fun recognizeOcrSecure(
        url: String,
        ocrCardType: Int = 5,
        bizScene: String = "HITCH_NORMAL",
        ocrType: Int,
        fromType: String
    ): HiResponse<String> {
        return DriverAuthNetClient.getAuthService().recognizeOcrSecure(OcrGetRequest().apply {
            this.url = url
            this.ocrCardType = ocrCardType
            this.bizScene = bizScene
            this.ocrType = ocrType.toString()
            this.fromType = fromType
        }).await()
    }

}
