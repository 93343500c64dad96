package com.cytavel.userbundle.scsshow

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.scsshow.model.api.ReceiveCardAction
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 * 结果页：领取购卡送的骑行卡（user.deposit.receiveCard）
 */
interface SuccessShowApi {

    @MustLogin
    @POST
    fun receiveCard(@Body action: ReceiveCardAction): Observable<HiResponse<Any>>
}
