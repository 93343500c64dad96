/*
 * Receives the login and logout broadcasts that SKUserAuthManager sends through
 * LocalBroadcastManager and forwards each one to the single registered listener.
 */
package com.caltalor.business.login.user

import android.content.Context
import android.content.Intent
import com.cytavel.bundlelibrary.business.receiver.BaseReceiver

class SKUserAuthEventReceiver: BaseReceiver() {


    private var listener: AuthEventListener?=null

    fun setListener(listener: AuthEventListener){
        this.listener = listener
    }

    companion object{
        const val loginAction= "com.cytavel.sk.login_action"
        const val logoutAction= "com.cytavel.sk.logout_action"
    }

    /**
     * Actions match ignoring case. setListener must run before any matching broadcast arrives,
     * because the non-null assertion throws otherwise.
     */
    override fun onReceive(context: Context, intent: Intent) {
        if (loginAction.equals(intent.action,ignoreCase = true)){
            listener!!.onLogin()
        }
        if (logoutAction.equals(intent.action,ignoreCase = true)){
            listener!!.onLogout()
        }
    }

    interface AuthEventListener{
        fun onLogin()
        fun onLogout()
    }
}
