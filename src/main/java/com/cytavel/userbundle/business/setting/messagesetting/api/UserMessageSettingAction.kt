/*
 * Request for the "user.msg.settinglist" action. newId defaults to 0, while appName and
 * messagePushMethod default to null.
 */
package com.cytavel.userbundle.business.setting.messagesetting.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue("user.msg.settinglist")
class UserMessageSettingAction(
    /**
     * 默认0
     */
    val newId: Long? = 0,
    val appName: String? = null,
    /**
     * 推送方式
     */
    val messagePushMethod: String? = null
) : BaseRequestInfo()
