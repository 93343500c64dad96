/*
 * Carries a blacklist lookup's outcome: the query, the impl string, the returned blacklist items
 * and error info.
 */
package com.cytavel.map.model.blacklist

import com.cytavel.map.model.base.HLLBSErrorInfo

/**
 * @param blacklist 限制决策结果
 * @param errorInfo 错误码信息
 */
class HLBlackListResult {
    var blackListQuery: HLBlackListQuery? = null
    var impl: String? = null
    /**
     * Non-null and empty by default, so it can be iterated without null checks.
     */
    var blacklist: MutableList<BlackListItem> = arrayListOf()
    var errorInfo: HLLBSErrorInfo = HLLBSErrorInfo()
}
