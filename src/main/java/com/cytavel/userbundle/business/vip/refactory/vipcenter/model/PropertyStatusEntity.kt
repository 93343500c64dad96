package com.cytavel.userbundle.business.vip.refactory.vipcenter.model

/**
 * The current state of one right, as getUserPropertyStatus lists them.
 */
data class PropertyStatusEntity(
    var propGuid: String? = null,
    var propCornerMark: String? = null,
    var giftStatus: Int? = null,
    var giftCanReceiveBtnTitle: String? = null,
    var giftReceivedBtnTitle: String? = null,
    var actionStatus: Int? = null,
    var propType: Int = 0
)
