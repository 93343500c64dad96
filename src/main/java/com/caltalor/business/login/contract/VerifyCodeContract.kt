/*
 * Defines the verify-code screen's roles. The presenter reads its starting data from an Intent and
 * takes the entered code for login and resend requests. It reports back through the code error,
 * countdown, phone number, resend button and toast calls.
 */
package com.caltalor.business.login.contract

import android.content.Intent

import com.cytavel.bundlelibrary.business.presenter.Presenters

interface VerifyCodeContract {
    /**
     * Implemented by the verify-code screen and driven by the presenter after attachView.
     */
    interface VerifyCodeContractView {
        /**
         * 绑定页面控件
         */
        fun initViews()

        fun showCodeError(message: String?)

        fun showCountdown(time: String?)

        fun showPhoneNumber(phone: String?)

        /**
         * 恢复重发按钮
         */
        fun showResendButton()

        fun showToastMessage(message: String?)
    }

    interface VerifyCodeContractPresenter : Presenters.BasePresenter {
        fun onStart()

        fun loadIntentData(intent: Intent)

        fun attachView(view: VerifyCodeContractView)

        fun login(code: String)

        fun resendCode()
    }
}
