package com.cytavel.abtest.core.settings

/**
 * The signed-in user, for experiments targeted by user.
 */
interface AbTestUserInfo {
    fun getUserGuid(): String?

    fun getUserMobile(): String?
}
