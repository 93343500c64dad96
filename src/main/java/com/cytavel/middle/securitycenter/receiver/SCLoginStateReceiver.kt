package com.cytavel.middle.securitycenter.receiver

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import android.text.TextUtils
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.router.Router
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Waits for a login the security centre asked for. checkLoginState answers at once for a logged-in
 * user (LOGGED_IN); otherwise it opens the login page and answers LOGIN_SUCCEEDED when the login
 * broadcast arrives, or NOT_LOGGED_IN when the page comes back without one.
 */
class SCLoginStateReceiver : BroadcastReceiver() {

    companion object {
        const val LOGIN_ACTION = "com.cytavel.login.action"
        const val NOT_LOGGED_IN = 1
        const val LOGGED_IN = 2
        const val LOGIN_SUCCEEDED = 3
    }

    private var pending: Continuation<Int>? = null
    private var loginOpened = false

    fun register(context: Context) {
        LocalBroadcastManager.getInstance(context).registerReceiver(this, IntentFilter(LOGIN_ACTION))
    }

    fun unregister(context: Context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this)
        finish(NOT_LOGGED_IN)
    }

    suspend fun checkLoginState(activity: Activity): Int {
        if (!TextUtils.isEmpty(AccountManager.getInstance().getAccountInfo().getToken())) {
            return LOGGED_IN
        }
        return suspendCoroutine {
            pending = it
            loginOpened = true
            Router.openPath(activity, "/user/login")
        }
    }

    /** The page is back in front: a login page that left without logging in ends the wait. */
    fun onPageResume() {
        if (loginOpened) {
            loginOpened = false
        } else {
            finish(NOT_LOGGED_IN)
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        finish(LOGIN_SUCCEEDED)
    }

    private fun finish(state: Int) {
        val continuation = pending ?: return
        pending = null
        continuation.resume(state)
    }
}
