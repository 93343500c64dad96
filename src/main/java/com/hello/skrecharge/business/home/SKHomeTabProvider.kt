/*
 * Registers the SK home tab with TabManager in two steps. registerTabBasicInfo builds an
 * unselected and a selected TabItem2 and adds them to TabManager in a TabSelection keyed by
 * homePageTag at homePageIndex. registerPageTab then looks that tab up by the same tag and
 * attaches a TabCreator, which shows or hides SKHomeV2Fragment and returns the stored item, so the
 * basic info must be registered first.
 */
package com.hello.skrecharge.business.home

import android.content.Context
import android.graphics.Color
import androidx.fragment.app.FragmentActivity
import com.cytavel.bundlelibrary.util.FragmentLauncher
import com.cytavel.middleware.tablibrary.listener.TabCreator
import com.cytavel.middleware.tablibrary.manager.TabManager
import com.cytavel.middleware.tablibrary.manager.config.TabItem2
import com.cytavel.middleware.tablibrary.manager.config.TabSelection
import com.cytavel.routerprotocol.service.homepage.TabRegistrar

/**
 * SK 首页 Tab 的注册实现。
 */
class SKHomeTabProvider : TabRegistrar {
    /**
     * Title, position and tag are read at registration; homePageTag is also the lookup key in
     * registerPageTab, so both calls must see the same value.
     */
    var homeTabTitle: String = "首页"
    var homePageIndex: Int = 0
    var homePageTag: String = "skHome"

    private fun registerTabBasicInfo(
        context: Context,
        title: String,
        unSelectResId: Int,
        selectResId: Int,
        index: Int,
        tag: String
    ) {
        val tabUnSelectedItem = TabItem2()
        // Each item stores a parsed color int in height, the title in url and the icon resource id
        // in tabIndex; the two items differ only in color and icon.
        tabUnSelectedItem.height = Color.parseColor("#242729")
        tabUnSelectedItem.url = title
        tabUnSelectedItem.width = 10
        tabUnSelectedItem.tabIndex = unSelectResId

        val tabSelectedItem = TabItem2()
        tabSelectedItem.height = Color.parseColor("#0088FF")
        tabSelectedItem.url = title
        tabSelectedItem.width = 10
        tabSelectedItem.tabIndex = selectResId

        val tabSelection = TabSelection()
        tabSelection.index = index
        tabSelection.label = tag
        tabSelection.selectedTab = tabSelectedItem
        tabSelection.deselectedTab = tabUnSelectedItem

        TabManager.getInstance().addTab(tabSelection)
    }

    override fun registerPageTab(context: Context?) {
        TabManager.getInstance().getTabByTag(homePageTag).tabCreator = object : TabCreator {
            override fun onTabUnselected(context: Context, index: Int): TabItem2 {
                if (context is FragmentActivity) {
                    // Hides the fragment rather than removing it; a context that is not a
                    // FragmentActivity skips the fragment work but still gets the item.
                    FragmentLauncher.hideFragment(context.supportFragmentManager, SKHomeV2Fragment::class.java.canonicalName)
                }
                val tabSelection = TabManager.getInstance().getTabByTag(homePageTag).tabSelection
                // The !! throws if the stored item is null.
                return tabSelection.deselectedTab!!
            }

            override fun onTabSelected(context: Context, index: Int): TabItem2 {
                if (context is FragmentActivity) {
                    FragmentLauncher.showFragment(
                        context,
                        context.supportFragmentManager,
                        index,
                        SKHomeV2Fragment::class.java,
                        false
                    )
                }
                val tabSelection = TabManager.getInstance().getTabByTag(homePageTag).tabSelection
                return tabSelection.selectedTab!!
            }
        }
    }

    override fun registerTabBasicInfo(context: Context?) {
        // Without a context nothing is registered.
        if (context == null) {
            return
        }
        registerTabBasicInfo(
            context,
            homeTabTitle,
            R.mipmap.icon_tab_home_unselect,
            R.mipmap.icon_tab_home_selected,
            homePageIndex,
            homePageTag
        )
    }
}
