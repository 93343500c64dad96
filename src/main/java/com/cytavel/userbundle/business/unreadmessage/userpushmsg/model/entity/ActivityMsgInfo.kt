package com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * An activity message: sender, title, text, picture, the page it opens and when it was sent
 * (milliseconds). [actionTime] (seconds) is when it was seen or opened; a message with a picture
 * uses the picture row.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ActivityMsgInfo : MultiItemEntity {
    var msgId: String = ""
    var title: String? = null
    var content: String? = null
    var imgUrl: String? = null
    var signName: String? = null
    var signIconUrl: String? = null
    var redirectUrl: String? = null
    var timestamp: Long = 0
    var actionTime: Long = 0
    var hasOldMsgTitle = false
    var _index: Int = 0

    override fun getItemType(): Int = if (imgUrl.isNullOrEmpty()) 1 else 2
}
