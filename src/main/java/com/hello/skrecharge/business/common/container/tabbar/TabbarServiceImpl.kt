/*
 * Passes each TabbarService call to a single registered listener, returning its result. With no
 * listener, commands do nothing and queries return null.
 */
package com.hello.skrecharge.business.common.container.tabbar

import com.hello.skrecharge.business.common.container.entry.SkTab
import com.hello.skrecharge.business.common.container.entry.TabbarNativeResult

internal class TabbarServiceImpl : TabbarService{
    /**
     * Only one listener is held, so registering a new one replaces the previous one without
     * notice.
     */
    private var listener: TabbarService.TabbarListener? = null
    override fun registerListener(listener: TabbarService.TabbarListener) {
        this.listener = listener
    }

    /**
     * After this call, every command is ignored and every query returns null until a listener is
     * registered again.
     */
    override fun unregisterListener() {
        this.listener = null
    }

    // 改变 container 的 mask 的显示状态
    override fun skChangeTabbarMaskStatus(
        show: Boolean,
        duration: Long?,
        opacity: Float?,
        tabId: String?
    ) {
        // The null duration and opacity values are passed on unchanged; any defaults come from the
        // listener.
        listener?.changeMaskStatus(show, duration, opacity, tabId)
    }

    // 通知 container 改变显示隐藏状态
    override fun skChangeTabbarShowStatus(
        show: Boolean,
        tabId: String?,
        callbackId: String
    ) {
        listener?.changeShowStatus(show, tabId, callbackId)
    }

    // container 前往对应的 Tab 页面
    override fun skToTabbarPage(tabId: String?) {
        listener?.toTabbarPage(tabId)
    }

    // container 移除 customer container 的 loading 效果
    override fun skRemoveContainerLoading() {
        listener?.removeContainerLoading()
    }

    // container 返回打开页对应的 nativecontainer 信息
    override fun skNativeContainer() : TabbarNativeResult?{
        // A null result can mean either that no listener is registered or that the listener itself
        // returned null.
        return listener?.getNativeContainer()
    }

    // container 获取当前页对应的 Tab 信息
    override fun skCurrentTabInfo(): SkTab? {
        return listener?.getCurrentTabInfo()
    }

    // container 获取 TabbarInfo
    override fun skTabbarInfo(): ArrayList<SkTab>? {
        return listener?.getTabbarInfo()
    }

    override fun skTabInfo(tabId: String): SkTab? {
        // The non-null tabId is passed to the listener's nullable parameter, so null never reaches
        // it from here.
        return listener?.getTabInfo(tabId)
    }
}
