package com.caltalor.business.login.contract

import com.cytavel.bundlelibrary.business.presenter.Presenters
import com.caltalor.business.login.entity.AgreementBean

interface LoginContract {
    /**
     * Implemented by the login screen and driven by the presenter after attachView.
     */
    interface LoginContractView {
        /**
         * 登录成功
         */
        fun onLoginSuccess()

        /**
         * 更新协议links展示
         */
        fun showAgreement(datas: ArrayList<AgreementBean>)

        fun dismissLoading()

        /**
         * 更新隐私政策选中状态
         */
        fun setPrivacyChecked(checked: Boolean)

    }

    interface LoginContractPresenter : Presenters.BasePresenter {
        fun attachView(view: LoginContractView?)
        fun login(phone: String)

        /**
         * Takes a callback instead of returning a result, so agreement can be confirmed later,
         * before onAgreed runs.
         */
        fun checkAgreement(phone: String, onAgreed: () -> Unit)

        /**
         * 开始
         */
        fun start()

        /**
         * 勾选隐私政策回调
         */
        fun onPrivacyChecked(isChecked: Boolean)
    }
}
