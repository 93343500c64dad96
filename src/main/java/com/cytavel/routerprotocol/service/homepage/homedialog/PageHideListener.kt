package com.cytavel.routerprotocol.service.homepage.homedialog

/**
 * 页面隐藏回调。
 *
 * [HomeDialogChainHandler] 收到页面隐藏时，会转发给实现了此接口的当前拦截器。
 */
interface PageHideListener {

    /**
     * 页面隐藏时调用
     */
    fun onPageHide()
}
