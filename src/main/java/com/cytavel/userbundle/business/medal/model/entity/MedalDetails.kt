package com.cytavel.userbundle.business.medal.model.entity

/**
 * The medals of one category (medalId) and which of them to show first (index).
 */
data class MedalDetails(
    var medalId: String? = null,
    var index: Int = 0,
    var medalList: ArrayList<Medal>? = null
)
