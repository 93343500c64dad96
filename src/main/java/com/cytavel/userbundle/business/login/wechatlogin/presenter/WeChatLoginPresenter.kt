/*
 * Declares the WeChat login entry point and the callback it reports through: onRequestStart before
 * the request, onFinish with each response, and then onSuccess or onApiFailed.
 */
package com.cytavel.userbundle.business.login.wechatlogin.presenter

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.login.model.api.WeChatLoginAction
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.presenter.LoginPresenter
import com.cytavel.userbundle.business.login.presenter2.LoginContract.LoginView

interface WeChatLoginPresenter {
    fun loginWithWeChat(action: WeChatLoginAction?, weChatLoginResult: WeChatLoginResultCallback?)

    /**
     * Joins both LoginView types and declares finish again as an override of a supertype's finish.
     */
    interface WeChatLoginFinishView : LoginView, LoginPresenter.LoginView {
        override fun finish()
    }

    interface WeChatLoginResultCallback {
        fun onApiFailed(value: HiResponse<LoginInfo>?)

        fun onFinish(value: HiResponse<LoginInfo>?)

        fun onRequestStart()

        fun onSuccess(value: HiResponse<LoginInfo>?)
    }
}
