package com.cytavel.allpay.paycomponent.helper

import android.app.Activity
import com.cytavel.allpay.agentpay.AgentPayManager
import com.cytavel.allpay.paycomponent.callback.PayComponentListener
import com.cytavel.allpay.paycomponent.callback.PaymentCallback
import com.cytavel.allpay.paycomponent.model.api.StandardCashierRequest
import com.cytavel.allpay.paycomponent.model.entity.AggregateData
import com.cytavel.allpay.paycomponent.model.entity.ComponentData
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean

/**
 * 收银台确认支付：以所选渠道确认下单并交给渠道支付
 */
object PayConfirmDialog {

    class Params(val aggregateData: AggregateData, val payType: PayTypeBean)

    /**
     * @param payOrderNo 实际支付的渠道码（开通免密时为协议渠道码）
     * @param selectedChannel 合单支付的余额渠道，开关打开时随单支付
     */
    fun createParams(
        payOrderNo: String,
        isOpenAgreement: Boolean,
        marketingActivityId: String?,
        marketingType: String?,
        payBean: PayTypeBean,
        selectedChannel: PayTypeBean?,
        payProjectGuid: String,
        request: StandardCashierRequest
    ): Params {
        val data = AggregateData().apply {
            businessType = request.businessType
            amount = request.payMoney.toDoubleOrNull() ?: 0.0
            ordersData = request.payList
            channel = payOrderNo
            payAndGranted = isOpenAgreement
            actionOrigin = "StandardCashier"
            creditModel = request.creditModel ?: "normal"
            adCode = request.adCode
            cityCode = request.cityCode
            marketId = marketingActivityId
            this.payProjectGuid = payProjectGuid
            frontPageId = request.frontPageId
            extension = request.paramsExt
            fqNum = payBean.fqInfos?.firstOrNull { it.selected == true }?.fqNum
            fqSellerPercent = payBean.fqInfos?.firstOrNull { it.selected == true }?.fqSellerPercent
            alipayOperationInfo = payBean.alipayOperationInfo
            composeInfo = selectedChannel?.takeIf { it.composePaySwitch == true }
            hasBundleSaleInfo = if (marketingType.isNullOrEmpty()) "N" else "Y"
        }
        return Params(data, payBean)
    }

    fun show(
        activity: Activity,
        params: Params,
        onSuccess: () -> Unit,
        onFail: (Int, String?) -> Unit,
        onPayMsg: (ComponentData) -> Unit
    ) {
        AgentPayManager(activity).apply {
            aggregateData = params.aggregateData
            payType = params.payType
            listener = object : PayComponentListener {
                override fun onLoadArear(data: ComponentData) {
                    onPayMsg(data)
                }
            }
            callback = object : PaymentCallback {
                override fun onSuccess() {
                    onSuccess()
                }

                override fun onFail(status: Int, message: String?) {
                    onFail(status, message)
                }
            }
        }.pay()
    }
}
