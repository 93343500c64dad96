/*
 * Payload for an arrival time on a passenger order; msgStatus values are the companion codes, and
 * Jackson skips unknown JSON keys.
 */
package com.cytavel.imbundle.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class HitchImTimeCardMessage(
        var paxOrderId: String = "",
        var msgStatus: Int = 0,
        var updateMsgId: String = "",
        var arriveTime: String = "",
        var content: String = ""
) : ImBaseMessage() {
    companion object {
        const val MSG_STATUS_AGREE = 1
        const val MSG_STATUS_DEFAULT = 0
        const val MSG_STATUS_DISAGREE = 2
        const val MSG_STATUS_INVALID = -1
    }
    /**
     * Declared in the body, so data-class equals, copy and toString leave it out.
     */
    var tips:String = ""
}
