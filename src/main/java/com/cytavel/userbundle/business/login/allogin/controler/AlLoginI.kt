/*
 * Declares the login flow. startLogin takes an auth action and a result callback. The callback
 * reports the start, completion, success or failure of the request. View joins the login check and
 * new login views and declares finish again.
 */
package com.cytavel.userbundle.business.login.allogin.controler

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.login.check.ILoginCheck
import com.cytavel.userbundle.business.login.model.api.LoginAuthAction
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.presenter.NewLoginPresenter

/**
 * Both startLogin parameters are nullable. In AlLoginImpl a null action hides the loading
 * indicator with no callback, and a null listener silences all callbacks.
 */
interface AlLoginI {

    /**
     * 开始支付宝登录
     */
    fun startLogin(authAction: LoginAuthAction?,
                   loginResultListener: AlLoginResult?)

    /**
     * 自定义业务回调接口
     */
    interface AlLoginResult {

        /**
         * 开始加载
         */
        fun onStart()

        /**
         * 登录失败
         */
        fun onFailure(response: HiResponse<LoginInfo>?)

        /**
         * 登录成功
         */
        fun onSuccess(response: HiResponse<LoginInfo>?)

        /**
         * 登录请求结束
         */
        fun onComplete(response: HiResponse<LoginInfo>?)
    }

    /**
     * view
     */
    interface View : ILoginCheck.View, NewLoginPresenter.View {

        /**
         * 登录页面结束
         */
        override fun finish()
    }
}
