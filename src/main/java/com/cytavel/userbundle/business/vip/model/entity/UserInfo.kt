package com.cytavel.userbundle.business.vip.model.entity

/**
 * The signed-in user's basic info as the member centre shows it; sex 0 or 1 picks the default
 * portrait when headPortrait is empty.
 */
data class UserInfo(
    var nickName: String? = null,
    var headPortrait: String? = null,
    var sex: Int? = null
)
