package com.cytavel.routerprotocol.service.homepage

import android.content.Context

import com.cytavel.routerprotocol.service.homepage.model.HomeGridItem

/**
 * 首页网格数据提供器
 */
interface HomeGridProvider {
    /**
     * 获取网格菜单项数据
     */
    fun getGridItems(context: Context): List<HomeGridItem>
}
