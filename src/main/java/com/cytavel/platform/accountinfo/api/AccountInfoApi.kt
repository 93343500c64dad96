package com.cytavel.platform.accountinfo.api

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.platform.accountinfo.userzmxy.model.UserZmxyAccountInfo
import com.cytavel.platform.accountinfo.userzmxy.model.UserZmxyAccountRequest
import com.cytavel.platform.accountinfo.walletaccount.model.WalletAccountInfo
import com.cytavel.platform.accountinfo.walletaccount.model.WalletInfoRequest
import com.cytavel.platform.accountinfo.walletaccount.model.WalletInfoV2Request
import com.cytavel.platform.accountinfo.useraccount.model.UserAccountInfo
import com.cytavel.platform.accountinfo.useraccount.model.UserAccountRequest
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Account facts of the signed-in user on the platform gateway; each request names its action.
 */
internal interface AccountInfoApi {

    @POST
    fun getWalletAccountInfo(@Body request: WalletInfoRequest): Call<HiResponse<WalletAccountInfo>>

    @POST
    fun getWalletAccountInfoV2(@Body request: WalletInfoV2Request): Call<HiResponse<WalletAccountInfo>>

    @POST
    fun getUserAccountInfo(@Body request: UserAccountRequest): Call<HiResponse<UserAccountInfo>>

    @POST
    fun getZmxyAccountInfo(@Body request: UserZmxyAccountRequest): Call<HiResponse<UserZmxyAccountInfo>>
}
