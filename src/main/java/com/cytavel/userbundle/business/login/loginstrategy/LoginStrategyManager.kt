/*
 * Chooses which login screen to show. selectStrategy turns a LoginStrategy into a handler,
 * creating it on first use and caching it per type, and the current handler then supplies the
 * fragment class to create and receives that fragment through bindFragment. A strategy must be
 * selected first, because getFragmentClass returns null and bindFragment does nothing while no
 * handler is current.
 */
package com.cytavel.userbundle.business.login.loginstrategy

import android.content.Context

import androidx.fragment.app.Fragment

import com.cytavel.userbundle.business.login.model.entity.LoginStrategy
import com.cytavel.userbundle.business.login.quicklogin.QuickLoginChecker
import com.cytavel.userbundle.utils.UserConfigProvider

/**
 * 登录策略管理器
 *
 * 管理多种登录方式，提供策略切换能力
 */
class LoginStrategyManager(private val context: Context) {

    /** 策略处理器缓存 */
    private val handlerCache: MutableMap<LoginStrategy, LoginStrategyHandler?> = mutableMapOf()

    /** 当前选中的策略处理器 */
    private var currentHandler: LoginStrategyHandler? = null

    /** 默认（自动）策略处理器 - 优先使用快速登录，不可用时回退到普通登录 */
    private fun createDefaultHandler(): LoginStrategyHandler {
        // The DEFAULT result is decided once and cached under DEFAULT. With quick login available
        // and a null config it yields QuickLogin, and it yields NormalLogin when the flag is
        // false. Later changes in availability are not seen, and this instance is separate from
        // the ones cached under QUICK or NORMAL.
        return if (QuickLoginChecker.isAvailable(context)) {
            // 配置明确关闭第三方认证登录时使用普通登录
            val config = UserConfigProvider.instance.getUserModuleInitConfig()
            if (config?.useThirdPartyAuthLogin != false) QuickLogin(context) else NormalLogin(context)
        } else NormalLogin(context)
    }

    /**
     * 获取当前登录方式处理器
     */
    fun getCurrentHandler(): LoginStrategyHandler? = currentHandler

    /**
     * 设置当前登录方式处理器
     */
    fun setCurrentHandler(handler: LoginStrategyHandler?) {
        this.currentHandler = handler
    }

    /**
     * 选择登录策略
     */
    fun selectStrategy(type: LoginStrategy) {
        // A missing entry and a cached null both read as null, so a type with no branch below is
        // resolved again on every call and leaves no current handler.
        currentHandler = handlerCache[type]
        if (currentHandler == null) {
            currentHandler = when (type) {
                LoginStrategy.DEFAULT -> createDefaultHandler()
                LoginStrategy.NORMAL -> NormalLogin(context)
                LoginStrategy.QUICK -> QuickLogin(context)
                LoginStrategy.ALI -> AliLogin(context)
                LoginStrategy.WE_CHAT -> WeChatLogin(context)
                LoginStrategy.PREFERENCE -> PreferenceLogin(context)
                else -> null
            }
            handlerCache[type] = currentHandler
        }
    }

    /**
     * 获取当前策略对应的 Fragment 类
     */
    fun getFragmentClass(): Class<out Fragment>? = currentHandler?.getFragmentClass()

    /**
     * 绑定 Fragment 到当前策略处理器
     */
    fun bindFragment(fragment: Fragment?) {
        val handler = currentHandler ?: return
        // Only the first fragment bound to a handler is kept, and later instances are ignored even
        // after that one is destroyed.
        if (handler.getFragment() == null) {
            handler.setFragment(fragment)
        }
    }
}
