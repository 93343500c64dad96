/*
 * Declares the Retrofit calls that SKNetService builds on the SK_BASE client. Each method sends
 * its action object as the request body and returns a Call that does not run until the caller
 * executes or enqueues it, with the typed result wrapped in HiResponse.
 */
package com.hello.skrecharge.business.common.model.service

import com.hello.skrecharge.business.common.model.api.SKAuthEventAction
import com.hello.skrecharge.business.common.model.api.SKChangeAvatarAction
import com.hello.skrecharge.business.common.model.api.SKCheckCreditDataAction
import com.hello.skrecharge.business.common.model.api.SKGeneralAgreementAction
import com.hello.skrecharge.business.common.model.api.SKLaunchAction
import com.hello.skrecharge.business.common.model.api.SKRecordLaunchAgreementAction
import com.hello.skrecharge.business.common.model.api.SKReturnEventAction
import com.hello.skrecharge.business.common.model.entity.SKCreditUpdateStatus
import com.hello.skrecharge.business.common.model.entity.SKLaunchData
import com.hello.skrecharge.business.common.model.entity.SKUserAvatarData
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The auth and return event calls carry a String result and the two agreement calls a Boolean. The
 * launch, credit check and avatar calls carry the entity types named in their signatures.
 */
interface SKBaseService {
    @POST
    fun postAuthEvent(@Body action: SKAuthEventAction): Call<HiResponse<String>>

    @POST
    fun postReturnEvent(@Body action: SKReturnEventAction): Call<HiResponse<String>>

    @POST
    fun postLaunch(@Body action: SKLaunchAction): Call<HiResponse<SKLaunchData>>

    @POST
    fun postGeneralAgreement(@Body action: SKGeneralAgreementAction): Call<HiResponse<Boolean>>

    @POST
    fun postCheckCreditData(@Body action: SKCheckCreditDataAction): Call<HiResponse<SKCreditUpdateStatus>>

    @POST
    fun postChangeAvatar(@Body action: SKChangeAvatarAction): Call<HiResponse<SKUserAvatarData>>

    @POST
    fun postRecordLaunchAgreement(@Body action: SKRecordLaunchAgreementAction): Call<HiResponse<Boolean>>
}
