package com.cytavel.advertbundle.business.bikecollectcard.opencard.model.entity

/** One collected card: its slot number in the set and its picture. */
class CardInfo {
    var cardNumber: Int = 0
    var cardPicture: String? = null
}
