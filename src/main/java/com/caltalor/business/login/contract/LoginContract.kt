/*
 * Defines the login screen's view and presenter roles. The presenter is attached to a view and
 * receives phone input, agreement changes and requests for a code. In return it drives the view by
 * enabling login, showing agreement links and checking the agreement box.
 */
package com.caltalor.business.login.contract

import com.cytavel.bundlelibrary.business.presenter.Presenters
import com.caltalor.business.login.entity.AgreementBean

interface LoginContract {
    interface LoginContractView {
        /**
         * 绑定页面控件
         */
        fun initViews()

        /**
         * 更新协议links展示
         */
        fun showAgreements(list: ArrayList<AgreementBean>)

        /**
         * 获取验证码按钮是否可点
         */
        fun setLoginEnabled(isEnabled: Boolean)

        /**
         * 勾选协议
         */
        fun checkAgreement()
    }

    interface LoginContractPresenter : Presenters.BasePresenter {
        fun onStart()

        fun attachView(view: LoginContractView)

        /**
         * 手机号输入变化
         */
        fun onPhoneInput(value: String)

        /**
         * 发送验证码；callback 在每条路径上各调用一次
         */
        fun requestVerifyCode(phone: String?, callback: () -> Unit)

        fun onAgreementChanged(checked: Boolean)
    }
}
