package com.cytavel.userbundle.business.login.presenter

import android.content.Intent
import androidx.fragment.app.Fragment
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy
import com.cytavel.userbundle.business.login.presenter2.LoginContract

/**
 * 登录页：按登录策略切换页面，处理支付宝/微信授权登录
 */
interface LoginPresenter {

    interface LoginView : LoginContract.LoginView {

        /**
         * 显示某个登录方式的页面
         */
        fun switchFragment(fragmentClass: Class<out Fragment>): Fragment?

        /**
         * 进入登录页的来源，如切换账号
         */
        fun getLoginType(): String?

        fun goBack()
    }

    /**
     * 读取 Intent 参数，选出初始登录方式
     */
    fun initFromIntent(intent: Intent)

    fun selectLoginStrategy(loginStrategy: LoginStrategy)

    fun changeLoginStrategy(loginStrategy: LoginStrategy)

    /**
     * 支付宝授权登录
     *
     * @param easyLogin 是否为推荐（快捷）入口
     */
    fun checkAlipayAuth(easyLogin: Boolean)

    /**
     * 微信授权登录
     */
    fun checkWeChatAuth(easyLogin: Boolean)

    /**
     * 取消登录
     */
    fun cancelLogin()

    fun finishToHome()
}
