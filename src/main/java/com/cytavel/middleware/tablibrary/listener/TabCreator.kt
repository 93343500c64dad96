package com.cytavel.middleware.tablibrary.listener

import android.content.Context
import com.cytavel.middleware.tablibrary.manager.config.TabItem2

/**
 * tab 选中/取消选中时由业务方展示或隐藏页面，并返回该状态下的 tab 样式；
 * 返回 null 表示不切换到该 tab
 */
interface TabCreator {

    fun onTabSelected(context: Context, index: Int): TabItem2?

    fun onTabUnselected(context: Context, index: Int): TabItem2?
}
