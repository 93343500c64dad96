/*
 * Runs an action only once the user is logged in. launchAfterLogin runs it at once, or registers a
 * one-shot observer on the account service and starts login. openUrl builds a router start request
 * and passes its start as that action. With no account service available, nothing runs, not even
 * the failure action.
 */
package com.cytavel.rewardad.ext

import android.app.Application
import android.content.Context
import android.content.Intent
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.platform.service.account.AccountService
import com.cytavel.router.Router

/**
 * 登录跳转工具类
 *
 * 提供统一的登录流程处理，支持已登录/未登录状态的自动跳转。
 * 使用 [Router.getService] 获取登录服务。
 */
object LoginWebLauncher {

    /**
     * 登录后跳转
     *
     * 已登录时直接执行 [onSuccess]；未登录时拉起登录，登录成功后执行 [onSuccess]，
     * 取消、失败或登出时执行 [onLoginFailed]。获取不到登录服务时不做任何处理。
     *
     * @param context 上下文，用于拉起登录
     */
    @JvmStatic
    fun launchAfterLogin(context: Context, onSuccess: () -> Unit, onLoginFailed: () -> Unit = {}) {
        val loginService = Router.getService(AccountService::class.java) ?: return

        if (loginService.isLogin) {
            onSuccess()
        } else {
            // The observer is registered before startLogin, so a result reported during that call
            // still reaches it; each callback unregisters it first, so it fires once and later
            // login events do not rerun either action.
            loginService.registerObserver(object : AccountService.LoginObserver {
                override fun onLoginSuccess() {
                    loginService.unregisterObserver(this)
                    onSuccess()
                }
                override fun onLoginCancel() {
                    loginService.unregisterObserver(this)
                    onLoginFailed()
                }
                override fun onLoginFailure() {
                    loginService.unregisterObserver(this)
                    onLoginFailed()
                }
                override fun onLogout() {
                    loginService.unregisterObserver(this)
                    onLoginFailed()
                }
            })
            loginService.startLogin(context)
        }
    }

    /**
     * 使用 Router 打开指定 URL
     *
     * 封装了登录检查和 Router 跳转
     * 如果用户未登录，会先触发登录流程，登录成功后自动跳转。
     *
     * @param context 上下文，为 Application 时添加 NEW_TASK 标记
     * @param url 目标 URL
     */
    fun openUrl(context: Context, url: String) {
        val webStarter = UrlRouter.from(context).url(url)
        // An Application context has no task of its own, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (context is Application) {
            webStarter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        launchAfterLogin(context, { webStarter.start() }, { showToast("暂无登陆!") })
    }
}
