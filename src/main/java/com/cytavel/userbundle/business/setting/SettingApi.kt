package com.cytavel.userbundle.business.setting

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.menu.model.entity.MineInfo
import com.cytavel.userbundle.business.setting.api.UserInfoAction
import com.cytavel.userbundle.business.setting.messagesetting.api.ReportMessageSettingAction
import com.cytavel.userbundle.business.setting.messagesetting.api.UserMessageSettingAction
import com.cytavel.userbundle.business.setting.messagesetting.model.MessageSettingInfo
import com.cytavel.userbundle.business.setting.model.api.ShowAddressAction
import com.cytavel.userbundle.business.setting.model.api.UserLogoutAction
import com.cytavel.userbundle.business.setting.model.entity.ShowAddressEntity
import io.reactivex.z
import retrofit2.b_2
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface SettingApi {

    @MustLogin
    @POST
    fun getUserInfo(@Body info: UserInfoAction) : z<HiResponse<MineInfo>>

    @MustLogin
    @POST
    fun reportMessageSetting(@Body setting: ReportMessageSettingAction) : z<HiResponse<String>>

    @MustLogin
    @POST
    fun showAddress(@Body info: ShowAddressAction) : z<HiResponse<ShowAddressEntity>>

    @MustLogin
    @POST
    fun logout(@Body info: UserLogoutAction) : z<HiResponse<String>>

    /**
     * Unlike the other calls, this one returns b_2 rather than z.
     */
    @MustLogin
    @POST
    fun getMessageSettings(@Body settings: UserMessageSettingAction) : b_2<HiResponse<List<MessageSettingInfo>>>

}
