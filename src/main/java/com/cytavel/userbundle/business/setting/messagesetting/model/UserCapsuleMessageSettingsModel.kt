/*
 * A named, keyed group of capsule settings whose capsuleGroup may be null.
 */
package com.cytavel.userbundle.business.setting.messagesetting.model

import java.io.Serializable

/**
 * 用户胶囊消息设置
 */
class UserCapsuleMessageSettingsModel : Serializable {

    /**
     * 子Group
     */
    var capsuleGroup: List<CapsuleMessageSettingsModel>? = null

    /**
     * Group名
     */
    var groupName: String = ""

    /**
     * groupKey
     */
    var groupKey: String = ""

    /**
     * True for every groupKey except "orderMsgs" and "interactMsgs", including the default empty
     * key.
     */
    val isNotImportant: Boolean
        get() = groupKey != "orderMsgs" && groupKey != "interactMsgs"
}
