/*
 * Singleton that creates the AuthApi client once, on first access, from the SK_BASE Retrofit
 * instance.
 */
package com.caltalor.business.login.net

class AuthServiceHolder private constructor() {

    companion object {
        val instance = AuthServiceHolder()
    }

    val authService: AuthApi by lazy {
        RetrofitProvider.getRetrofit(ClientTypeEnums.SK_BASE).create(AuthApi::class.java)
    }
}
