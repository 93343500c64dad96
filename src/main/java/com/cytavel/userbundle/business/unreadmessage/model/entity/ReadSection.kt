package com.cytavel.userbundle.business.unreadmessage.model.entity

import com.chad.library.adapter.base.entity.SectionEntity

/**
 * A row of the service-notice list: a day header (the first one, [isPreHead], carries the
 * notification prompt) or a notice with the time the user last read the list.
 */
class ReadSection : SectionEntity<MessagesInfo> {

    var isPreHead = false
    var lastTimeStamp: Long = 0

    val messagesInfo: MessagesInfo
        get() = t

    constructor(header: String, isPreHead: Boolean) : super(true, header) {
        this.isPreHead = isPreHead
    }

    constructor(info: MessagesInfo, lastTimeStamp: Long) : super(info) {
        this.lastTimeStamp = lastTimeStamp
    }
}
