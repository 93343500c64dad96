package com.caltalor.business.login.contract

import android.content.Intent

import com.cytavel.bundlelibrary.business.presenter.Presenters

/**
 * Pairs the SMS code screen with its presenter. The presenter holds the view between attachView
 * and release.
 */
interface VerifyCodeContract {
    interface VerifyCodeContractView {
        /**
         * 根据phone发送验证码
         * @param phone
         */
        fun onSmsSent(phone: String)

        /**
         * 发送验证码成功
         */
        fun onSmsSent()

        /**
         * 显示错信息
         */
        fun showError(message: String)

        fun showHint(message: String)

        fun onSmsSentWithPhone(phone: String)
        /**
         * 收起加载框
         */
        fun dismissLoading()

    }

    interface VerifyCodeContractPresenter : Presenters.BasePresenter {
        fun attachView(view: VerifyCodeContractView?)
        fun release()
        /**
         * phoneNumber may be null, so implementations must handle a missing number.
         */
        fun sendVerifyCode(phoneNumber: String?)

        /**
         * 解析intent
         * @param intent
         */
        fun parseIntent(intent: Intent)

        /**
         * 开始
         */
        fun start()
    }
}
