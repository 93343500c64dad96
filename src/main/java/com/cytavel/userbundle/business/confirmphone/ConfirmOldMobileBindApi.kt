/*
 * Retrofit interface that posts a ConfirmOldMobileBindAction as the request body and returns a
 * call wrapping an untyped response payload, marked as requiring login.
 */
package com.cytavel.userbundle.business.confirmphone

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.confirmphone.model.api.ConfirmOldMobileBindAction
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface ConfirmOldMobileBindApi {
    @MustLogin
    @POST
    fun confirmOldMobileBind(@Body action: ConfirmOldMobileBindAction) : Call<HiResponse<Any>>
}
