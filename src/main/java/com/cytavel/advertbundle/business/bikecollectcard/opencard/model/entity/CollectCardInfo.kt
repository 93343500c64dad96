package com.cytavel.advertbundle.business.bikecollectcard.opencard.model.entity

/**
 * An opened card's answer: the cards collected so far, the set's size and, once it is complete,
 * the reward (type 1 red packet, 2 balance, 3 coupon, 4 coupon picture).
 */
class CollectCardInfo {
    var collectedCards: ArrayList<CardInfo>? = null
    var collectAllNumber: Int = 0
    var noCardPicture: String? = null
    var haveCollectAll: Boolean = false
    var rewardType: Int = 0
    var firstTitle: String? = null
    var secondTitle: String? = null
    var firstPicture: String? = null
    var couponPicture: String? = null
    var androidIcon1: String? = null
    var androidIcon2: String? = null
    var androidIcon3: String? = null

    /** Where the card-back page stands with its open request. */
    enum class Status {
        STATUS_OPENING,
        STATUS_OPEN_SUCCESS,
        STATUS_OPEN_FAIL
    }
}
