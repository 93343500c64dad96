package com.cytavel.userbundle.business.wallet.homev2.model.entity

import java.io.Serializable

/**
 * One ride card of the asset card's list: its row text, remaining use (-1 when the card has no
 * such count) and the buy/renew button with its corner badge.
 */
class RideCardDetail : Serializable {
    var mainTitle: String? = ""
    var subtitle: String? = ""
    var iconUrl: String? = ""
    var remainDailyCount: String? = ""
    var remainCount: Int = -1
    var remainDay: Int = -1
    var buttonLabel: String? = ""
    var buttonColor: String? = ""
    var cornerMarkContent: String? = ""
    var cornerMarkSpKey: String? = ""
    var url: String? = ""
    var businessType: Int = 0
    var hitUserTag: String? = ""
}
