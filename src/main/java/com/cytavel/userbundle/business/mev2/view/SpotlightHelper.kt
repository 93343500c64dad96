/*
 * Tracks which grid spotlights have been shown, in a shared-preferences store named by
 * HOME_PAGE_SP. Shown guids are kept as one space-separated string: saveSpotLightInfo appends to
 * it and isSpotLightGuidShowed splits and searches it. hasValidSpotlight uses that check to find
 * first-page items whose spotlight is still unseen. A separate timestamp records when the
 * spotlight was shown on the me tab, so isShowedSpotlightToday can limit it to once per calendar
 * day.
 */
package com.cytavel.userbundle.business.mev2.view

import android.content.Context
import com.blankj.utilcode.util.TimeUtils
import com.cytavel.library.lego.helper.grid.model.GridListEntity
import com.cytavel.publicbundle.storage.SharedPrefsHelper
import java.util.Date

const val HOME_PAGE_SP = "home_page_sp"
const val SP_SHOW_ME_SPOT_LIGHT = "sp_show_me_spot_light"
const val SP_SHOW_SPOT_LIGHT_GUID = "sp_show_spot_light_guid"

fun getSp(context: Context): SharedPrefsHelper {
    return SharedPrefsHelper.getInstance(context, HOME_PAGE_SP)
}

/**
 * Walks items while index < maxItem1Page() and returns true at the first unseen spotlight.
 * Spotlights already seen are set to null on the item itself, so the entity is changed. With
 * maxItem1Page 8, reaching index 8 returns false at once, and any later item is never checked.
 */
fun hasValidSpotlight(context: Context?, entity: GridListEntity): Pair<Boolean, String> {
    var ignoreReason = ""
    val items = entity.items
    if (items.isNullOrEmpty()) return false to "宫格items数据为空"
    items.forEachIndexed { index, i ->
        if (index < entity.maxItem1Page()) {
            if (i.spotlight != null) {
                if (!isSpotLightGuidShowed(context, i.guid)) {
                    return true to ""
                } else {
                    i.spotlight = null
                    ignoreReason = "guid已经显示过"
                }
            }
        } else {
            return false to "index不在第一页"
        }
    }
    if (ignoreReason.isEmpty()) ignoreReason = "无聚光灯数据"
    return false to ignoreReason
}

/**
 * 保存聚光灯的id，下次弹出时判断是否已经显示过
 */
fun saveSpotLightInfo(context: Context?, guid: String?): Boolean {
    context ?: return false
    if (guid.isNullOrBlank()) return false
    val record = getSp(context).getString(SP_SHOW_SPOT_LIGHT_GUID, "")
    if (isSpotLightGuidShowed(context, guid)) return false //id已经保存过
    val guids = if (record.isNullOrEmpty()) guid else {
        "$record $guid"
    }
    getSp(context).putString(SP_SHOW_SPOT_LIGHT_GUID, guids)
    return true
}

/**
 * 判断当前item的spolight是否已经显示过
 */
fun isSpotLightGuidShowed(context: Context?, guid: String?): Boolean {
    if (guid.isNullOrEmpty()) return false
    context ?: return false
    val caches = getSp(context).getString(SP_SHOW_SPOT_LIGHT_GUID, "")
    // contains compares whole tokens after the split, so a guid "12" does not match a stored
    // "123".
    return caches?.split(" ")?.contains(guid) == true
}


// 我的tab是否显示过聚光灯
fun saveShowSpotlight(context: Context?) {
    context?.let {
        getSp(context).putLong(SP_SHOW_ME_SPOT_LIGHT, Date().time)
    }
}

// 聚光灯今天是否已经出现过
fun isShowedSpotlightToday(context: Context?): Boolean {
    context ?: return false
    val time = getSp(context).getLong(SP_SHOW_ME_SPOT_LIGHT, 0L)
    if (time == 0L) return false
    return TimeUtils.isToday(time)
}
