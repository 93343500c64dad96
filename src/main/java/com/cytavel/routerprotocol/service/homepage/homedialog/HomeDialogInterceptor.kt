package com.cytavel.routerprotocol.service.homepage.homedialog

import android.content.Context

/**
 * 首页弹窗拦截器。
 *
 * 定义待展示弹窗的核心处理逻辑，每种弹窗类型需提供对应实现。
 *
 * @see HomeDialogChainHandler 负责拦截器的调度、队列管理和生命周期
 * @see HomeDialogCallback 拦截器处理完成后的回调约定
 */
interface HomeDialogInterceptor {

    /**
     * 拦截此插件以进行处理
     * @param context 上下文引用
     * @param data 弹窗数据
     * @param callback 处理结果的回调，通过此回调通知弹窗状态变更
     *
     * @throws Throwable 处理过程中的任何未捕获异常都将被调度框架捕获并标记为错误
     */
    fun intercept(context: Context, data: Any?, callback: HomeDialogCallback)
}
