/*
 * Turns each entry point's input into an AggregateData request, attaches it to a new
 * AgentPayManager together with a callback, and then calls pay(). The three signing methods accept
 * only the "alipay" sign channel. They reject any other channel with code 5000 before a manager is
 * created, and they fix the channel to "102" with payAndGranted set to true. payWithoutUi takes
 * the channel and flags from its model and also supplies a PayTypeBean. Region codes are read from
 * InitManager's config on every call, and manager results are passed on to the caller's listener.
 */
package com.cytavel.allpay.agentpay

import android.app.Activity
import com.cytavel.allpay.init.InitManager
import com.cytavel.allpay.paycomponent.callback.PaymentCallback
import com.cytavel.allpay.paycomponent.model.entity.AggregateData
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayWithSignModel
import com.cytavel.allpay.paycomponent.model.entity.PayWithSignModelV2
import com.cytavel.allpay.paycomponent.model.entity.PayWithoutUIModel

object AggregatePayHelper {

    /**
     * 支付宝签约
     * @param context Activity 拉起签约界面的宿主
     * @param payWithSignModel
     * @param listener  签约支付结果
     * @see PayWithSignModel
     * @see PaymentCallback
     */
    @JvmStatic
    @Deprecated("使用 payWithSign 传入PayWithSignModelV2")
    fun signAlipayLegacy(
        context: Activity,
        payWithSignModel: PayWithSignModel,
        listener: PaymentCallback
    ) {
        // The comparison is exact and case-sensitive, so a value such as "Alipay" also fails; the
        // listener then gets a single onFail(5000) and no manager is built.
        if (payWithSignModel.signChannel != "alipay") {
            listener.onFail(5000, "暂不支持该签约渠道")
            return
        }

        val aggregateData = AggregateData().apply {
            businessType = payWithSignModel.businessType
            signChannel = payWithSignModel.signChannel
            creditModel = payWithSignModel.creditModel
            amount = payWithSignModel.payMoney.toDouble()
            channel = "102"
            ordersData = payWithSignModel.payList
            payAndGranted = true
            actionOrigin = payWithSignModel.actionOrigin
            // When getConfig() returns null, adCode and cityCode stay null in this path, whereas
            // payWithoutUi falls back to "" instead.
            adCode = InitManager.getConfig()?.channelSetting?.adCode
            cityCode = InitManager.getConfig()?.channelSetting?.cityCode
        }

        // The wrapper passes both outcomes through unchanged, so the listener sees exactly the
        // code and text the manager reports.
        val payManager = AgentPayManager(context).apply {
            this.aggregateData = aggregateData
            callback = (object : PaymentCallback {
                override fun onFail(code: Int, result: String?) {
                    listener.onFail(code, result)
                }

                override fun onSuccess() {
                    listener.onSuccess()
                }
            })
        }
        // aggregateData and callback are both assigned before this call, so the request and the
        // listener are in place when payment starts.
        payManager.pay()
    }

    @JvmStatic
    @Deprecated("过时")
    fun signAlipayByParams(
        context: Activity,
        businessType: String,
        signChannel: String,
        creditModel: String,
        payMoney: String,
        payList: List<OrderInfoBean?>,
        listener: PaymentCallback
    ) {
        if (signChannel != "alipay") {
            listener.onFail(5000, "暂不支持该签约渠道")
            return
        }

        val aggregateData = AggregateData().apply {
            this.businessType = businessType
            this.signChannel = signChannel
            this.creditModel = creditModel
            // No model is passed in here, so the origin is fixed rather than taken from the caller
            // as the other signing paths do.
            this.actionOrigin = "StandardCashier"
            this.amount = payMoney.toDouble()
            this.channel = "102"
            this.ordersData = payList
            this.payAndGranted = true
            this.adCode = InitManager.getConfig()?.channelSetting?.adCode
            this.cityCode = InitManager.getConfig()?.channelSetting?.cityCode
        }
        val payManager = AgentPayManager(context)
        payManager.aggregateData = aggregateData
        payManager.callback = (object : PaymentCallback {
            override fun onFail(code: Int, result: String?) {
                // Code -1999 never reaches the listener. A non-blank message is shown as a toast
                // through the configured handler, and a blank or null one is dropped silently, so
                // the caller gets no callback for that failure.
                if (code == -1999) {
                    if (!result.isNullOrBlank()) {
                        InitManager.getConfig()?.toastHandler?.showToast(result)
                    }
                } else {
                    listener.onFail(code, result)
                }
            }

            override fun onSuccess() {
                listener.onSuccess()
            }
        })
        payManager.pay()
    }


