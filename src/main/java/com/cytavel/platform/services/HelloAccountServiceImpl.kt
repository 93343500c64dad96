package com.cytavel.platform.services

import android.content.Context
import android.text.TextUtils
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.platform.service.account.AccountService
import com.cytavel.router.Router
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 登录服务：登录状态取自本地保存的登录 token，登录页为 "/user/login"
 */
class HelloAccountServiceImpl : AccountService {

    /**
     * Copy-on-write, so an observer may unregister itself while being notified.
     */
    private val observers = CopyOnWriteArrayList<AccountService.LoginObserver>()

    override fun isLogin(): Boolean =
        !TextUtils.isEmpty(AccountManager.getInstance().accountInfo.token)

    override fun startLogin(context: Context) {
        Router.openPath(context, "/user/login")
    }

    override fun startLogout(context: Context) {
        AccountManager.getInstance().accountDao.clearLoginState()
        AccountManager.getInstance().accountDao.clearLoginCache()
        notifyLogout()
    }

    override fun registerObserver(observer: AccountService.LoginObserver) {
        if (!observers.contains(observer)) {
            observers.add(observer)
        }
    }

    override fun unregisterObserver(observer: AccountService.LoginObserver) {
        observers.remove(observer)
    }

    override fun notifyLoginSuccess() {
        observers.forEach { it.onLoginSuccess() }
    }

    override fun notifyLoginFailure() {
        observers.forEach { it.onLoginFailure() }
    }

    override fun notifyLogout() {
        observers.forEach { it.onLogout() }
    }

    override fun notifyLoginCancel() {
        observers.forEach { it.onLoginCancel() }
    }
}
