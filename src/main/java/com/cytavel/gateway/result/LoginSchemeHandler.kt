/*
 * Lets a route proceed only for a logged-in user: when already logged in it calls onNext at once,
 * otherwise it registers a one-shot observer and starts login, and the observer resumes or ends
 * the route with a code once login reports back. Without an AccountService the callback is never
 * called.
 */
package com.cytavel.gateway.result

import com.cytavel.platform.service.account.AccountService
import com.cytavel.router.Router
import com.cytavel.router.RouteInterceptor
import com.cytavel.router.RouterCallback
import com.cytavel.router.RouterRequest

/**
 * 用于scheme 判断拦截
 */
class LoginSchemeHandler : RouteInterceptor() {
    override fun handle(request: RouterRequest, callback: RouterCallback) {
        val accountService = Router.getService(AccountService::class.java)
        if (accountService != null) {
            if (accountService.isLogin()) {
                callback.onNext()
                return
            }
            // Registered before startLogin, so an outcome reported during that call is still seen.
            accountService.registerObserver(LoginObserver(accountService, callback))
        }

        if (accountService != null) {
            accountService.startLogin(request.context)
        }
    }

    /**
     * 登录回执，只处理一次回调
     */
    private class LoginObserver
        (private val accountService: AccountService, private val callback: RouterCallback) :
        AccountService.LoginObserver {
        override fun onLoginSuccess() {
            // Every outcome unregisters the observer before calling back, so later login events no
            // longer reach this route.
            accountService.unregisterObserver(this)
            callback.onNext()
        }

        override fun onLoginCancel() {
            accountService.unregisterObserver(this)
            callback.onComplete(-100)
        }

        override fun onLoginFailure() {
            accountService.unregisterObserver(this)
            callback.onComplete(-101)
        }

        override fun onLogout() {
            accountService.unregisterObserver(this)
            callback.onComplete(500)
        }
    }
}
