package com.cytavel.userbundle.business.ridecard.history.model

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.ridecard.history.model.api.RideCardRecordAction
import com.cytavel.userbundle.business.ridecard.history.model.api.TimesCardRecordAction
import com.cytavel.userbundle.business.ridecard.history.model.entity.TimesCardRecord
import com.cytavel.userbundle.business.ridecard.renewals.model.entity.RideCardRecord
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 * 骑行卡明细：月卡与次卡的使用记录，按 referenceTime 分页
 */
interface CardHistoryService {

    @MustLogin
    @POST
    fun getMonthCardRecord(@Body action: RideCardRecordAction): Observable<HiResponse<RideCardRecord>>

    @MustLogin
    @POST
    fun getTimesCardRecord(@Body action: TimesCardRecordAction): Observable<HiResponse<TimesCardRecord>>
}
