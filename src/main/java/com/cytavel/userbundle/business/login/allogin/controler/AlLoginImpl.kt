/*
 * Sends a login auth request on the presenter's coroutine, shows loading while it runs, and passes
 * the response to the caller's callback. Certain failure codes instead open ThirdBindPhoneActivity
 * with the returned uid, the token and a from value. In that case onFailure is not called.
 */
package com.cytavel.userbundle.business.login.allogin.controler

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.networking.http.core.syncAwait
import com.cytavel.userbundle.business.login.check.ILoginCheck
import com.cytavel.userbundle.business.login.datasource.LoginService
import com.cytavel.userbundle.business.login.model.api.LoginAuthAction
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.wechatlogin.ThirdBindPhoneActivity
import com.cytavel.userbundle.net.UserNetClient
import kotlinx.coroutines.launch

/**
 * 支付宝登录
 */

class AlLoginImpl(context: Context,
                  view: ILoginCheck.View?) : AbstractMustLoginPresenter(context, view as ErrorMessageView?), AlLoginI {

    /**
     * The superclass receives this same object cast to ErrorMessageView?. A non-null view that
     * does not implement ErrorMessageView makes the constructor throw ClassCastException.
     */
    var view: ILoginCheck.View? = view

    /**
     * Starts only when the view is a live Activity. Otherwise it returns quietly, and the listener
     * has already had onComplete but gets neither onSuccess nor onFailure.
     */
    private fun openBindPhone(loginInfo: LoginInfo?, from: Int? = null) {
        if (view == null) {
            return
        }

        val activity = view as? Activity
        if (activity == null || activity.isDestroyed || activity.isFinishing) {
            return
        }
        val intent = Bundle()

        // Extras are put only when non-null, so the bundle may hold nothing but from.
        loginInfo?.encryptUid?.let {
            intent.putString("encryptUid", it)
        }

        if (from != null) {
            intent.putInt("from", from)
        }

        loginInfo?.aliPayUserInfoToken?.let {
            intent.putString("aliPayUserInfoToken", it)
        }

        ThirdBindPhoneActivity.start(activity, intent)
    }

    override fun startLogin(authAction: LoginAuthAction?, loginResultListener: AlLoginI.AlLoginResult?) {
        if (view != null) {
            view!!.showLoading()
        }
        // Loading is shown before the null check, so a null authAction still shows loading and
        // then hides it without calling any callback.
        coroutine.launch {
            if (authAction == null) {
                view?.hideLoading()
                return@launch
            }
            loginResultListener?.onStart()
            val serviceCall = UserNetClient.getService(LoginService::class.java).loginAuth(authAction)
            val response = serviceCall.syncAwait()
            if (view != null) {
                view!!.hideLoading()
            }

            //请求结束, 成功和失败的处理都交给外部
            loginResultListener?.onComplete(response)

            // onComplete has already run, so the listener sees it first and then at most one of
            // onSuccess or onFailure.
            if (response.isSuccess) {
                loginResultListener?.onSuccess(response)
            } else when (response.code) {
                // These codes pass from as 9, and 50006 passes 10. Both open phone binding with
                // response.data instead of reporting a failure.
                50005, 50008 ->
                    openBindPhone(response.data, 9)
                50006 ->
                    openBindPhone(response.data, 10)
                else -> run {
                    loginResultListener?.onFailure(response)
                }
            }
        }
    }
}
