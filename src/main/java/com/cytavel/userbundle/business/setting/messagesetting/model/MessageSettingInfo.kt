/*
 * Serializable response holding the grouped capsule settings, which stay null until set, and the
 * push method.
 */
package com.cytavel.userbundle.business.setting.messagesetting.model

import java.io.Serializable

class MessageSettingInfo : Serializable {

    /**
     * 用户消息设置
     */
    var userCapsuleMessageSettings: List<UserCapsuleMessageSettingsModel>? = null

    var messagePushMethod: String = ""
}
