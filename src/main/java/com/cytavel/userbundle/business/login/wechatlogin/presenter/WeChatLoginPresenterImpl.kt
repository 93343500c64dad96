/*
 * Sends a WeChat login request and routes the response. A success goes to the caller's callback,
 * code 6005 goes through identity verification and then a second login request, codes 8000 and
 * 8001 open the phone-binding screen, and other failures go back to the callback. The view's
 * loading indicator is shown and hidden around each network call.
 */
package com.cytavel.userbundle.business.login.wechatlogin.presenter

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.userbundle.R
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.business.account.captcha.IdentityVerifier
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.business.login.api.LoginApi
import com.cytavel.userbundle.business.login.model.api.WeChatLoginAction
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.presenter2.LoginContract.LoginView
import com.cytavel.userbundle.business.login.wechatlogin.ThirdBindPhoneActivity
import com.cytavel.userbundle.business.login.wechatlogin.presenter.WeChatLoginPresenter.WeChatLoginResultCallback
import kotlinx.coroutines.launch

/**
 * The view is cast to PresenterView for the base class, so a non-null view that doesn't implement
 * it makes construction throw; coroutine and context come from BasePresenter.
 */
class WeChatLoginPresenterImpl(context: Context, var view: LoginView?) : BasePresenter(context, view as PresenterView?), WeChatLoginPresenter {

    override fun loginWithWeChat(action: WeChatLoginAction?, weChatLoginResult: WeChatLoginResultCallback?) {
        view?.showLoading()
        coroutine.launch {
            weChatLoginResult?.onRequestStart()
            // A null action skips the request, so only onRequestStart and hideLoading run and no
            // result callback fires.
            val loginVal = action?.let {
                ServiceLocator.create(LoginApi::class.java).weChatLogin(it).awaitHiResponse()
            }
            view?.hideLoading()
            loginVal?.let {
                // onFinish fires for every response before the outcome below is dispatched.
                weChatLoginResult?.onFinish(it)
                when {
                    it.isSuccess -> weChatLoginResult?.onSuccess(it)
                    // 6005 needs an identity check first, 8000 and 8001 need a phone binding
                    else -> when (it.code) {
                        6005 -> handleWeChatAuth(it, weChatLoginResult)
                        8000 -> openBindPhone(it.data, 7)
                        8001 -> openBindPhone(it.data, 8)
                        else -> weChatLoginResult?.onApiFailed(it)
                    }
                }
            }
        }
    }

    private fun handleWeChatAuth(it: HiResponse<LoginInfo>?, weChatLoginResult: WeChatLoginResultCallback?) {
        // Returns silently unless the view is an Activity that is neither destroyed nor finishing.
        val activity = view as? Activity
        if (activity == null || activity.isDestroyed || activity.isFinishing) {
            return
        }
        if (it?.data != null && it.data.authUrl.isNullOrEmpty().not() && it.data.authToken.isNullOrEmpty().not()) {
            // On success the value from the verifier's callback goes to fetchAuthToken; on failure
            // only a message is shown and the result callback is not notified.
            IdentityVerifier.verifyIdentity(context, it.data.authUrl!!, it.data.authToken!!, null, {
                fetchAuthToken(it, weChatLoginResult)
            }, {
                view?.showMessage(getString(R.string.usercenter_identity_verion_failed))
            })
        } else {
            // Missing auth data shows a fixed error and starts the login screen again.
            view?.showError("微信登录失败")
            LoginActivity.startLogin(activity)
        }
    }

    private fun fetchAuthToken(it: String, weChatLoginResult: WeChatLoginResultCallback?) {
        view?.showLoading()
        coroutine.launch {
            val result = IdentityVerifier.verifyLogin(it)
            view?.hideLoading()
            // A result that is neither a success nor an API failure reaches no callback.
            if (result.isSuccess) {
                weChatLoginResult?.onSuccess(result)
            } else if (result.isApiFailed) {
                weChatLoginResult?.onApiFailed(result)
            }
        }
    }

    /**
     * Each extra is added to the bundle only when it is present, so ThirdBindPhoneActivity may
     * receive none; loginWithWeChat passes 7 as from for code 8000 and 8 for code 8001.
     */
    private fun openBindPhone(data: LoginInfo?, from: Int? = null) {
        val activity = view as? Activity
        if (activity == null || activity.isDestroyed || activity.isFinishing) {
            return
        }
        val args = Bundle()
        data?.wechatInfoToken?.let {
            args.putString("wechatInfoToken", it)
        }
        data?.encryptUid?.let {
            args.putString("encryptUid", it)
        }
        from?.let {
            args.putInt("from", it)
        }
        ThirdBindPhoneActivity.start(activity, args)
    }

    private fun showLoginError(it: HiResponse<LoginInfo>?) {
        val activity = view as? Activity
        if (activity == null || activity.isDestroyed || activity.isFinishing) {
            return
        }
        it?.msg?.let { view?.showError(it) }
        LoginActivity.startLogin(activity)
    }

}