    /**
     * 支付宝签约
     * @param context Activity 拉起签约界面的宿主
     * @param payWithSignModel
     * @param listener  签约支付结果
     * @see PayWithSignModelV2
     * @see PaymentCallback
     */
    @JvmStatic
    fun payWithSign(
        context: Activity,
        payWithSignModel: PayWithSignModelV2,
        listener: PaymentCallback
    ) {
        if (payWithSignModel.signChannel != "alipay") {
            listener.onFail(5000, "暂不支持该签约渠道")
            return
        }

        val aggregateData = AggregateData().apply {
            businessType = payWithSignModel.businessType
            signChannel = payWithSignModel.signChannel
            creditModel = payWithSignModel.creditModel
            amount = payWithSignModel.amount?.toDouble() ?: 0.0
            channel = "102"
            ordersData = payWithSignModel.orders
            payAndGranted = true
            actionOrigin = payWithSignModel.actionOrigin
            adCode = InitManager.getConfig()?.channelSetting?.adCode
            cityCode = InitManager.getConfig()?.channelSetting?.cityCode
            // Period rules are set only in this V2 path; the legacy signing methods leave them
            // unset.
            periodRuleParams = payWithSignModel.periodRuleParams
        }

        val payManager = AgentPayManager(context).apply {
            this.aggregateData = aggregateData
            callback = (object : PaymentCallback {
                override fun onFail(code: Int, result: String?) {
                    listener.onFail(code, result)
                }

                override fun onSuccess() {
                    listener.onSuccess()
                }
            })
        }
        payManager.pay()
    }


    /**
     * 静默支付
     * @param context Activity 拉起签约界面的宿主
     * @param payWithoutUIModel
     * @param listener  静默支付结果
     * @see PayWithoutUIModel
     * @see PaymentCallback
     */
    @JvmStatic
    fun payWithoutUi(
        context: Activity,
        payWithoutUIModel: PayWithoutUIModel,
        listener: PaymentCallback
    ) {
        val aggregateData = AggregateData().apply {
            this.businessType = payWithoutUIModel.businessType
            this.businessLineCode = payWithoutUIModel.businessLineCode
            // An unparseable amount is swallowed, so the request keeps whatever default amount
            // AggregateData starts with.
            try {
                this.amount = payWithoutUIModel.amount.toDouble()
            } catch (e: Exception) {
                // 金额无法解析时保留默认金额
            }
            this.ordersData = payWithoutUIModel.orders
            this.channel = payWithoutUIModel.channel
            this.actionOrigin = "WithoutUICashier"
            this.payAndGranted = payWithoutUIModel.payAndGranted
            this.fqNum = payWithoutUIModel.fqNum
            this.fqSellerPercent = payWithoutUIModel.fqSellerPercent
            this.payProjectGuid = payWithoutUIModel.payProjectGuid
            // The same GUID fills both payProjectGuid and frontPageId.
            this.frontPageId = payWithoutUIModel.payProjectGuid
            // A null creditModel falls back to "normal"; the signing paths copy theirs without a
            // fallback.
            this.creditModel = payWithoutUIModel.creditModel ?: "normal"
            this.signChannel = payWithoutUIModel.signChannel
            this.marketId = payWithoutUIModel.marketingActivityId
            this.hasBundleSaleInfo = "N"
            this.extension = payWithoutUIModel.extension
        }

        val payTypeBean = PayTypeBean().apply {
            path = payWithoutUIModel.path
            userName = payWithoutUIModel.userName
            channelCode = payWithoutUIModel.channel
            indirectAppId = payWithoutUIModel.indirectAppId
            // These two lines sit inside the PayTypeBean block but write to aggregateData. A
            // missing config gives "" here rather than null.
            aggregateData.adCode = InitManager.getConfig()?.channelSetting?.adCode ?: ""
            aggregateData.cityCode = InitManager.getConfig()?.channelSetting?.cityCode ?: ""
        }

        val payManager = AgentPayManager(context).apply {
            // Only this entry point sets payType, giving the manager a path, user name, channel
            // code and indirect app id alongside the request.
            payType = payTypeBean
            this.aggregateData = aggregateData
            callback = (object : PaymentCallback {
                override fun onFail(code: Int, result: String?) {
                    listener.onFail(code, result)
                }

                override fun onSuccess() {
                    listener.onSuccess()
                }
            })
        }
        payManager.pay()
    }
}
