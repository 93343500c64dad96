package com.cytavel.userbundle.business.wallet.home.model.entity

import java.io.Serializable

/** The borrow entry of the wallet's money card: its title, the line with the amount, its badge and link. */
data class FinanceAssetNewInfo(
    var title: String? = null,
    var linkName: String? = null,
    var tag: FinanceInfoTag? = null,
    var url: String? = null
) : Serializable

/** The corner badge of the borrow entry; a badge once tapped (by guid) is not shown again. */
data class FinanceInfoTag(
    var guid: String? = null,
    var cornerMarkUrl: String? = null
) : Serializable
