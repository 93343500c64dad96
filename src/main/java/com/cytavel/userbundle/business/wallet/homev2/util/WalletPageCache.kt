/*
 * Keeps wallet page flags in one named SharedPrefsHelper store. Clicked corner names are held as a
 * single space-separated string next to a day key, so they only count for the current day.
 * saveClickedCorner starts a fresh list or appends to the current one, and hasClickedCorner clears
 * a stale list before checking for a whole name. The hide-number flag is stored under a key
 * suffixed with the current user's guid; with no guid, a write is skipped and a read returns
 * false.
 */
@file:JvmName("WalletPageCache")

package com.cytavel.userbundle.business.wallet.homev2.util

import android.content.Context
import android.text.TextUtils
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.publicbundle.storage.SharedPrefsHelper
import java.util.Calendar

const val WALLET_PAGE_SP_NAME = "wallet_page_sp"
const val CLICKED_CORNER_MARK = "clicked_corner_mark"
const val CLICKED_CORNER_MARK_DATE = "clicked_corner_mark_date"
const val NEED_HIDE_NUMBER = "need_hide_number"

const val MAX_SEGMENTS = 30

fun getWalletPageSp(context: Context): SharedPrefsHelper {
    return SharedPrefsHelper.getInstance(context, WALLET_PAGE_SP_NAME)
}

/**
 * The key is only compared for equality with the stored one, so it changes once per calendar day.
 */
fun getTodayKey(): String {
    val calendar = Calendar.getInstance()
    return "${calendar[Calendar.YEAR]}${calendar[Calendar.DAY_OF_YEAR]}"
}

// Once the space-separated list reaches MAX_SEGMENTS entries, the first one is dropped.
private fun trimLeadingWords(s: String?): String {
    if (s == null || s.isBlank()) {
        return ""
    }
    return try {
        val trimmed = s.trim()
        if (trimmed.isBlank()) {
            return ""
        }
        val segments = trimmed.split(" ")
        // Worked case: with 30 stored names, segments.size is 30, so the first name and the space
        // after it are cut, leaving 29 before the caller appends one.
        if (segments.size >= MAX_SEGMENTS) {
            trimmed.substring(segments[0].length + 1, trimmed.length)
        } else {
            trimmed
        }
    } catch (e: Exception) {
        s
    }
}

fun saveClickedCorner(context: Context?, clickedCornerName: String?) {
    if (context == null) {
        return
    }

    // On a new day or first use, the list is replaced by the given name, even a null or blank one,
    // and the day key is refreshed.
    if (getWalletPageSp(context!!).getString(CLICKED_CORNER_MARK_DATE, "") != getTodayKey()) {
        getWalletPageSp(context!!).putString(CLICKED_CORNER_MARK, clickedCornerName)
        getWalletPageSp(context!!).putString(CLICKED_CORNER_MARK_DATE, getTodayKey())
    } else {
        if (clickedCornerName.isNullOrBlank()) {
            return
        }
        val clickedCorner = getWalletPageSp(context!!).getString(CLICKED_CORNER_MARK, "")
        getWalletPageSp(context!!).putString(CLICKED_CORNER_MARK_DATE, getTodayKey())
        // The duplicate check matches whole names in the stored list.
        if (clickedCorner?.split(" ")?.contains(clickedCornerName) == true) {
            return
        }
        // Trimming before appending keeps a full 30-name list at 30 after the new name is added.
        val trimStr = trimLeadingWords(clickedCorner)
        var result = clickedCornerName //放空就赋予name
        if (trimStr.isNotEmpty()) { // corner名称前added 空格 corner1 corner2
            result = "$trimStr $clickedCornerName"
        }
        getWalletPageSp(context!!).putString(CLICKED_CORNER_MARK, result)
    }
}

fun setNeedHideNumber(context: Context?, isNeedHide: Boolean) {
    if (context == null) {
        return
    }
    val userId = AccountManager.getInstance().getUserInfo().guid
    if (TextUtils.isEmpty(userId)) {
        return
    }
    // Keying by guid keeps each user's choice separate in the shared store.
    getWalletPageSp(context!!).putBoolean("${NEED_HIDE_NUMBER}_$userId", isNeedHide)
}

fun isNeedHideNumber(context: Context?): Boolean {
    if (context == null) {
        return false
    }
    val userId = AccountManager.getInstance().getUserInfo().guid
    if (TextUtils.isEmpty(userId)) {
        return false
    }
    return getWalletPageSp(context!!).getBoolean("${NEED_HIDE_NUMBER}_$userId", false)
}

fun hasClickedCorner(context: Context?, value: String?): Boolean {
    if (context != null) {
        // A stale day resets the stored names even when value is null, so this check can also
        // write.
        if (getWalletPageSp(context!!).getString(CLICKED_CORNER_MARK_DATE, "") != getTodayKey()) {
            getWalletPageSp(context!!).putString(CLICKED_CORNER_MARK, "")
            return false
        }
    }
    if (value != null && context != null) {
        val clickedCorner = getWalletPageSp(context!!).getString(CLICKED_CORNER_MARK, "")
        // This is a whole-name match, like the duplicate check when saving.
        return clickedCorner?.split(" ")?.contains(value) == true
    }
    return false
}
