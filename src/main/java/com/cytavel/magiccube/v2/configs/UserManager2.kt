package com.cytavel.magiccube.v2.configs

/**
 * The signed-in user as cards need it: ids, token, login state, and the way to log in.
 */
interface UserManager2 {
    val userGuid: String
    val userNewId: String
    val userToken: String

    fun gotoLogin(callback: LoginCallback)

    fun hasLogin(): Boolean

    interface LoginCallback {
        fun onLoginSuccess()
    }
}
