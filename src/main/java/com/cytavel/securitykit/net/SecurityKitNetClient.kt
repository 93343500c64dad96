/*
 * Wraps one Retrofit instance; initEnv must run first, or getService throws on the uninitialized
 * lateinit property.
 */
package com.cytavel.securitykit.net

import retrofit2.Retrofit

object SecurityKitNetClient {
    private lateinit var retrofit2: Retrofit
    fun <T> getService(serviceClass: Class<T>): T {
        return retrofit2.create(serviceClass)
    }

    fun initEnv(retrofit: Retrofit) {
        retrofit2 = retrofit
    }

}
