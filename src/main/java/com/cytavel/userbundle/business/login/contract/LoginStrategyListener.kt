package com.cytavel.userbundle.business.login.contract

import com.cytavel.userbundle.business.login.model.entity.LoginStrategy

/**
 * 登录策略变化监听器
 */
interface LoginStrategyListener {
    /**
     * 当登录策略变化时回调
     * @param newStrategyType 新的登录策略
     */
    fun onStrategyChanged(newStrategyType: LoginStrategy)

    /**
     * 重置登录方式相关状态
     */
    fun reset()
}
