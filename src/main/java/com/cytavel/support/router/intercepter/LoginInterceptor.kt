package com.cytavel.support.router.intercepter

import com.cytavel.platform.service.account.IAccountService
import com.cytavel.router.HelloRouter
import com.cytavel.router.HelloUriCallback
import com.cytavel.router.HelloUriInterceptor
import com.cytavel.router.HelloUriRequest

/**
 * @desc : 登录拦截器
 */
class LoginInterceptor : HelloUriInterceptor() {

    override fun intercept(request: HelloUriRequest, callback: HelloUriCallback) {
        val service = HelloRouter.getService(IAccountService::class.java)
        // If the service is null, neither branch calls the callback, so the route stops here.
        if (service?.isLogin() == true) {
            callback.onNext()
        } else {
            // 登录完成后继续路由
            service?.registerObserver(object : IAccountService.Observer {
                override fun onLoginSuccess() {
                    service.unregisterObserver(this)
                    callback.onNext()
                }

                override fun onLoginCancel() {
                    service.unregisterObserver(this)
                }
            })
            // The observer is registered before login starts, so a result delivered during
            // startLogin still reaches it.
            service?.startLogin(request.context)
        }
    }
}
