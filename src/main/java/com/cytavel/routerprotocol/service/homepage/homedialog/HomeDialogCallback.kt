package com.cytavel.routerprotocol.service.homepage.homedialog

/**
 * [HomeDialogInterceptor] 向调度器（[HomeDialogChainHandler]）反向传递结果的回调接口。
 *
 * 调度器会忽略非当前实体的迟到回调，防止旧回调污染新一轮队列。
 */
interface HomeDialogCallback {

    /**
     * 拦截器在完成弹窗数据接口调用后，向调度器询问是否允许展示。
     *
     * 宿主页面正在退出时返回 `false`。
     */
    fun canShow(): Boolean

    /**
     * 获取弹窗类型，未设置时返回空串。
     */
    fun getPopupType(): String

    /**
     * 弹窗已成功展示在页面上时调用，用于展示计数与埋点。
     */
    fun onShown()

    /**
     * 弹窗展示完毕时调用，调度器随后处理下一条弹窗。
     */
    fun onFinished()

    /**
     * 弹窗展示失败或流程中断时调用。
     *
     * 调度器上报状态为「忽略展示」，并将 [reason] 写入 popup_abort_reason 字段，
     * 然后继续处理下一条弹窗。
     *
     * @param reason 中止原因描述，用于埋点记录
     */
    fun onHomeDialogAbort(reason: String? = null)

    /**
     * 弹窗消失并跳转下一页时调用，调度器随之结束队列。
     */
    fun onDisappearToNext()
}
