/*
 * Declares the Retrofit endpoints the wallet home screen posts to. Each one sends a single request
 * object as the body and gets back a HiResponse wrapping the entity named in its signature.
 * Methods that return Observable are used as RxJava streams, while those that return Call leave it
 * to the caller to execute or enqueue the request. Most endpoints carry MustLogin;
 * getWalletCardInfo and mockModules do not.
 */
package com.cytavel.userbundle.business.wallet.home.model.service

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.wallet.discountpay.model.api.DepositRuleAction
import com.cytavel.userbundle.business.wallet.discountpay.model.entity.PaymentDiscount
import com.cytavel.userbundle.business.wallet.home.model.api.FinanceAssertInfoRequest
import com.cytavel.userbundle.business.wallet.home.model.api.ModuleDslRequest
import com.cytavel.userbundle.business.wallet.home.model.api.WalletCardCountsRequest
import com.cytavel.userbundle.business.wallet.home.model.api.WalletCouponRequest
import com.cytavel.userbundle.business.wallet.home.model.api.WalletSettingDepositRequest
import com.cytavel.userbundle.business.wallet.home.model.api.WalletSpotLightRequest
import com.cytavel.userbundle.business.wallet.home.model.api.ZmxyInfoAction
import com.cytavel.userbundle.business.wallet.home.model.entity.AliZmmyInfo
import com.cytavel.userbundle.business.wallet.home.model.entity.FinanceAssertInfo
import com.cytavel.userbundle.business.wallet.home.model.entity.WalletCardCountInfo
import com.cytavel.userbundle.business.wallet.home.model.entity.WalletCoupon
import com.cytavel.userbundle.business.wallet.homev2.model.entity.DeopsitData
import com.cytavel.userbundle.business.wallet.homev2.model.entity.GridSpotLightDTO
import com.cytavel.userbundle.business.wallet.homev2.model.entity.LegoEntity
import com.cytavel.userbundle.business.wallet.walletdetail.model.api.PayHistoryAction
import com.cytavel.userbundle.business.wallet.walletdetail.model.entity.PayHistoryInfo
import io.reactivex.Observable
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url
import retrofit2.support.MustLogin

interface WalletService {

    /**
     * zmxyInfo, depositActivity and getDetail return Observable, so their requests are sent only
     * when the stream is subscribed.
     */
    @MustLogin
    @POST
    fun zmxyInfo(@Body action: ZmxyInfoAction): Observable<HiResponse<AliZmmyInfo>>

    @MustLogin
    @POST
    fun depositActivity(@Body action: DepositRuleAction): Observable<HiResponse<PaymentDiscount>>


    @POST
    fun getWalletCardInfo(@Body request: WalletCardCountsRequest): Call<HiResponse<WalletCardCountInfo>>

    @MustLogin
    @POST
    fun getFinanceAssertItemInfo(@Body financeAssertInfoRequest: FinanceAssertInfoRequest): Call<HiResponse<FinanceAssertInfo>>

    @MustLogin
    @POST
    fun getDetail(@Body action: PayHistoryAction): Observable<HiResponse<PayHistoryInfo>>

    @MustLogin
    @POST
    fun getWalletCouponListInfo(@Body walletCouponRequest: WalletCouponRequest): Call<HiResponse<WalletCoupon>>

    /**
     * Takes the same body and returns the same module list as loadModules, but sends the request
     * to url. When a Kotlin caller leaves url out, the default mock endpoint is used, and this
     * endpoint has no MustLogin marker.
     */
    @POST
    fun mockModules(@Body request: ModuleDslRequest, @Url url: String = "https://mock-api.example/mock/2891/160559"): Call<HiResponse<List<LegoEntity>>>

    /**
     * Returns the LegoEntity list for the module DSL request; mockModules mirrors it against a
     * fixed address.
     */
    @MustLogin
    @POST
    fun loadModules(@Body request: ModuleDslRequest): Call<HiResponse<List<LegoEntity>>>

    @MustLogin
    @POST
    fun getWalletSpotLightData(@Body request: WalletSpotLightRequest): Call<HiResponse<List<GridSpotLightDTO>>>

    @MustLogin
    @POST
    fun getWalletSettingDeposit(@Body request: WalletSettingDepositRequest): Call<HiResponse<DeopsitData>>
}
