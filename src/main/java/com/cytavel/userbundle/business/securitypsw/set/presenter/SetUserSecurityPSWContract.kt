package com.cytavel.userbundle.business.securitypsw.set.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView

interface SetUserSecurityPSWContract {

    fun setPsw(pswText: String?)

    interface SetPswView : PresenterView, ErrorView {
        fun setErrorVisible(visible: Boolean)
        fun showErrorTip(text: String)
        fun finish()
    }
}
