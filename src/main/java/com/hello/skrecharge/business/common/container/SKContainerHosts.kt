package com.hello.skrecharge.business.common.container

import com.hello.skrecharge.R
import com.hello.skrecharge.business.common.container.entry.TabItemModule

/**
 * 容器的一个 Tab：标题取 Tab 配置，页面是加载该 Tab link 的 H5 页
 */
open class SKTabContainerHost(
    private val tabId: String,
    private val defaultTitle: String,
    private val tabBarVisible: Boolean,
    private val normalIcon: Int,
    private val selectIcon: Int
) : ContainerHost {

    private val fragment: SKLinkFragment by lazy { SKTabLinkFragment.newInstance(tabId) }

    override fun getTabModule(): TabItemModule {
        return TabItemModule().apply {
            title = TabBarConfigManager.getConfig()?.tabs?.firstOrNull { it.tabId == tabId }?.title ?: defaultTitle
            normalIcon = this@SKTabContainerHost.normalIcon
            selectIcon = this@SKTabContainerHost.selectIcon
        }
    }

    override fun isTabBarVisible(): Boolean = tabBarVisible

    override fun getCurrentFragment(): SKLinkFragment = fragment
}

/** 首页 Tab，展示底部 Tab 栏 */
class SKHomeContainerHost : SKTabContainerHost(
    "home", "首页", true, R.mipmap.icon_tab_home_unselect, R.mipmap.icon_tab_home_selected
)

/** 会员 Tab */
class SKMemberContainerHost : SKTabContainerHost(
    "member", "会员", false, R.drawable.app_root_tab_service_no_selected, R.drawable.app_root_tab_service_selected
)
