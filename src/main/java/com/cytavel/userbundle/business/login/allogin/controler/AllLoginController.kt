/*
 * Declares the contract for running a login-auth request. It defines a view that joins two
 * existing login view contracts, a callback with four hooks for each stage of the request, and one
 * entry point that takes an action and an optional callback.
 */
package com.cytavel.userbundle.business.login.allogin.controler

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.login.model.api.LoginAuthAction
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.presenter.LoginPresenter
import com.cytavel.userbundle.business.login.presenter2.LoginContract

interface AllLoginController {

  interface AllLoginView : LoginContract.LoginView, LoginPresenter.LoginView {
    override fun finish()
  }

  /**
   * In the implementation, onLoginComplete fires before onLoginSuccess or onLoginError, and the
   * bind-phone error codes reach neither of those two.
   */
  interface AllLoginCallback{
    fun onLoginStart()
    fun onLoginError(response: HiResponse<LoginInfo>?)
    fun onLoginSuccess(response: HiResponse<LoginInfo>?)
    fun onLoginComplete(response: HiResponse<LoginInfo>?)
  }
  fun startAllLogin(loginAuthAction: LoginAuthAction?, callback: AllLoginCallback?)

}
