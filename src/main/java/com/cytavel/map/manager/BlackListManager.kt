/*
 * Fetches a front-end blacklist from the map LBS service and wraps it together with the original
 * query and the service's status. queryBlackList turns the business key, method and platform into
 * a JSON arg0. It signs that exact string with the query's secretKey and a fresh millisecond
 * timestamp through SignManager, then sends both parts through HLMapLbsRepo. updateBlackList is a
 * separate step that only passes a list to HLBlackList, so a caller must forward a query's
 * blacklist itself.
 */
package com.cytavel.map.manager

import com.blankj.utilcode.util.GsonUtils
import com.cytavel.map.model.base.HLLBSErrorInfo
import com.cytavel.map.model.blacklist.BlackListArg0
import com.cytavel.map.model.blacklist.BlackListArg1
import com.cytavel.map.model.blacklist.BlackListItem
import com.cytavel.map.model.blacklist.HLBlackList
import com.cytavel.map.model.blacklist.HLBlackListQuery
import com.cytavel.map.model.blacklist.HLBlackListResult
import com.cytavel.map.model.net.api.HLLBSBlackListRequest
import com.cytavel.map.model.net.repo.HLMapLbsRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object BlackListManager {

    suspend fun queryBlackList(blackListQuery: HLBlackListQuery): HLBlackListResult {
        val result = HLBlackListResult()
        result.blackListQuery = blackListQuery
        val arg0 = BlackListArg0(
            blackListQuery.businessAppKey,
            blackListQuery.method, blackListQuery.platform
        )

        // The signature covers this JSON string, so the same string must be sent as arg0;
        // serializing the object again could yield different text and a mismatched signature.
        val arg = GsonUtils.toJson(arg0)
        val timestamp = System.currentTimeMillis().toString()
        val appKey = blackListQuery.appKey
        val signature = SignManager.computeSignature(arg, blackListQuery.secretKey, timestamp)
        val arg1 = BlackListArg1(
            appKey,
            timestamp,
            SignManager.SRC_TYPE, signature
        )
        val blackListRequest = HLLBSBlackListRequest()
        blackListRequest.arg0 = arg
        blackListRequest.arg1 = arg1
       blackListRequest.method = "getFrontBlacklist"

        val repoResult = HLMapLbsRepo.getBlackListResult(blackListRequest)
        // The blacklist is copied only on success with a non-null payload; otherwise it keeps
        // HLBlackListResult's default.
        withContext(Dispatchers.Default) {
            if (repoResult.isSuccess) {
                repoResult.data?.data?.let {
                    result.blacklist = it.blacklist
                }
            }
        }

        try {
            // Error info is attached on success and failure alike, and a null message becomes an
            // empty string.
            result.errorInfo = HLLBSErrorInfo(repoResult.code, repoResult.msg ?: "")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }


    fun updateBlackList(blackList: List<BlackListItem>) {
        HLBlackList.setBlackList(blackList)
    }
}
