package com.cytavel.userbundle.business.medal.model.entity

/**
 * A medal newly earned and not yet shown to the user.
 */
data class MedalDialogInfo(
    var medalId: String? = null,
    var medalName: String? = null,
    var medalIcon: String? = null
)
