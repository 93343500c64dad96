/*
 * Declares the Retrofit POST calls the settings screens use. Each call sends an action object as
 * its JSON body and gets back a HiResponse wrapping the typed payload. Every method is marked
 * @MustLogin, and none of the @POST annotations gives a path. Four calls return RxJava
 * Observables, which start only when subscribed. getMessageSettings returns a Call, so its caller
 * must run it with execute or enqueue.
 */
package com.cytavel.userbundle.business.setting

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.menu.model.entity.MineInfo
import com.cytavel.userbundle.business.menu.model.api.MineInfoAction
import com.cytavel.userbundle.business.setting.messagesetting.api.ReportMessageSettingAction
import com.cytavel.userbundle.business.setting.messagesetting.api.UserMessageSettingAction
import com.cytavel.userbundle.business.setting.messagesetting.model.MessageSettingInfo
import com.cytavel.userbundle.business.setting.model.api.ShowAddressAction
import com.cytavel.userbundle.business.setting.model.api.UserLogoutAction
import com.cytavel.userbundle.business.setting.model.entity.ShowAddressEntity
import io.reactivex.Observable
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface SettingApi {

    /**
     * Loads the account's profile into MineInfo.
     */
    @MustLogin
    @POST
    fun getUserInfo(@Body info: MineInfoAction) : Observable<HiResponse<MineInfo>>

    /**
     * Sends changed message settings; the payload is a plain String.
     */
    @MustLogin
    @POST
    fun reportMessageSetting(@Body setting: ReportMessageSettingAction) : Observable<HiResponse<String>>

    /**
     * Takes a ShowAddressAction and returns a ShowAddressEntity payload.
     */
    @MustLogin
    @POST
    fun showAddress(@Body info: ShowAddressAction) : Observable<HiResponse<ShowAddressEntity>>

    /**
     * Logout request; the payload is a plain String.
     */
    @MustLogin
    @POST
    fun logout(@Body info: UserLogoutAction) : Observable<HiResponse<String>>

    /**
     * Unlike the other calls, this one returns a Call rather than an Observable.
     */
    @MustLogin
    @POST
    fun getMessageSettings(@Body settings: UserMessageSettingAction) : Call<HiResponse<List<MessageSettingInfo>>>

}
