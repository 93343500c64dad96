package com.cytavel.userbundle.business.unreadmessage.model.api

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.unreadmessage.model.entity.MessageList
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/** The message centre's service notices: a page of them, and deleting one. */
interface MessageListService {
    @MustLogin
    @POST
    fun getMessageList(@Body request: ReadMessageAction): Call<HiResponse<MessageList>>

    @MustLogin
    @POST
    fun deleteMessage(@Body request: DeleteMessageAction): Call<HiResponse<Any?>>
}
