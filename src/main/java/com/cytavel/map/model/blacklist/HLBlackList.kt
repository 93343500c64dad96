/*
 * Keeps an in-memory rule list, replaced wholesale by setBlackList, and reports whether a query
 * matches any rule while an A/B test flag is on.
 */
package com.cytavel.map.model.blacklist

import android.content.Context
import com.cytavel.abtest.core.AbTestManager

internal object HLBlackList {

    private var blacklist: MutableList<BlackListItem> = mutableListOf()

    fun clear() {
        blacklist.clear()
    }

    fun getBlackList() {

    }

    fun setBlackList(blackList: List<BlackListItem>) {
        // Clearing first means rules from an earlier call never linger.
        this.blacklist.clear()
        this.blacklist.addAll(blackList)
    }

    fun inBlackList(mContext: Context, blackListQueryItem: BlackListQueryItem): Boolean {
        // On only when isHit parses to a nonzero integer; missing or non-numeric values count as
        // 0.
        val isOpenBlack = ((AbTestManager.getInstance().getAbTestResult(mContext, "202203240152213398", "202203240152219637").versionArgs?.get("isHit")?.toIntOrNull()) ?: 0) != 0
        return isOpenBlack && blacklist.filter {
            // Appkey and method must match exactly; rule versions ["1.0"] rejects query version
            // "2.0".
            it.appkey == blackListQueryItem.appkey && it.method == blackListQueryItem.method && ((if (it.businessIdentifier.trim().isNotEmpty()) it.businessIdentifier == blackListQueryItem.businessIdentifier else true) && (if (it.versions.isNotEmpty()) it.versions.contains(blackListQueryItem.version) else true))
        }.isNotEmpty()
    }
}
