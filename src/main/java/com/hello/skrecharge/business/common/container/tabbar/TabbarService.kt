/*
 * Sets out how callers drive the tab container. Each of the eight sk methods has a matching
 * TabbarListener method, and an implementation forwards calls to whichever listener is registered.
 * The sk methods cover mask and visibility changes, tab navigation, removing the loading view, and
 * queries for tab and container data.
 */
package com.hello.skrecharge.business.common.container.tabbar

import com.hello.skrecharge.business.common.container.entry.SkTab
import com.hello.skrecharge.business.common.container.entry.TabbarNativeResult

interface TabbarService {
    fun registerListener(listener: TabbarListener)
    
    fun unregisterListener()

    fun skChangeTabbarMaskStatus(show: Boolean, duration: Long?, opacity: Float?, tabId: String?)
    /**
     * The callbackId reaches the listener as bridgeCallbackId.
     */
    fun skChangeTabbarShowStatus(show: Boolean, tabId: String?, callbackId: String)
    fun skToTabbarPage(tabId: String?)
    fun skRemoveContainerLoading()
    fun skNativeContainer(): TabbarNativeResult?
    fun skCurrentTabInfo(): SkTab?
    fun skTabbarInfo(): ArrayList<SkTab>?
    fun skTabInfo(tabId: String): SkTab?

    interface TabbarListener {
        // The duration and opacity values can be null, so the receiver has to supply its own
        // fallbacks.
        fun changeMaskStatus(show: Boolean, duration: Long?, opacity: Float?, tabId: String?)
        fun changeShowStatus(show: Boolean, tabId: String?, bridgeCallbackId: String)
        fun toTabbarPage(tabId: String?)

        fun removeContainerLoading()
        fun getNativeContainer(): TabbarNativeResult?

        fun getCurrentTabInfo(): SkTab?
        fun getTabbarInfo(): ArrayList<SkTab>?
        fun getTabInfo(tabId: String?): SkTab?
    }

}
