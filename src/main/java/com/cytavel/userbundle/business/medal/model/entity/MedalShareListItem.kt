package com.cytavel.userbundle.business.medal.model.entity

/**
 * An earned medal on the share picture: when (medalDate, epoch milliseconds), its place and a line
 * about it.
 */
data class MedalShareListItem(
    var medalName: String? = null,
    var medalIcon: String? = null,
    var medalDate: String = "0",
    var medalRank: Int = 0,
    var shareDesc: String? = null
)
