package com.cytavel.routerprotocol.service.homepage.homedialog

/**
 * 弹窗拦截器生命周期扩展接口（组合型）。
 *
 * 组合 [PageHideListener] 与 [NewDataListener]，额外暴露销毁能力。
 * 拦截器无需响应生命周期事件时，直接实现 [HomeDialogInterceptor] 即可。
 */
interface HomeDialogLifecycle : PageHideListener, NewDataListener {

    /**
     * 调度器销毁时调用
     */
    fun onDestroy()
}
