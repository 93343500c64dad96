package com.cytavel.middleware.tablibrary.listener

import android.content.Context
import com.cytavel.middleware.tablibrary.manager.config.TabSelection
import com.cytavel.middleware.tablibrary.manager.config.TabItem2 as TabStyle

/**
 * 一个已注册的底部 tab：选中信息与业务方的 [TabCreator]
 */
interface TabItem2 {

    val tabSelection: TabSelection

    var tabCreator: TabCreator?

    /**
     * Style of the tab when selected; the creator shows its page in the container [index].
     */
    fun getSelectedItem(context: Context, index: Int): TabStyle?

    fun getUnselectedItem(context: Context, index: Int): TabStyle?
}
