package com.cytavel.advertbundle.netapi.service

import com.cytavel.advertbundle.business.bikecollectcard.allcard.model.CollectCardShareRequest
import com.cytavel.advertbundle.business.bikecollectcard.opencard.model.api.CollectCardRequest
import com.cytavel.advertbundle.business.bikecollectcard.opencard.model.entity.CollectCardInfo
import com.cytavel.advertbundle.business.lifehouse.model.api.DuibaAutoLoginRequest
import com.cytavel.advertbundle.business.lifehouse.model.api.LifeHouseAutoLoginRequest
import com.cytavel.advertbundle.business.lifehouse.model.entity.DuibaLink
import com.cytavel.advertbundle.business.lifehouse.model.entity.LifeHouseAutoInfo
import com.cytavel.advertbundle.business.messagelist.model.api.MineMessageRequest
import com.cytavel.advertbundle.business.messagelist.model.entity.MineMessageList
import com.cytavel.bundlelibrary.share.base.model.entity.SharePro
import com.cytavel.networking.http.core.HiResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 * The advert bundle's gateway calls; each request's action names what it asks for.
 */
interface AdRequestService {

    @POST
    @MustLogin
    fun loadMineMessageList(@Body request: MineMessageRequest): Observable<HiResponse<MineMessageList>>

    @POST
    @MustLogin
    fun loadLifeHouseAutoLoginUrl(@Body request: LifeHouseAutoLoginRequest): Observable<HiResponse<LifeHouseAutoInfo>>

    @POST
    @MustLogin
    fun loadDuibaAutoLoginUrl(@Body request: DuibaAutoLoginRequest): Observable<HiResponse<DuibaLink>>

    @POST
    @MustLogin
    fun loadCollectCard(@Body request: CollectCardRequest): Observable<HiResponse<CollectCardInfo>>

    @POST
    @MustLogin
    fun loadShareInfo(@Body request: CollectCardShareRequest): Observable<HiResponse<SharePro>>
}
