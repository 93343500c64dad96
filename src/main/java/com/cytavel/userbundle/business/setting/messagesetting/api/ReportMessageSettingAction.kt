/*
 * Request body for the "user.msg.set.upload" action. It carries the push method, the app name and
 * the capsule settings to upload, and every field defaults to null.
 */
package com.cytavel.userbundle.business.setting.messagesetting.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo
import com.cytavel.userbundle.business.setting.messagesetting.model.CapsuleMessageSettingsModel

@ActionValue("user.msg.set.upload")
class ReportMessageSettingAction(
    val messagePushMethod: String? = null,
    val appName: String? = null,
    /**
     * 用户胶囊消息设置
     */
    val reportUserCapsuleMessageSettings: List<CapsuleMessageSettingsModel>? = null
) : BaseRequestInfo()
