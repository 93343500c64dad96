package com.cytavel.atlas.business.push.model

import com.cytavel.atlas.business.push.model.api.NotifyServiceApi
import com.cytavel.networking.http.core.HiResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Platform gateway call made when a push notification is opened: the action named in the push's
 * metric info, for the user it was sent to.
 */
interface PushService {

    @POST
    fun pushClickApi(@Body request: NotifyServiceApi): Observable<HiResponse<Any>>
}
