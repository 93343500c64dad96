package com.cytavel.routerprotocol.service.homepage.homedialog

/**
 * 弹窗处理器提供者。
 *
 * 作为 [HomeDialogChainHandler] 的「一级委托」，允许调用方
 * 直接提供自己持有的 [HomeDialogInterceptor] 实例。
 *
 * 与其他两级（命名服务、运行时注册表）的关系：
 * ```
 * 查找优先级：
 *   1. [InterceptorProvider] 本接口回调（调用方直接持有）  ← 本接口
 *   2. Router.getNamedService(HomeDialogInterceptor::class.java, name) （Router 命名服务）
 *   3. HandlerRegistry.getHandler(name) （运行时动态注册表）
 * ```
 *
 */
interface InterceptorProvider {

    /**
     * 根据 [popupWindowType] 返回对应的拦截器实例。
     *
     * @param popupWindowType 弹窗类型标识
     * @return 对应的 [HomeDialogInterceptor]，未持有则返回 null（由调度器继续向后级查找）
     */
    fun findInterceptor(popupWindowType: String): HomeDialogInterceptor?
}
