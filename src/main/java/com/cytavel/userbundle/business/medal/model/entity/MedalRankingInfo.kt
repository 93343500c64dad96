package com.cytavel.userbundle.business.medal.model.entity

/**
 * The user's place in the city's medal ranking.
 */
data class MedalRankingInfo(var rank: String = "0")
