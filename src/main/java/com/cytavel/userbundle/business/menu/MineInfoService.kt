package com.cytavel.userbundle.business.menu

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.menu.model.api.MineInfoAction
import com.cytavel.userbundle.business.menu.model.entity.MineInfo
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * “我的”页资料
 */
interface MineInfoService {
    @POST
    fun getMineInfo(@Body action: MineInfoAction): Observable<HiResponse<MineInfo>>
}
