package com.cytavel.userbundle.business.setting.messagesetting.presenter

import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView
import com.cytavel.userbundle.business.setting.messagesetting.model.UserCapsuleMessageSettingsModel

/**
 * The push settings page (MessageSettingActivityV2) and its presenter (MessageSettingPresenter):
 * the grouped push settings, from cache first and then from the server.
 */
interface MessageSettingContract {

    fun loadSettings()

    interface MessageSettingView : PresenterView, LoadingView {
        fun onSettingsLoaded(settings: List<UserCapsuleMessageSettingsModel>?)
    }
}
