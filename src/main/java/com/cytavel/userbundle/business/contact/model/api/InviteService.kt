package com.cytavel.userbundle.business.contact.model.api

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.contact.model.entity.UnRegistryPersonResult
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/** The invitation calls: which contacts are not yet users, and the invitation message. */
interface InviteService {
    @MustLogin
    @POST
    fun getUnRegistryPerson(@Body request: UnRegistryPersonAction): Call<HiResponse<UnRegistryPersonResult>>

    @MustLogin
    @POST
    fun sendSmsForInvite(@Body request: SendSmsForInviteAction): Call<HiResponse<Any?>>
}
