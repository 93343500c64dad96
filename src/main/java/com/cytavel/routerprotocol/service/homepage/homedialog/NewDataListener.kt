package com.cytavel.routerprotocol.service.homepage.homedialog

/**
 * 队列运行中收到新数据时的回调。
 *
 * 当队列处于 RUNNING 状态时，[HomeDialogChainHandler] 用新数据替换待处理队列，
 * 并向实现了此接口的当前拦截器回调。
 */
interface NewDataListener {

    /**
     * 队列数据已更新时回调，此时当前弹窗尚未结束。
     */
    fun onNewDataArrived()
}
