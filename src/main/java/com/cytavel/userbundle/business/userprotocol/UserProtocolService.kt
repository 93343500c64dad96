package com.cytavel.userbundle.business.userprotocol

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.userprotocol.model.api.ProtocolChangeAction
import com.cytavel.userbundle.business.userprotocol.model.api.ProtocolConfirmAction
import com.cytavel.userbundle.business.userprotocol.model.entity.ProtocolChangeInfo
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/** The user protocol's change notice and the user's agreement to it. */
interface UserProtocolService {

    @POST
    @MustLogin
    fun requestChange(@Body action: ProtocolChangeAction): Observable<HiResponse<ProtocolChangeInfo>>

    @POST
    @MustLogin
    fun confirm(@Body action: ProtocolConfirmAction): Observable<HiResponse<Any>>
}
