package com.cytavel.advertbundle.business.messagelist.model.entity

/** One activity message: its banner, title, start time (ms) and the page it opens when clickable. */
class MineMessage {
    var title: String? = null
    var listImageUrl: String? = null
    var messageStartTime: Long = 0
    var url: String? = null
    var canClick: Boolean = false
}
