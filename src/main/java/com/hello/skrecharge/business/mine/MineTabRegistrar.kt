/*
 * Registers the "mine" tab with TabManager in two steps. registerTabBasicInfo adds its selected
 * and deselected items at homePageIndex. registerPageTab then attaches a TabCreator that shows or
 * hides SKMineV2Fragment as the tab changes. Both steps find the tab through homePageTag, so that
 * tag has to stay the same between the two calls.
 */
package com.hello.skrecharge.business.mine

import android.content.Context
import android.graphics.Color
import androidx.fragment.app.FragmentActivity
import com.hello.skrecharge.R
import com.cytavel.bundlelibrary.util.FragmentLauncher
import com.cytavel.middleware.tablibrary.listener.TabCreator
import com.cytavel.middleware.tablibrary.manager.TabManager
import com.cytavel.middleware.tablibrary.manager.config.TabItem2
import com.cytavel.middleware.tablibrary.manager.config.TabSelection
import com.cytavel.routerprotocol.service.homepage.TabRegistrar

class MineTabRegistrar : TabRegistrar {
    /**
     * 主页tab唯一标识
     */
    var homePageTag = "skMine"

    /**
     * 主页tab下标
     */
    var homePageIndex = 2

    /**
     * 主页tab标题
     */
    var homeTabTitle = "我的"

    override fun registerTabBasicInfo(pContext: Context?) {
        // A null context skips registration entirely.
        pContext?: return
        registerTabBasicInfo(pContext, homeTabTitle, R.drawable.app_root_tab_service_no_selected, R.drawable.app_root_tab_service_selected, homePageIndex, homePageTag)
    }

    private fun registerTabBasicInfo(pContext: Context, title: String, deSelectDrawable: Int, selectDrawable: Int, index:Int, label:String) {
        // The color goes into height, the title into url, 10 into width and the drawable resource
        // id into tabIndex; the two items differ only in color and drawable.
        val deselectedTab = TabItem2()
        deselectedTab.height = Color.parseColor("#242729")
        deselectedTab.url = title
        deselectedTab.width = 10
        deselectedTab.tabIndex = deSelectDrawable

        val selectedTab = TabItem2()
        selectedTab.height = Color.parseColor("#0088FF")
        selectedTab.url = title
        selectedTab.width = 10
        selectedTab.tabIndex = selectDrawable

        val baseTabSelection1 = TabSelection()
        baseTabSelection1.index = index
        baseTabSelection1.label = label
        baseTabSelection1.selectedTab = selectedTab
        baseTabSelection1.deselectedTab = deselectedTab
        TabManager.getInstance().addTab(baseTabSelection1)
    }

    override fun registerPageTab(pContext: Context?) {
        // Looks up the tab added under homePageTag, so registerTabBasicInfo has to run first;
        // pContext is not used.
        TabManager.getInstance().getTabByTag(homePageTag).tabCreator = object : TabCreator{
            override fun onTabSelected(context: Context, pos: Int): TabItem2 {
                // The fragment is shown only for a FragmentActivity, but the selected item is
                // returned either way; !! throws if the tab has no selectedTab.
                if (context is FragmentActivity)
                    FragmentLauncher.showFragment(context, context.supportFragmentManager, pos, SKMineV2Fragment::class.java, false)
                return TabManager.getInstance().getTabByTag(homePageTag).tabSelection.selectedTab!!
            }

            override fun onTabUnselected(context: Context, pos: Int): TabItem2 {
                if (context is FragmentActivity)
                    FragmentLauncher.hideFragment(context.supportFragmentManager, SKMineV2Fragment::class.java.canonicalName)
                return TabManager.getInstance().getTabByTag(homePageTag).tabSelection.deselectedTab!!
            }
        }
    }
}
