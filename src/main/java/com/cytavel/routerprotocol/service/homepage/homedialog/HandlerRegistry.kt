/*
 * Keeps a process-wide map from popup type to interceptor, which HomeDialogChainHandler uses as
 * its last lookup source; registration is first-wins, and null or empty types are ignored on both
 * register and lookup.
 */
package com.cytavel.routerprotocol.service.homepage.homedialog

/**
 * 首页弹窗拦截器全局注册表。
 *
 * 同一类型首次注册后，后续重复注册将被忽略。
 */
object HandlerRegistry {

    /** 以弹窗类型为 key 存储拦截器实例，后续注册的同类型会忽略，默认第一个注册生效。 */
    private val handlers = HashMap<String, HomeDialogInterceptor>()

    var pendingFlag : Boolean? = null

    /**
     * 根据弹窗类型获取已注册的拦截器实例。
     * 若从未注册过，返回 null。
     */
    fun getHandler(popupWindowType: String?): HomeDialogInterceptor? {
        return if (!popupWindowType.isNullOrEmpty()) {
            handlers[popupWindowType]
        } else {
            null
        }
    }

    /**
     * 注册拦截器实例。
     * 若已存在相同类型的记录，忽略本次注册。
     */
    fun registerHandler(popupWindowType: String?, handler: HomeDialogInterceptor) {
        if (popupWindowType.isNullOrEmpty()) {
            return
        }
        if (handlers.containsKey(popupWindowType)) {
            return
        }
        // Example: registering A and then B for "x" leaves A in place; B can take effect only
        // after unregisterHandler("x") or clearHandlers.
        handlers[popupWindowType] = handler
    }

    /**
     * 清空全部已注册的拦截器。
     */
    fun clearHandlers() {
        handlers.clear()
    }

    /**
     * 移除指定弹窗类型的注册记录。
     */
    fun unregisterHandler(popupWindowType: String?) {
        // An empty type passes this check but never matches, since registerHandler never stores
        // one.
        if (popupWindowType != null) {
            try {
                handlers.remove(popupWindowType)
            } catch (throwable: Exception) {
                HomeDialogTracker.reportError(popupWindowType, throwable)
            }
        }
    }
}
