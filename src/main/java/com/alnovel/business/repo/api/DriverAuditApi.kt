/*
 * Declares driver-audit gateway calls: audit submission, three OCR variants sharing one request
 * type, car-info OCR and film OCR. All six need login and return a Retrofit Call of HiResponse,
 * which DriverRepository awaits.
 */
package com.alnovel.business.repo.api

import com.cytavel.networking.http.core.HiResponse
import com.alnovel.business.repo.model.driverAudit.DriverAudit
import com.alnovel.business.repo.model.driverAudit.DriverAuditRequest
import com.alnovel.business.repo.model.filmOcrGrey.FilmOcrGreyReps
import com.alnovel.business.repo.model.filmOcrGrey.FilmOcrGreyReq
import com.alnovel.business.repo.model.ocr.OcrCarInfoGetRequest
import com.alnovel.business.repo.model.ocr.OcrCarResponse
import com.alnovel.business.repo.model.ocr.OcrGetRequest
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 * 司乘接口
 */
interface DriverAuditApi {

    /**
     * 提交司机认证
     */
    @POST
    @MustLogin
    fun submitDriverAudit(
        @Body driverAuditRequest: DriverAuditRequest
    ): Call<HiResponse<DriverAudit>>

    /**
     * Gives the recognized result as a plain String; DriverRepository sends card type 7 here by
     * default, 3 to recognizeOcrAlt and 5 to recognizeOcrFromSource.
     */
    @POST
    @MustLogin
    fun recognizeOcr(
        @Body ocrGetRequest: OcrGetRequest
    ): Call<HiResponse<String>>

    @POST
    @MustLogin
    fun recognizeOcrAlt(
        @Body ocrGetRequest: OcrGetRequest
    ): Call<HiResponse<String>>

    @POST
    @MustLogin
    fun recognizeOcrFromSource(
        @Body ocrGetRequest: OcrGetRequest
    ): Call<HiResponse<String>>

    @POST
    @MustLogin
    fun getOcrCarInfo(
        @Body ocrCarInfoGetRequest: OcrCarInfoGetRequest
    ): Call<HiResponse<OcrCarResponse>>

    @POST
    @MustLogin
    fun submitFilmOcrGrey(
        @Body filmOcrGreyReq: FilmOcrGreyReq
    ): Call<HiResponse<FilmOcrGreyReps>>
}
