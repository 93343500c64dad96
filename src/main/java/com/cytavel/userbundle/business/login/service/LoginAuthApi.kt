package com.cytavel.userbundle.business.login.service

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.login.model.api.AuthAction
import com.cytavel.userbundle.business.login.model.entity.AuthInfo
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 * The account's Alipay auth string, used to start an Alipay grant.
 */
interface LoginAuthApi {
    @POST
    @MustLogin
    fun requestAuth(@Body action: AuthAction): Observable<HiResponse<AuthInfo>>
}
