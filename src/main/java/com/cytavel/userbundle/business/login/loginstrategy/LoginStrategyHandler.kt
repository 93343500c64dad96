package com.cytavel.userbundle.business.login.loginstrategy

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.cytavel.userbundle.business.login.model.entity.LoginStrategy

/**
 * 登录策略处理器：一种登录方式与其页面 Fragment 的绑定
 */
interface LoginStrategyHandler {

    fun getStrategy(): LoginStrategy

    /**
     * 把页面参数交给已绑定的 Fragment
     */
    fun applyArguments(bundle: Bundle)

    fun setFragment(fragment: Fragment?)

    fun getFragment(): Fragment?

    fun getFragmentClass(): Class<out Fragment>
}
