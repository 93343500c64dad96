/*
 * Serializable single capsule setting. Its on/off state is the string in capsuleTypeStatus, which
 * the status helpers read and write.
 */
package com.cytavel.userbundle.business.setting.messagesetting.model

import java.io.Serializable

class CapsuleMessageSettingsModel : Serializable {

    /**
     * 按键
     */
    var capsuleKey: String = ""

    /**
     * 按键名字
     */
    var capsuleKeyName: String = ""

    /**
     * 描述
     */
    var capsuleDesc: String = ""

    /**
     * 状态
     */
    var capsuleTypeStatus: String = ""

    /**
     * 大类
     */
     var capsuleType: String = ""

    /**
     * 小类
     */
     var capsuleClassify: String = ""

    /**
     * Compares exact text, so a status that is neither "close" nor "open", such as the default
     * empty string, makes both checks false.
     */
    fun isStatusClose(): Boolean {
        return capsuleTypeStatus == "close"
    }

    fun isStatusOpen(): Boolean {
        return capsuleTypeStatus == "open"
    }

    fun setStatusClose() {
        capsuleTypeStatus = "close"
    }

    fun setStatusOpen() {
        capsuleTypeStatus = "open"
    }
}
