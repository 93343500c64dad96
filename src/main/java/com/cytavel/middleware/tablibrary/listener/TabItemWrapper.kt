package com.cytavel.middleware.tablibrary.listener

import android.content.Context
import com.cytavel.middleware.tablibrary.manager.config.TabSelection
import com.cytavel.middleware.tablibrary.manager.config.TabItem2 as TabStyle

/**
 * [TabItem2] built from a [TabSelection]: without a creator the registered styles are used
 */
class TabItemWrapper(override val tabSelection: TabSelection) : TabItem2 {

    override var tabCreator: TabCreator? = null

    override fun getSelectedItem(context: Context, index: Int): TabStyle? {
        val creator = tabCreator ?: return tabSelection.selectedTab
        return creator.onTabSelected(context, index)
    }

    override fun getUnselectedItem(context: Context, index: Int): TabStyle? {
        val creator = tabCreator ?: return tabSelection.deselectedTab
        return creator.onTabUnselected(context, index)
    }
}
