/*
 * Turns a point and a radius into an address through a signed call to the map LBS reverse-geocode
 * endpoint. The query's point and radius become a JSON arg0, which is signed with the query's
 * secretKey and a fresh timestamp. HLMapLbsRepo performs the call, and only the first returned
 * entry is converted into an HLReGeoAddress.
 */
package com.cytavel.map.manager

import com.blankj.utilcode.util.GsonUtils
import com.cytavel.map.model.base.HLLBSErrorInfo
import com.cytavel.map.model.net.api.HLReGeoCodeRequest
import com.cytavel.map.model.net.repo.HLMapLbsRepo
import com.cytavel.map.model.regeo.HLReGeoAddress
import com.cytavel.map.model.regeo.HLReGeoCodeQuery
import com.cytavel.map.model.regeo.HLReGeoCodeResult
import com.cytavel.map.model.regeo.ReGeoArg0
import com.cytavel.map.model.regeo.ReGeoArg1

object ReGeoCodeManager2 {

    suspend fun reverseGeocode(reGeoCodeQuery: HLReGeoCodeQuery): HLReGeoCodeResult {
        val result = HLReGeoCodeResult()
        result.reGeoQuery = reGeoCodeQuery
        val arg0 = ReGeoArg0(reGeoCodeQuery.point, reGeoCodeQuery.radius)
        val arg = GsonUtils.toJson(arg0)
        val timestamp = System.currentTimeMillis().toString()
        val appKey = reGeoCodeQuery.appKey
        val signature = SignManager.computeSignature(arg, reGeoCodeQuery.secretKey, timestamp)
        // ReGeoArg1 takes the timestamp before the appKey, which is the reverse of the order
        // BlackListArg1 uses.
        val arg1 = ReGeoArg1(timestamp, appKey, SignManager.SRC_TYPE, signature)
        val reGeoRequest = HLReGeoCodeRequest()
        reGeoRequest.arg0 = arg
        reGeoRequest.arg1 = arg1
        val repoResult = HLMapLbsRepo.getReGeoCodeResult(reGeoRequest)
        if (repoResult.isSuccess) {
            repoResult.data?.let {
                // Entries after the first are dropped, and an empty or null list leaves
                // reGeoAddress unset while the error info is still filled in.
                it.data?.reGeoCodesList?.let { codes ->
                    codes.firstOrNull()?.let { code ->
                        result.reGeoAddress = HLReGeoAddress.convertHLWebReGeoAddress(code)
                    }
                }
            }
        }

        result.errorInfo = HLLBSErrorInfo(repoResult.code, repoResult.msg ?: "")
        return result
    }
}
