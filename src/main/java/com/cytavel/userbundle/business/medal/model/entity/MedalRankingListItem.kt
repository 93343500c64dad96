package com.cytavel.userbundle.business.medal.model.entity

/**
 * A row of the city's medal ranking.
 */
data class MedalRankingListItem(
    var rank: String = "0",
    var userNewId: String? = null,
    var userNickName: String? = null,
    var medalNum: Int = 0
)
