/*
 * Links tab registration to the cache and to the applier. refreshCachedTabs records bubble guids
 * (the icon field) as shown. applyTabInfo applies the background first, then the unchecked and
 * checked states for each pair of server tab info and registered tab that match. Matching compares
 * tabInfo.tabType with the enum name of the label, or with the label itself.
 */
package com.cytavel.middleware.tablibrary.store

import android.content.Context
import com.cytavel.middleware.tablibrary.entity.ShowTypeEnum
import com.cytavel.middleware.tablibrary.entity.TabInfoEntity
import com.cytavel.middleware.tablibrary.manager.TabManager
import com.cytavel.middleware.tablibrary.manager.config.TabSelection
import kotlin.jvm.JvmStatic

object TabRegisterDispatcher {

    /**
     * 根据上一次和这一次的注册信息即时刷新一次缓存数据
     */
    @JvmStatic
    fun refreshCachedTabs(context: Context, previousRegisterData: TabSelection?, currentRegisterData: TabSelection) {
        val previousTab = previousRegisterData?.deselectedTab
        if (previousTab != null) {
            // A picture bubble with priority 0 is marked only once it is the previous deselected
            // tab, after it has been displayed.
            if (previousTab.showType == ShowTypeEnum.PICTURE.name && previousTab.priority == 0) {
                //已经展示的气泡添加到缓存类中
                TabInfoCache.markTabItemShown(context, previousTab.icon)
            }
        }

        val currentTab = currentRegisterData.deselectedTab
        if (currentTab != null) {
            // A non-picture bubble with priority 0 is marked as soon as it becomes current.
            if ((currentTab.showType != ShowTypeEnum.PICTURE.name && currentTab.priority == 0)) {
                //非图片类型的气泡添加到缓存类中
                TabInfoCache.markTabItemShown(context, currentTab.icon)
            }
        }
    }

    /**
     * 更新TabItem信息
     */
    @JvmStatic
    fun applyTabInfo(entity: TabInfoEntity) {
        // Does nothing if either list is null.
        val tabItems = TabManager.getInstance().tabItems
        val tabInfoList = entity.tabInfoList
        if (tabInfoList != null && tabItems != null) {
            //处理皮肤
            TabInfoApplier.applyBackground(entity)
            for (tabInfo in tabInfoList) {
                for (tabItem in tabItems) {
                    val registerData = tabItem.tabSelection
                    // When more than one tabInfo matches the same tab, the later entry overwrites
                    // the earlier one.
                    if (tabInfo.tabType == TabInfoApplier.getTabTypeName(registerData.label) || tabInfo.tabType == registerData.label) {
                        // The unchecked and checked states are applied separately. Each one checks
                        // its own target item and the expiry.
                        TabInfoApplier.applyUncheckedState(entity, registerData, tabInfo)
                        TabInfoApplier.applyCheckedState(entity, registerData, tabInfo)
                    }
                }
            }
        }
    }
}
