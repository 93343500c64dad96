package com.cytavel.userbundle.business.hellobi.model

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.hellobi.model.api.HelloBiRecordAction
import com.cytavel.userbundle.business.hellobi.model.entity.HelloBiHistory
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 * 哈啰币记录，按 referenceTime 向前分页
 */
interface HelloBiService {

    @MustLogin
    @POST
    fun getHelloBiRecord(@Body action: HelloBiRecordAction): Observable<HiResponse<HelloBiHistory>>
}
