package com.cytavel.userbundle.business.setting.messagesetting.presenter

import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView
import com.cytavel.userbundle.business.setting.messagesetting.model.CapsuleMessageSettingsModel

/**
 * The notification settings page (MessageNotificationSettingActivityV2) and its presenter
 * (SettingsPresenter): the in-app ("TOAST") settings are loaded from cache and server, and the
 * closed push settings the detail page hands back are reported.
 */
interface NotificationSettingContract {

    fun start()

    fun saveSettings(data: List<CapsuleMessageSettingsModel>)

    interface NotificationSettingView : PresenterView, LoadingView {
        fun onSettingsLoaded(settings: List<CapsuleMessageSettingsModel>?)
    }
}
