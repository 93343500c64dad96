/*
 * Quick-card message with up to two tip options, each with its own type and response text, plus
 * invalid-response text and identifiers. Jackson skips unknown JSON fields.
 */
package com.cytavel.imbundle.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 快捷卡片消息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class VehicleImQuickCardEntity : ImBaseMessage() {
    var status: Int = 0 // UI状态
    var tip1Type: Int = 0
    var tip2Type: Int = 0
    var content: String? = ""
    var tips: String? = ""
    var text: String = ""
    var tip1: String = ""
    var tip1Response: String = ""
    var tip2: String = ""
    var tip2Response: String = ""
    var invalidResponse: String = ""
    var updateMsgId: String = ""
    var paxOrderGuid: String = ""
    /**
     * STATUS_INITIAL equals the default value of status.
     */
    companion object {
        const val STATUS_INITIAL = 0
        const val STATUS_INVALID = 3
    }
}
