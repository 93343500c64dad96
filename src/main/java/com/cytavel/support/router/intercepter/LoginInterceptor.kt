/*
 * Route interceptor that lets a request through at once when the user is logged in; otherwise it
 * starts login with the request's context and resumes the route from a login observer.
 */
package com.cytavel.support.router.intercepter

import com.cytavel.platform.service.account.AccountService
import com.cytavel.router.RouteInterceptor
import com.cytavel.router.Router
import com.cytavel.router.RouterCallback
import com.cytavel.router.RouterRequest

/**
 * @desc : 登录拦截器
 */
class LoginInterceptor : RouteInterceptor() {

    override fun handle(request: RouterRequest, callback: RouterCallback) {
        val service = Router.getService(AccountService::class.java)
        if (service?.isLogin() == true) {
            callback.onNext()
        } else {
            // 登录完成后继续路由
            service?.registerObserver(object : AccountService.LoginObserver {
                override fun onLoginSuccess() {
                    // Unregistering before continuing stops a later login from resuming this route
                    // a second time.
                    service.unregisterObserver(this)
                    callback.onNext()
                }

                override fun onLoginCancel() {
                    // Cancel only detaches the observer; the route is not continued.
                    service.unregisterObserver(this)
                }

                override fun onLoginFailure() {
                }

                override fun onLogout() {
                }
            })
            service?.startLogin(request.context)
        }
    }
}
