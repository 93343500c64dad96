/*
 * Holds the Retrofit instance for swipe-captcha requests; initEnv must run before getService,
 * otherwise reading the lateinit field throws UninitializedPropertyAccessException.
 */
package com.cytavel.swipecaptchaimpl.net

import retrofit2.Retrofit

/**
 * @desc : 滑动验证码网络请求
 */
object SwipeCaptchaNetClient {

    private lateinit var retrofit2: Retrofit

    /**
     * 网络服务
     */
    fun <T> getService(serviceClass: Class<T>): T {
        return retrofit2.create(serviceClass)
    }

    /**
     * 初始化环境
     */
    fun initEnv(retrofit: Retrofit) {
        retrofit2 = retrofit
    }
}
