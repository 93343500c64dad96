package com.cytavel.routerprotocol.service.homepage

import android.content.Context

/**
 * Tab 注册
 */
interface TabRegistrar {

    /**
     * 注册 Tab 基础信息
     *
     * @param context 上下文
     */
    fun registerTabBasicInfo(context: Context?)

    /**
     * 注册页面 Tab
     *
     * @param context 上下文
     */
    fun registerPageTab(context: Context?)
}
