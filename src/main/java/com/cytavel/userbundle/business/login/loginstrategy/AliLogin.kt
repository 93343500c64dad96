/*
 * Strategy handler for the ALI login option: it reports ALI, names AlLoginFragment for creation,
 * and keeps the fragment that LoginStrategyManager binds. On applyArguments it passes the
 * quick-login flag and the bundle to that fragment and appends a tracking point.
 */
package com.cytavel.userbundle.business.login.loginstrategy

import android.content.Context
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.cytavel.userbundle.business.login.allogin.AlLoginFragment
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy
import com.cytavel.userbundle.constants.ThirdAuthTracker

/**
 * ALI 登录策略
 *
 * 负责 ALI 登录方式的策略处理
 */
class AliLogin(private val context: Context) : LoginStrategyHandler {

    private var fragment: AlLoginFragment? = null

    override fun getStrategy(): LoginStrategy = LoginStrategy.ALI

    override fun applyArguments(bundle: Bundle) {
        bundle.getBoolean("isFromTokenInValid", false)
        bundle.getBoolean("isBackIconVisible", false)

        // Without a bound fragment the bundle is dropped and only the tracking point is appended.
        fragment?.let { frag ->
            // 更新是否为一键登录场景
            val isOneCheckLogin = bundle.getBoolean("isQuickLogin", false)
            frag.setOneCheckLogin(isOneCheckLogin)
            // setOneCheckLogin runs even after state is saved, but the bundle is attached only
            // before that, since AndroidX throws IllegalStateException when arguments are set on a
            // fragment whose state is saved.
            if (!frag.isStateSaved) {
                frag.arguments = bundle
            }
        }

        ThirdAuthTracker.appendPoint("fragmentType:al")
    }


    override fun setFragment(fragment: Fragment?) {
        // A null argument keeps the current binding, and a fragment of any other class throws
        // ClassCastException.
        if (fragment != null) {
            this.fragment = fragment as AlLoginFragment
        }
    }

    override fun getFragment(): Fragment? = fragment

    override fun getFragmentClass(): Class<out Fragment> = AlLoginFragment::class.java
}
