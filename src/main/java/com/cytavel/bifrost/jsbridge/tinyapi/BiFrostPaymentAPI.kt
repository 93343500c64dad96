package com.cytavel.bifrost.jsbridge.tinyapi

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import com.cytavel.allpay.AllPayLauncher
import com.cytavel.allpay.paycomponent.callback.PaymentCallback
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.allpay.base.ubt.PayBaseUbt
import com.cytavel.allpay.sign.model.entity.SignContractBean
import com.cytavel.bifrost.jsbridge.bean.BiFrostPayEntity
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate
import com.cytavel.publicbundle.utils.JsonUtils2

class BiFrostPaymentAPI : BaseBiFrostPlugin() {


    companion object {
        const val PAYMENT_API_KEY = "requestPayment"
    }

    override fun onInitialized() {

    }

    override fun onFinalized() {
    }

    override fun doAction(
        context: Activity,
        tinyAppId: String?,
        params: JSONObject,
        callback: (JSONObject) -> Unit,
        delegate: IBifrostTinyAppDelegate
    ) {
        try {
            val payParamsString = JSONObject.toJSONString(params)
            val func = params["func"]
            if (func == "signWithoutPasswordContract") {
                signWithoutPasswordContract(payParamsString, context, callback)
            } else {
                pay(payParamsString, context, callback)
                PayBaseUbt.trackPayFunc(
                    "MPASS",
                    params.getString("businessType"),
                    params.getString("businessScene"),
                    func as? String ?: "",
                    null
                )
            }

        } catch (e: Exception) {
            val bean = JSONObject()
            bean["success"] = false
            bean["message"] = e.message ?: ""
            callback(bean)
        }

    }

    private fun pay(
        payParamsString: String,
        context: Activity,
        callback: (JSONObject) -> Unit
    ) {
        JsonUtils2.fromJson(payParamsString, BiFrostPayEntity::class.java)?.let {
            val list = ArrayList<OrderInfoBean>()
            it.payList?.forEach { payEntity ->
                val bean = OrderInfoBean()
                bean.amount = payEntity.amount ?: ""
                bean.guid = payEntity.guid ?: ""
                bean.businessType = payEntity.businessType ?: ""
                bean.orderId = payEntity.orderId ?: ""
                bean.type = payEntity.type ?: ""
                list.add(bean)
            }
            val allPayCoreModel = AllPayCoreModel(
                it.businessType ?: "",
                it.businessScene ?: "",
                it.payMoney ?: "",
                list,
                false,
                "",
                "",
                it.adCode ?: "",
                it.cityCode ?: ""
            )
            allPayCoreModel.title = it.title
            allPayCoreModel.subTitle = it.subTitle
            com.cytavel.allpay.AllPayLauncher.startAllPay(
                context,
                allPayCoreModel,
                object : PaymentCallback {
                    override fun onSuccess() {
                        val bean = JSONObject()
                        bean["success"] = true
                        bean["message"] = "支付成功"
                        callback(bean)
                    }

                    override fun onFail(code: Int, result: String) {
                        val bean = JSONObject()
                        bean["success"] = false
                        bean["message"] = result
                        callback(bean)
                    }
                })
        }
    }

    private fun signWithoutPasswordContract(
        payParamsString: String,
        context: Activity,
        callback: (JSONObject) -> Unit
    ) {
        val signModel = JsonUtils2.fromJson(payParamsString, SignContractBean::class.java)
        AllPayLauncher.signContract(
            context,
            signModel,
            SignWithoutPasswordCallback(context, callback)
        )
    }
}
