package com.cytavel.userbundle.business.securitypsw.modify.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView

interface ModifyPswContract {

    fun modifySecurityPsw(oldPsw: String?, newPsw: String?)

    interface ModifyPswView : PresenterView, ErrorView {
        fun showInputError(text: String, isFirstPwErrorInput: Boolean)
        fun setInputErrorVisible(isFirstPwErrorInput: Boolean)
        fun setButtonEnabled(enabled: Boolean)
        fun finish()
    }
}
