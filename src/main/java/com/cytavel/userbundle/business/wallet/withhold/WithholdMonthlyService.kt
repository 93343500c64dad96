package com.cytavel.userbundle.business.wallet.withhold

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.wallet.withhold.model.api.WithholdListAction
import com.cytavel.userbundle.business.wallet.withhold.model.api.WithholdMonthlyAction
import com.cytavel.userbundle.business.wallet.withhold.model.entity.WithholdListData
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 * Withhold agreements: the list of the user's agreements, and opening the ride card monthly
 * agreement (the answer is the Alipay page to open).
 */
interface WithholdMonthlyService {

    @MustLogin
    @POST
    fun queryWithholdList(@Body action: WithholdListAction): Observable<HiResponse<WithholdListData>>

    @MustLogin
    @POST
    fun submit(@Body action: WithholdMonthlyAction): Observable<HiResponse<String>>
}
