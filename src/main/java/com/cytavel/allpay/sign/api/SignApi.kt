package com.cytavel.allpay.sign.api

import com.cytavel.allpay.freeze.model.api.FreezeRequest
import com.cytavel.allpay.freeze.model.api.FreezeResponse
import com.cytavel.allpay.sign.model.api.CheckSignResultRequest
import com.cytavel.allpay.sign.model.api.GetBalanceSignRequest
import com.cytavel.allpay.sign.model.api.GetBalanceSignResultRequest
import com.cytavel.allpay.sign.model.api.GetOrderVoucherResultRequest
import com.cytavel.allpay.sign.model.api.SignContractRequest
import com.cytavel.allpay.sign.model.api.UnSignContractRequest
import com.cytavel.allpay.sign.model.entity.BalanceSignData
import com.cytavel.allpay.sign.model.entity.BalanceSignResultData
import com.cytavel.allpay.sign.model.entity.OrderVoucherResultData
import com.cytavel.networking.http.core.HiResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 签约、解约、冻结与结果查询接口
 */
interface SignApi {
    @POST
    fun signContract(@Body request: SignContractRequest): Observable<HiResponse<String>>

    @POST
    fun unSignContract(@Body request: UnSignContractRequest): Observable<HiResponse<String>>

    @POST
    fun checkSignResult(@Body request: CheckSignResultRequest): Observable<HiResponse<List<Any>?>>

    @POST
    fun freeze(@Body request: FreezeRequest): Observable<HiResponse<FreezeResponse>>

    @POST
    fun getBalanceSign(@Body request: GetBalanceSignRequest): Observable<HiResponse<BalanceSignData>>

    @POST
    fun getBalanceSignResult(@Body request: GetBalanceSignResultRequest): Observable<HiResponse<BalanceSignResultData>>

    @POST
    fun getOrderVoucherResult(@Body request: GetOrderVoucherResultRequest): Observable<HiResponse<OrderVoucherResultData>>
}
