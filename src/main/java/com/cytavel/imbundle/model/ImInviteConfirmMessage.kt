/*
 * Jackson-mapped invite reply linking driver and passenger users and journeys. Every field is
 * nullable, so a key missing from the JSON stays null, and unknown keys are skipped.
 */
package com.cytavel.imbundle.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class ImInviteConfirmMessage : ImBaseMessage() {
    var content: String? = null
    var confirmResult: Int? = null
    var driverJourneyGuid: String? = null
    var confirmStatusText: String? = null
    var confirmStatusPaxText: String? = null
    var paxJourneyGuid: String? = null
    var journeyLineId: String? = null
    var paxUserGuid: String? = null
    var driverUserGuid: String? = null
    var imMsgId: String? = null
    var orderStatus: Int? = null

    /**
     * Integer codes 0 to 4 for invite states.
     */
    companion object {
        const val INVITE_WAIT = 0
        const val INVITE_CONFIRM = 1
        const val INVITE_REFUSE = 2
        const val INVITE_NO = 3
        const val INVITE_INVALID = 4
    }

}
