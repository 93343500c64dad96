/*
 * Switches the app to a stored account. The server first checks the token. Only when the token is
 * still valid is the current session logged out, after which iLoginCheck runs with that info; a
 * successful check closes the tracked login screens and opens home. A missing or rejected token
 * sends the user to LoginActivity instead. The entry is saved again only when the server rejected
 * it. iLoginCheck is the shared state: init forces it, so its success listener is attached before
 * any switch can start.
 */
package com.cytavel.userbundle.business.account.switchaccount.presenter

import android.content.Context
import android.content.Intent
import android.text.TextUtils

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommand
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommandImpl
import com.cytavel.bundlelibrary.util.ClientIdUtils
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.KotlinExtensions
import com.cytavel.router.HelloRouter
import com.cytavel.userbundle.business.account.switchaccount.ManageAccountActivity
import com.cytavel.userbundle.business.account.switchaccount.utils.LoginInfoListSave
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.business.login.check.ILoginCheck
import com.cytavel.userbundle.business.login.datasource.LoginService
import com.cytavel.userbundle.business.login.model.api.AppCheckToken
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.stackmanager.LoginStackManager
import com.cytavel.userbundle.business.order.WaitPayOrderUtils
import com.cytavel.userbundle.business.unreadmessage.MessageReposity
import com.cytavel.userbundle.net.UserNetClient

import kotlinx.coroutines.launch

class SwitchAccountPresenterImpl(
    context: Context,
    val view: SwitchAccountPresenter.View
) : AbstractPresenter(context, view), SwitchAccountPresenter {

    /**
     * Declared lazy, but init touches it at construction, so it is created immediately.
     */
    private val iLoginCheck: ILoginCheck by lazy { LoginCheckInitializer.create(context, this) }

    init {
        // Once registered here, any later successful check goes to navigateHome.
        this.iLoginCheck.setLoginSuccessListener { navigateHome(context) }
    }

    private fun navigateHome(mContext: Context) {
        // Closes the activities tracked by LoginStackManager before routing to "/app/home".
        LoginStackManager.getInstance().finishAll()
        HelloRouter.build(mContext, "/app/home").start()
    }

    override fun switchAccount(info: LoginInfo?) {
        checkTokenAndLogin(info)
    }

    private fun checkTokenAndLogin(info: LoginInfo?) {
        // A null or empty token fails at once with no network call, and in this path the entry is
        // not saved again.
        if (info == null || TextUtils.isEmpty(info.token)) {
            view.showMessage("当前登录信息已失效，请重新登录")
            LoginActivity.start(context, true)
            return
        } else {
            view.showLoading()
        }
        // Loading has already been shown, and the check runs in the presenter's coroutine scope.
        coroutine.launch {
            val isLogin: Boolean
            // The client id is set on the request after it is constructed, through also.
            val clientId = ClientIdUtils.getClientId(context)
            val callTask = UserNetClient.createService(LoginService::class.java)
                .checkToken(
                    AppCheckToken(
                        info.token,
                        LocationManager.getInstance().getCurrentLocation(),
                        info.checkSn
                    ).also { it.clientId = clientId }
                )
            val rsp = KotlinExtensions.await(callTask)
            view.hideLoading()
            // Both conditions must hold: code 0 with checkTokenResult false still counts as an
            // invalid login.
            isLogin = rsp.code == 0 && rsp.data.checkTokenResult
            if (isLogin) {
                view.showMessage("登录成功")
                performLogout(info)
            } else {
                view.showMessage("当前登录信息已失效，请重新登录")
                // Before the login page opens, the entry is saved again through LoginInfoListSave
                // with the same info.
                LoginInfoListSave.saveLoginInfo(context, info)
                LoginActivity.start(context, true)
            }
        }
    }

    private fun performLogout(info: LoginInfo) {
        logoutAndNotify(info)
    }

    private fun logoutAndNotify(info: LoginInfo) {
        LogoutCommandImpl(
            context,
            object : LogoutCommand.Callback {
                // The order matters: logout is broadcast and the cached pending orders and
                // messages are cleared first, so iLoginCheck.check runs with the selected info
                // only after logout has finished.
                override fun onLogoutFinish() {
                    LocalBroadcastManager.getInstance(context)
                        .sendBroadcast(Intent("com.cytavel.logout.action"))
                    WaitPayOrderUtils.clear()
                    MessageReposity.clear()
                    iLoginCheck.check(5, info)
                }

                // This callback always reports that it is not destroyed.
                override fun isDestroy(): Boolean {
                    return false
                }

                override fun onFailed(errCode: Int, msg: String) {
                }
            }).execute()
    }

    override fun openLoginPage() {
        val intent = Intent(context, LoginActivity::class.java)
        // Tags the intent with loginType "switchAccount", which the LoginActivity.start calls on
        // the failure paths do not do.
        intent.putExtra("loginType", "switchAccount")
        context.startActivity(intent)
    }

    override fun openManageAccount() {
        ManageAccountActivity.start(context)
    }

}
