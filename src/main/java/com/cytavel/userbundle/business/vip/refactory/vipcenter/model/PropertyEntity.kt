package com.cytavel.userbundle.business.vip.refactory.vipcenter.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * A member right (property). giftStatus: 1 a gift can be received, 0 it has been received, any
 * other value (or none) the right has no gift. polymerize marks the grid cell that stands for the
 * rights beyond the first seven.
 */
@Parcelize
data class PropertyEntity(
    var propGuid: String? = null,
    var propName: String? = null,
    var propDesc: String? = null,
    var propActiveIcon: String? = null,
    var propType: Int = 0,
    var isLock: Boolean = false,
    var badgeTitle: String? = null,
    var giftStatus: Int? = null,
    var giftCanReceiveBtnTitle: String? = null,
    var giftReceivedBtnTitle: String? = null,
    var actionStatus: Int? = null,
    var applyLevels: List<RightRangeEntity>? = null,
    var polymerize: Boolean = false
) : Parcelable {

    fun hasGift(): Boolean = giftStatus == GIFT_RECEIVABLE || giftStatus == GIFT_TAKEN

    val isGiftTaken: Boolean
        get() = giftStatus == GIFT_TAKEN

    companion object {
        const val GIFT_TAKEN = 0
        const val GIFT_RECEIVABLE = 1
    }
}
