/*
 * Helpers that gate work on the login state, using the AccountService looked up through Router.
 * The require variants start login when the user is signed out and run a callback once a result
 * arrives. The runIf variants only check the current state. registerLoginObserver attaches a
 * lasting observer that the caller must later pass to unregisterLoginObserver. If the service is
 * missing, no callback runs, registerLoginObserver returns null and isLoggedIn reports false.
 */
@file:JvmName("LoginHelperKt")

package com.cytavel.userbundle.business.login

import android.content.Context
import com.cytavel.platform.service.account.AccountService
import com.cytavel.platform.service.account.AccountService.LoginObserver
import com.cytavel.router.Router

fun requireLogin(context: Context, onSuccess: () -> Unit) {
    requireLoginWithFailure(context, {}, onSuccess)
}

fun requireLoginWithFailure(context: Context, onLoginFailed: () -> Unit = {} , onSuccess: () -> Unit) {
    Router.getService(AccountService::class.java)?.run {
        if (isLogin()) {
            onSuccess?.invoke()
        } else {
            // One-shot observer: it unregisters itself on any outcome, and cancel, failure and
            // logout all lead to onLoginFailed.
            registerObserver(object : LoginObserver {
                override fun onLoginSuccess() {
                    unregisterObserver(this)
                    onSuccess?.invoke()
                }

                override fun onLoginCancel() {
                    unregisterObserver(this)
                    onLoginFailed?.invoke()
                }

                override fun onLoginFailure() {
                    unregisterObserver(this)
                    onLoginFailed?.invoke()
                }

                override fun onLogout() {
                    unregisterObserver(this)
                    onLoginFailed?.invoke()
                }

            })
            // The observer is registered before login starts, so it is already in place when a
            // result is reported.
            startLogin(context)
        }
    }
}

fun runIfLoggedIn(onSuccess: () -> Unit) {
    runIfLoggedInElse({}, onSuccess)
}

fun runIfLoggedInElse(onFailed: () -> Unit = {}, onSuccess: () -> Unit) {
    Router.getService(AccountService::class.java)?.run {
        if (isLogin()) onSuccess() else onFailed()
    }
}

fun registerLoginObserver(
        onLoginFailed: () -> Unit = {},
        onLoginSuccess: () -> Unit
): LoginObserver? {
    val accountService = Router.getService(AccountService::class.java) ?: return null
    // An already logged-in user gets onLoginSuccess at once, and the observer is still registered
    // for later events.
    if (accountService.isLogin()) onLoginSuccess.invoke()
    val observer = object : LoginObserver {
        override fun onLoginSuccess() {
            onLoginSuccess.invoke()
        }

        override fun onLoginFailure() {
            onLoginFailed.invoke()
        }

        // Cancel is ignored here, unlike failure and logout.
        override fun onLoginCancel() {
        }

        override fun onLogout() {
            onLoginFailed.invoke()
        }

    }
    accountService.registerObserver(observer)
    return observer
}

fun unregisterLoginObserver(loginObserver: LoginObserver?) {
    val accountService = Router.getService(AccountService::class.java) ?: return
    if (loginObserver != null) {
        accountService.unregisterObserver(loginObserver)
    }
}

fun isLoggedIn() = Router.getService(AccountService::class.java)?.isLogin() ?: false
