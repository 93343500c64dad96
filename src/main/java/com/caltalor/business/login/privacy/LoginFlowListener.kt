package com.caltalor.business.login.privacy

/**
 * 登录流程监听器
 */
interface LoginFlowListener {
    /**
     * 登录流程回调
     */
    fun onLoginFlow()
}
