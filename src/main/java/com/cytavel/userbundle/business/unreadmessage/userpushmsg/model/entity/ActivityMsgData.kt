package com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/** A page of activity messages and when the user last read them (milliseconds). */
@JsonIgnoreProperties(ignoreUnknown = true)
class ActivityMsgData {
    var msg: List<ActivityMsgInfo>? = null
    var lastReadTimestamp: Long = 0
}
