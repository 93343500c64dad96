package com.cytavel.platform.balance.model.response

/**
 * One detail entry of the balance page: its title and icon in the menu, and the page it opens.
 */
data class DetailUrlData(
    var title: String? = null,
    var iconUrl: String? = null,
    var detailUrl: String? = null
)
