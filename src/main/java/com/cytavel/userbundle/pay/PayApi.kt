package com.cytavel.userbundle.pay

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.pay.model.api.PayConfigAction
import com.cytavel.userbundle.pay.model.entity.PayConfigData
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 * The pay module's config (pay types and their pre-order actions) for a business.
 */
interface PayApi {

    @MustLogin
    @POST
    fun getPayConfig(@Body action: PayConfigAction): Observable<HiResponse<PayConfigData>>
}
