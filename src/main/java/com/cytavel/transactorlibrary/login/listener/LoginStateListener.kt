package com.cytavel.transactorlibrary.login.listener

/**
 * Told about login attempts and about the user signing in or out.
 */
interface LoginStateListener {
    fun onLoginResult(success: Boolean)

    fun onLoginStateChanged(islogin: Boolean)
}
