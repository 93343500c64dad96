package com.cytavel.userbundle.remote.service.exceptiontips

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.remote.service.exceptiontips.model.entity.DisasterRecoveryInfo
import com.cytavel.userbundle.remote.service.exceptiontips.model.entity.DisasterRecoveryRequest
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 灾中提示弹窗信息（user.disasterWarning.info）
 */
interface ExceptionTipsApi {

    @POST
    fun getDisasterRecoveryInfo(@Body request: DisasterRecoveryRequest): Observable<HiResponse<DisasterRecoveryInfo>>
}
