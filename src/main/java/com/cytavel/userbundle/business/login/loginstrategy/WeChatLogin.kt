/*
 * Strategy handler for WeChat quick login: it reports WE_CHAT, names WeChatQuickLoginFragment for
 * creation, and stores the fragment the manager binds. On applyArguments it gives that fragment
 * the bundle and appends a tracking point.
 */
package com.cytavel.userbundle.business.login.loginstrategy

import android.content.Context
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.cytavel.userbundle.business.login.model.entity.LoginStrategy
import com.cytavel.userbundle.business.login.wechatlogin.WeChatQuickLoginFragment
import com.cytavel.userbundle.constants.ThirdAuthTracker

/**
 * 微信快速登录策略
 *
 * 负责微信快速登录的策略处理
 */
class WeChatLogin(private val context: Context) : LoginStrategyHandler {

    private var fragment: WeChatQuickLoginFragment? = null

    override fun getStrategy(): LoginStrategy = LoginStrategy.WE_CHAT

    override fun applyArguments(bundle: Bundle) {
        bundle.getBoolean("isFromTokenInValid", false)
        bundle.getBoolean("isBackIconVisible", false)
        // Arguments are attached only when a fragment is bound and its state is not yet saved,
        // because AndroidX throws IllegalStateException for arguments set after that.
        fragment?.let { frag ->
            if (!frag.isStateSaved) frag.arguments = bundle
        }
        ThirdAuthTracker.appendPoint("fragmentType:wechat")
    }


    override fun setFragment(fragment: Fragment?) {
        // A null argument keeps the earlier binding, and a fragment that is not a
        // WeChatQuickLoginFragment throws ClassCastException.
        if (fragment != null) {
            this.fragment = fragment as WeChatQuickLoginFragment
        }
    }

    override fun getFragment(): Fragment? = fragment

    override fun getFragmentClass(): Class<out Fragment> = WeChatQuickLoginFragment::class.java
}
