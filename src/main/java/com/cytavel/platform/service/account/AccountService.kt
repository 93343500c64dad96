/*
 * Declares the login contract: checking login state, starting login or logout, registering and
 * unregistering LoginObserver instances, and four notify methods whose names match the observer's
 * four callbacks (success, failure, logout and cancel).
 */
package com.cytavel.platform.service.account

import android.content.Context

/**
 * 登陆服务
 */
interface AccountService {

    /**
     *是否登陆
     */
    fun isLogin(): Boolean

    /**
     * 开始登陆
     */
    fun startLogin(context: Context)

    /**
     *  退出登陆
     */
    fun startLogout(context: Context)

    /**
     * 登陆成功与失败的监听观察回调接口
     */
    interface LoginObserver {
        fun onLoginSuccess()
        fun onLoginFailure()
        fun onLogout()
        fun onLoginCancel()
    }

    /**
     * 注册登陆结果成功与失败的监听观察回调
     */
    fun registerObserver(observer: LoginObserver)
    fun unregisterObserver(observer: LoginObserver)

    /**
     * 通知登录成功
     */
    fun notifyLoginSuccess()

    /**
     * 通知登录失败
     */
    fun notifyLoginFailure()

    /**
     * 通知退出登录
     */
    fun notifyLogout()

    /**
     * 通知登录取消
     */
    fun notifyLoginCancel()
}
