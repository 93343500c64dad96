/*
 * Passes login and logout broadcasts on to one registered listener. onReceive compares the intent
 * action with the two action constants, ignoring case, and calls the matching callback.
 * setListener must be called before a matching broadcast arrives.
 */
package com.hello.skrecharge.business.common.login

import android.content.Context
import android.content.Intent
import com.cytavel.bundlelibrary.business.receiver.BaseReceiver

/**
 * 用户认证事件接收器
 * */
class SKUserAuthEventReceiver: BaseReceiver() {

    companion object{
        /**
         * 用户登录 Action
         * */
        const val LOGIN_ACTION = "com.cytavel.sk.login_action"

        /**
         * 用户登出 Action
         * */
        const val LOGOUT_ACTION = "com.cytavel.sk.logout_action"
    }

    /**
     * Only one listener is kept, and each setListener call replaces the previous one.
     */
    private var listener: OnUserAuthEventListener? = null

    fun setListener(listener: OnUserAuthEventListener) {
        this.listener = listener
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Any action that matches neither constant is ignored.
        if (LOGIN_ACTION.equals(intent.action, true)) {
            listener!!.onLoginSuccess()
        }
        else if (LOGOUT_ACTION.equals(intent.action, true)) {
            listener!!.onLogoutSuccess()
        }
    }

    interface OnUserAuthEventListener {

        /**
         * 用户登录回调
         * */
        fun onLoginSuccess()

        /**
         * 用户登出回调
         * */
        fun onLogoutSuccess()
    }
}
