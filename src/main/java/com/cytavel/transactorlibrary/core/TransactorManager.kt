package com.cytavel.transactorlibrary.core

/**
 * The state that module transactors act on: whether the network is up and a user is logged in.
 */
class TransactorManager private constructor() {

    @Volatile
    private var networkReady = false

    @Volatile
    private var loggedIn = false

    fun setNetworkReady(ready: Boolean) {
        networkReady = ready
    }

    fun isNetworkReady(): Boolean = networkReady

    fun setLoggedIn(loggedIn: Boolean) {
        this.loggedIn = loggedIn
    }

    fun isLoggedIn(): Boolean = loggedIn

    companion object {
        private val instance = TransactorManager()

        @JvmStatic
        fun getInstance(): TransactorManager = instance
    }
}
