package com.cytavel.allpay.agentpay.request

import android.app.Activity
import com.cytavel.allpay.init.SdkInfo
import com.cytavel.allpay.paycomponent.model.api.CCbPayConfigRequest
import com.cytavel.allpay.paycomponent.model.entity.AggregateData

/**
 * 由聚合支付数据构建确认支付请求
 */
object PayRequestFactory {

    @JvmStatic
    fun createRequest(activity: Activity, data: AggregateData): CCbPayConfigRequest {
        return CCbPayConfigRequest().apply {
            businessType = data.businessType
            businessLineCode = data.businessLineCode
            channel = data.channel
            amount = data.amount
            orders = data.ordersData?.filterNotNull()
            signChannel = data.signChannel
            creditModel = data.creditModel
            payAndGranted = data.payAndGranted
            actionOrigin = data.actionOrigin
            adCode = data.adCode
            cityCode = data.cityCode
            fqNum = data.fqNum
            fqSellerPercent = data.fqSellerPercent
            payProjectGuid = data.payProjectGuid
            frontPageId = data.frontPageId
            marketId = data.marketId
            hasBundleSaleInfo = data.hasBundleSaleInfo
            alipayOperationInfo = data.alipayOperationInfo
            periodRuleParams = data.periodRuleParams
            extension = data.extension?.let { HashMap(it) }
            currentSdkVersion = SdkInfo.version
            currentSdkOS = "android"
            appPackageName = activity.packageName
        }
    }
}
