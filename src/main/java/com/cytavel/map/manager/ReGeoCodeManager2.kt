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
        val a0 = reGeoCodeQuery.appKey
        val s0 = SignManager.computeSignature(arg, reGeoCodeQuery.secretKey, timestamp)
        val a = ReGeoArg1(timestamp, a0, SignManager.SRC_TYPE, s0)
        val reGeoRequest = HLReGeoCodeRequest()
        reGeoRequest.arg0 = arg
        reGeoRequest.arg1 = a
        val repoResult = HLMapLbsRepo.getReGeoCodeResult(reGeoRequest)
        if (repoResult.isSuccess) {
            repoResult.data?.let {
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
