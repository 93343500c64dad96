package com.cytavel.userbundle.business.redpacket.detail.model

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.redpacket.detail.model.api.RedPacketDetailAction
import com.cytavel.userbundle.business.redpacket.detail.model.entity.RedPacketRecord
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 * 红包明细，按 referenceTime 向前分页
 */
interface RedPacketDetailService {

    @MustLogin
    @POST
    fun getRedpacketDetail(@Body action: RedPacketDetailAction): Observable<HiResponse<RedPacketRecord>>
}
