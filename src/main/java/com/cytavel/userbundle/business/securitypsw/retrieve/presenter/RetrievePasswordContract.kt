/*
 * Defines the two-way contract for password retrieval. The activity calls requestCode,
 * getCountdown, submit and onPasswordChanged on the presenter, and the presenter reports back
 * through RetrievePasswordView. That view interface also inherits the error, presenter and login
 * view contracts.
 */
package com.cytavel.userbundle.business.securitypsw.retrieve.presenter

import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.Presenters
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView
import com.cytavel.userbundle.business.login.presenter2.LoginContract

interface RetrievePasswordContract : Presenters.BasePresenter {
    fun requestCode(mobile: String)
    /**
     * The activity treats 0 as no countdown running when deciding whether get-code may be enabled.
     */
    fun getCountdown(): Int

    fun submit(mobile: String, code: String, password: String)
    fun onPasswordChanged(password: String)

    interface RetrievePasswordView : ErrorView, PresenterView, LoginContract.LoginView {
        fun finishWithResult(intent: Intent)
        fun showNewInputError(text: String)
        fun setNewInputErrorVisible(visible: Boolean)
        fun showCountdown(text: String)
        fun enableGetCodeButton()
        fun resetState()
    }
}
