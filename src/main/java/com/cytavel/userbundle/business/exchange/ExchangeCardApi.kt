package com.cytavel.userbundle.business.exchange

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.exchange.model.api.ExchangeCardAction
import com.cytavel.userbundle.business.exchange.model.entity.ExchangeCardResult
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 * 兑换码兑换卡券
 */
interface ExchangeCardApi {

    @MustLogin
    @POST
    fun exchangeCard(@Body action: ExchangeCardAction): Observable<HiResponse<ExchangeCardResult>>
}
