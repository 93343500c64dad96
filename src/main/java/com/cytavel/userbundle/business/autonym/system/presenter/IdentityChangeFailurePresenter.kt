package com.cytavel.userbundle.business.autonym.system.presenter

/**
 * The screen that explains why the certified name cannot be changed offers two ways out: delete
 * the account, or register a new one.
 */
interface IdentityChangeFailurePresenter {

    fun onDeleteClick()

    fun onRegisterClick()

    interface IdentityChangeFailureView {
        fun isPageFinishing(): Boolean
    }
}
