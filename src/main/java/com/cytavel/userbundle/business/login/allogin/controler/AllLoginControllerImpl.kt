/*
 * Runs a login-auth network request in the presenter's coroutine and shows loading on the view
 * while it runs. A success goes to the callback, certain error codes open the phone-binding
 * screen, and other errors go back to the callback.
 */
package com.cytavel.userbundle.business.login.allogin.controler

import android.app.Activity
import android.content.Context
import android.os.Bundle

import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.business.login.api.LoginApi
import com.cytavel.userbundle.business.login.model.api.LoginAuthAction
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.presenter2.LoginContract
import com.cytavel.userbundle.business.login.wechatlogin.ThirdBindPhoneActivity

import kotlinx.coroutines.launch

class AllLoginControllerImpl(context: Context, var view: LoginContract.LoginView?)
  : BasePresenter(context, view as PresenterView?) , AllLoginController {

  override fun startAllLogin(loginAuthAction: LoginAuthAction?,
      callback: AllLoginController.AllLoginCallback?) {
    view?.showLoading()
    coroutine.launch {
      // A null action only hides the loading again, and no callback hook runs, not even
      // onLoginStart.
      loginAuthAction ?: run { view?.hideLoading(); return@launch }
      callback?.onLoginStart()
      val api = ServiceLocator.factory.create(LoginApi::class.java)
      val response = api.callLoginAuth(loginAuthAction).awaitHiResponse()
      view?.hideLoading()
      // This runs for every response before the success or error branch, so it also sees failures.
      callback?.onLoginComplete(response)
      if (response.isSuccess) {
        callback?.onLoginSuccess(response)
      } else {
        // these error codes send the user to bind a phone number
        when (response.code) {
          // Codes 50005 and 50008 pass from 9 and code 50006 passes 10, and none of these
          // responses reach onLoginError.
          50005, 50008 -> navigateToBindPhone(response.data, 9)
          50006 -> navigateToBindPhone(response.data, 10)
          else -> callback?.onLoginError(response)
        }
      }
    }
  }

  private fun navigateToBindPhone(loginInfo: LoginInfo?, from: Int? = null) {
    // If the view is not an Activity, nothing opens and the callback is not told.
    val activity = view as? Activity ?: return
    // A response that arrives after the screen is destroyed or finishing opens nothing.
    if (activity.isDestroyed || activity.isFinishing) return
    val bundle = Bundle().apply {
      // Null fields are left out of the bundle instead of being stored.
      loginInfo?.encryptUid?.let{putString("encryptUid", it)}
      from?.let { putInt("from", it) }
      loginInfo?.aliPayUserInfoToken?.let {putString("aliPayUserInfoToken", it)}
    }
    ThirdBindPhoneActivity.start(activity, bundle)
  }
}
