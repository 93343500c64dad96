package com.cytavel.transactorlibrary.login

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.startup.AppContextProvider
import com.cytavel.transactorlibrary.login.listener.LoginStateListener
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Passes the app's login and logout broadcasts ("com.cytavel.login.action" /
 * "com.cytavel.logout.action") on to its listeners.
 */
class LoginStateManager private constructor() {

    private val listeners = CopyOnWriteArrayList<LoginStateListener>()
    private var registered = false

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val login = intent.action == ACTION_LOGIN
            for (listener in listeners) {
                if (login) {
                    listener.onLoginResult(true)
                }
                listener.onLoginStateChanged(login)
            }
        }
    }

    @Synchronized
    fun addLoginStateListener(listener: LoginStateListener) {
        listeners.addIfAbsent(listener)
        val context = AppContextProvider.getContext()
        if (!registered && context != null) {
            val filter = IntentFilter().apply {
                addAction(ACTION_LOGIN)
                addAction(ACTION_LOGOUT)
            }
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter)
            registered = true
        }
    }

    companion object {
        const val ACTION_LOGIN = "com.cytavel.login.action"
        const val ACTION_LOGOUT = "com.cytavel.logout.action"

        private val instance = LoginStateManager()

        @JvmStatic
        fun getInstance(): LoginStateManager = instance
    }
}
