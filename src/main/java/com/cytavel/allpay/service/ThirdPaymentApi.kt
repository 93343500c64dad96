package com.cytavel.allpay.service

import com.cytavel.allpay.paycomponent.model.api.PayResultQueryRequest
import com.cytavel.allpay.paycomponent.model.api.ThirdPaymentInfoRequest
import com.cytavel.allpay.paycomponent.model.api.StandardCashierRequest
import com.cytavel.allpay.paycomponent.model.entity.PayResultData
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.allpay.paycomponent.model.entity.ThirdPaymentInfoResponse
import com.cytavel.networking.http.core.HiResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 收银台接口：支付渠道列表与支付结果
 */
interface ThirdPaymentApi {
    @POST
    fun checkPayTypeList(@Body request: StandardCashierRequest): Observable<HiResponse<PayTypeData>>

    @POST
    fun queryPayResult(@Body request: PayResultQueryRequest): Observable<HiResponse<PayResultData>>

    @POST
    fun getThirdPaymentInfo(@Body request: ThirdPaymentInfoRequest): Observable<HiResponse<ThirdPaymentInfoResponse>>
}
