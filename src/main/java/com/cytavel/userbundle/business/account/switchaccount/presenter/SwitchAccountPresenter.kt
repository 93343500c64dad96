/*
 * Switches the app to a saved account. switchAccount first checks the saved token with the server.
 * If the token is valid, the presenter logs the current user out and then finishes a login with
 * the saved LoginInfo through a LoginPresenter that shares this view. An empty token sends the
 * user to the login screen, and a token the server rejects does the same and also removes that
 * account from the saved list. The login presenter is built during construction, so its page-jump
 * callback, which finishes tracked activities and routes to "/app/home", is set before any switch
 * starts.
 */
package com.cytavel.userbundle.business.account.switchaccount.presenter

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter2
import com.cytavel.bundlelibrary.business.presenter.logout.LogoutContract
import com.cytavel.bundlelibrary.business.presenter.logout.LogoutPresenter
import com.cytavel.bundlelibrary.util.ClientIdStore
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.router.Router
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.business.account.switchaccount.ManageAccountActivity
import com.cytavel.userbundle.business.account.switchaccount.storage.AccountStore
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.business.login.activitystack.ActivityStack
import com.cytavel.userbundle.business.login.model.api.AppCheckToken
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.presenter2.LoginContract
import com.cytavel.userbundle.business.login.presenter2.LoginPresenter
import com.cytavel.userbundle.business.login.api.LoginApi
import com.cytavel.userbundle.business.order.OrderAmountUtil
import com.cytavel.userbundle.business.unreadmessage.UnreadMessageManager
import kotlinx.coroutines.launch

class SwitchAccountPresenter(context: Context, val view: SwitchAccountContract.SwitchAccountView) : BasePresenter2(context, view), SwitchAccountContract {

    /**
     * Built with this presenter's own view, which works because SwitchAccountView extends
     * LoginContract.LoginView.
     */
    private val lazyLoginPresenter: LoginContract by lazy {
        LoginPresenter(context,view)
    }

    private fun getLoginPresenter(): LoginContract {
        return lazyLoginPresenter
    }

    init {
        // Reading lazyLoginPresenter here creates the lazy instance during construction. Its page-jump
        // callback finishes tracked activities and opens home.
        getLoginPresenter().setJumpPageListener { logoutToHome(context) }
    }

    /**
     * 去首页
     */
    private fun logoutToHome(context: Context) {
        ActivityStack.getInstance().finishAll()
        val router = Router.createPathRequest(context, "/app/home")
        router.start()
    }

    /**
     * Three outcomes: a null info or empty token goes straight to login with no network call; a
     * token the server rejects is removed from storage and then goes to login; a token the server
     * accepts starts the logout-then-login switch.
     */
    private fun verifyToken(info: LoginInfo?) {
        if (info == null || TextUtils.isEmpty(info.token)) {
            // Token is empty, Go login
            view.showMessage("当前登录信息已失效，请重新登录")
            LoginActivity.startLogin(context, true)
        } else {
            // Verify current token
            view.showLoading()
            // Runs on the presenter's coroutine scope; hideLoading is called before the branch, so
            // the spinner closes on either server answer.
            coroutine.launch {
                val clientId = ClientIdStore.getClientId(context)
                val param = AppCheckToken(
                    info.token,
                    LocationManager.getInstance().getCityCode(),
                    info.checkSn
                )
                // clientId is set afterwards because the constructor takes only the token, the
                // city code and checkSn.
                param.clientId = clientId
                val checkCall =
                    ServiceLocator.factory.create(LoginApi::class.java)
                        .checkAppToken(param)
                val response = awaitHiResponse(checkCall)
                view.hideLoading()
                // Only code 0 together with a true checkTokenResult counts as valid; any other
                // code, or a false result, is treated as an expired login.
                if (response.code != 0 || !response.data.checkTokenResult) {
                    // verify failed, go login
                    view.showMessage("当前登录信息已失效，请重新登录")
                    // Remove this account from saved account list
                    AccountStore.removeAccount(context, info)
                    LoginActivity.startLogin(context, true)
                } else {
                    // verify success, perform switch account begin
                    view.showMessage("登录成功")
                    doSwitch(info)
                }
            }
        }
    }

    private fun doSwitch(info: LoginInfo) {
        reloginAccount(info)
    }

    private fun reloginAccount(info: LoginInfo) {
        // The switch logs the current session out first, and the saved account is logged in only
        // from onLogoutFinish. Nothing from the new account is applied until the logout has
        // finished.
        val logoutPresenter: LogoutContract = LogoutPresenter(context, object : LogoutContract.LogoutListener {

            override fun onLogoutFinish() {
                //登出成功后发出广播
                val intent = Intent("com.cytavel.logout.action")
                // Other components can listen for this local broadcast to clear state tied to the
                // old user before the new login is applied.
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                OrderAmountUtil.clearUnpaidCache()
                //清除角标
                UnreadMessageManager.resetUnreadCount()
                // Hands the verified saved info to the shared login presenter, which finishes the
                // login as that account.
                getLoginPresenter().onLoginSuccess(5, info)
            }

            // Left empty, so a failed logout ends the switch here and onLoginSuccess is never
            // reached.
            override fun onFailed(errCode: Int, msg: String) {
            }

            // Always reports the listener as alive, so the logout presenter delivers its callbacks
            // whatever state the screen is in.
            override fun isDestroy(): Boolean {
                return false
            }
        })
        logoutPresenter.logout()
    }

    override fun goToLogin() {
        val intent = Intent(context, LoginActivity::class.java)
        // The "switchAccount" value lets LoginActivity tell this entry point apart from other ways
        // of opening it.
        intent.putExtra("loginType", "switchAccount")
        context.startActivity(intent)
    }

    override fun switchAccount(info: LoginInfo?) {
        verifyToken(info)
    }

    override fun openManageAccount() {
        ManageAccountActivity.start(context)
    }
}
