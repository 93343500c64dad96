package com.cytavel.userbundle.business.deposit.model

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.deposit.model.api.DepositPreOrderAction
import com.cytavel.userbundle.business.deposit.model.api.SignAndCertificationAction
import com.cytavel.userbundle.pay.model.entity.PreOrderModel
import com.cytavel.userbundle.business.deposit.model.entity.NeedToSignResult
import com.cytavel.userbundle.business.deposit.model.entity.RefundResult
import com.cytavel.userbundle.business.deposit.model.entity.SignAndCertificationResult
import com.cytavel.userbundle.business.deposit.model.entity.ZmxyResult
import com.cytavel.userbundle.business.deposit.model.fetch.AccountNumberAction
import com.cytavel.userbundle.business.deposit.model.fetch.AccountRefundApiAction
import com.cytavel.userbundle.business.deposit.model.fetch.NeedToSignAction
import com.cytavel.userbundle.business.deposit.model.fetch.RefundApiAction
import com.cytavel.userbundle.business.deposit.model.fetch.ZmxyFreeAction
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 * 押金：退押金（押金、余额账户、人工退款）、芝麻免押、支付宝签约与充值预下单
 */
interface DepositService {

    @MustLogin
    @POST
    fun depositRefund(@Body action: RefundApiAction): Observable<HiResponse<RefundResult>>

    @MustLogin
    @POST
    fun accountRefund(@Body action: AccountRefundApiAction): Observable<HiResponse<Any>>

    @MustLogin
    @POST
    fun manRefund(@Body action: AccountNumberAction): Observable<HiResponse<Any>>

    @MustLogin
    @POST
    fun zmxyFree(@Body action: ZmxyFreeAction): Observable<HiResponse<ZmxyResult>>

    @MustLogin
    @POST
    fun needTosign(@Body action: NeedToSignAction): Observable<HiResponse<NeedToSignResult>>

    @MustLogin
    @POST
    fun signAndCertification(@Body action: SignAndCertificationAction): Observable<HiResponse<SignAndCertificationResult>>

    @MustLogin
    @POST
    fun depositPreOrder(@Body action: DepositPreOrderAction): Observable<HiResponse<PreOrderModel>>
}
