/*
 * Copies server tab configuration onto TabManager's skin data and onto each tab's deselected and
 * selected items. Every apply step returns early when its endTime is before now. A null endTime
 * counts as never expiring. The two state methods mirror each other and differ only in the source
 * fields (unchecked or checked color, picture URL and suffix) and in which TabSelection item they
 * write.
 */
package com.cytavel.middleware.tablibrary.store

import android.graphics.Color
import com.cytavel.bundlelibrary.constants.TabConstants
import com.cytavel.middleware.tablibrary.entity.ShowTypeEnum
import com.cytavel.middleware.tablibrary.entity.TabInfo
import com.cytavel.middleware.tablibrary.entity.TabInfoEntity
import com.cytavel.middleware.tablibrary.entity.TabTypeEnum
import com.cytavel.middleware.tablibrary.manager.TabManager
import com.cytavel.middleware.tablibrary.manager.config.TabSelection

object TabInfoApplier {

    /**
     * Returns null for a null or unknown label. The dispatcher matches tabInfo.tabType against
     * this enum name or against the raw label.
     */
    fun getTabTypeName(tabType: String?): String? {
        val tabTypeEnum = when (tabType) {
            TabConstants.TAB_HOME -> TabTypeEnum.HOME
            TabConstants.TAB_MEDIA -> TabTypeEnum.MEDIA
            TabConstants.TAB_WALLET -> TabTypeEnum.WALLET
            TabConstants.TAB_ME -> TabTypeEnum.ME
            TabConstants.TAB_DRIVER -> TabTypeEnum.DRIVER
            else -> null
        }
        return tabTypeEnum?.name
    }

    /**
     * When backgroundInfo is null, expireTime becomes Long.MAX_VALUE, so all three skin fields are
     * set to null.
     */
    fun applyBackground(entity: TabInfoEntity) {
        val backgroundInfo = entity.backgroundInfo
        val expireTime = backgroundInfo?.endTime ?: Long.MAX_VALUE
        // Example: with endTime 1000 and now 2000, it returns and leaves the previous skin data in
        // place.
        if (expireTime < System.currentTimeMillis()) {
            return
        }
        TabManager.getInstance().skinData.picUrl = entity.backgroundInfo?.picUrl
        TabManager.getInstance().skinData.suffix = entity.backgroundInfo?.suffix
        TabManager.getInstance().skinData.endTime = entity.backgroundInfo?.endTime
    }

    /**
     * Does nothing when there is no deselected tab or when tabInfo has expired.
     */
    fun applyUncheckedState(entity: TabInfoEntity, registerData: TabSelection, tabInfo: TabInfo) {
        val tabItem = registerData.deselectedTab ?: return
        val expireTime = tabInfo.endTime ?: Long.MAX_VALUE
        if (expireTime < System.currentTimeMillis()) {
            return
        }
        try {
            val backgroundInfo = entity.backgroundInfo
            // badgeCount carries the parsed color int. It is gated on uncheckedColor and parses
            // uncheckedColor, so a missing uncheckedColor or a malformed one that throws falls back
            // to tabItem.height.
            tabItem.badgeCount = if (backgroundInfo?.uncheckedColor != null) {
                Color.parseColor(entity.backgroundInfo?.uncheckedColor)
            } else {
                tabItem.height
            }
        } catch (e: Exception) {
            tabItem.badgeCount = tabItem.height
        }
        // subtitle carries the unchecked picture URL, and fileType (below) carries its suffix.
        tabItem.subtitle = tabInfo.uncheckedPicUrl
        tabItem.showBadge = tabInfo.alwaysShow
        // A null showType defaults to the PICTURE name, which refreshCachedTabs tests.
        tabItem.showType = tabInfo.showType ?: ShowTypeEnum.PICTURE.name
        tabItem.title = tabInfo.content
        // A null tabName keeps the item's existing url.
        tabItem.url = tabInfo.tabName ?: tabItem.url
        tabItem.fileType = tabInfo.uncheckedSuffix
        tabItem.icon = tabInfo.guid
        tabItem.expireTime = tabInfo.endTime
        tabItem.dotVisible = tabInfo.showMomentRedPoint
    }

    /**
     * Same flow as applyUncheckedState, but it writes selectedTab and reads the checked color,
     * picture URL and suffix.
     */
    fun applyCheckedState(entity: TabInfoEntity, registerData: TabSelection, tabInfo: TabInfo) {
        val tabItem = registerData.selectedTab ?: return
        val expireTime = tabInfo.endTime ?: Long.MAX_VALUE
        if (expireTime < System.currentTimeMillis()) {
            return
        }
        try {
            val backgroundInfo = entity.backgroundInfo
            // Color.parseColor throws IllegalArgumentException on an unrecognised string. The
            // catch below then falls back to tabItem.height.
            tabItem.badgeCount = if (backgroundInfo?.checkedColor != null) {
                Color.parseColor(entity.backgroundInfo?.checkedColor)
            } else {
                tabItem.height
            }
        } catch (e: Exception) {
            tabItem.badgeCount = tabItem.height
        }
        tabItem.showBadge = tabInfo.alwaysShow
        tabItem.showType = tabInfo.showType ?: ShowTypeEnum.PICTURE.name
        tabItem.title = tabInfo.content
        tabItem.url = tabInfo.tabName ?: tabItem.url
        tabItem.fileType = tabInfo.checkedSuffix
        tabItem.subtitle = tabInfo.checkedPicUrl
        tabItem.icon = tabInfo.guid
        tabItem.expireTime = tabInfo.endTime
        tabItem.dotVisible = tabInfo.showMomentRedPoint
    }
}
