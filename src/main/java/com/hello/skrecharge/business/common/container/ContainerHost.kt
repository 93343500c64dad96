/*
 * Exposes a host's tab module, tab bar visibility and its current SKLinkFragment.
 */
package com.hello.skrecharge.business.common.container

import com.hello.skrecharge.business.common.container.entry.TabItemModule

/**
 * 容器宿主接口
 */

interface ContainerHost {
    fun getTabModule(): TabItemModule
    fun isTabBarVisible(): Boolean
    fun getCurrentFragment(): SKLinkFragment
}
