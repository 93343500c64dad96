/*
 * Runs a sign-contract flow and, once signing succeeds, polls the order status to confirm the
 * withholding. startSignAndWithhold checks that the business and scene types are present. It then
 * configures SignContractManager with a listener and starts signing. On sign success the caller's
 * onSuccess is called, and checkOrderStatus maps the sign channel to a pay channel code and starts
 * CheckOrderStatusHelper. The poller's outcome is forwarded to onWithholdSuccess or
 * onWithholdFail. Every forwarded callback is dropped once the activity is finishing or destroyed.
 */
package com.cytavel.allpay.sign.helper

import android.app.Activity
import com.cytavel.allpay.base.helper.CheckOrderStatusHelper
import com.cytavel.allpay.base.model.api.QueryOrderRequest
import com.cytavel.allpay.init.InitDataHolder
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import com.cytavel.allpay.sign.OnSignResultListener
import com.cytavel.allpay.sign.SignContractManager
import com.cytavel.allpay.sign.model.HBPFPSignChannel
import com.cytavel.allpay.sign.model.entity.SignContractBean
import java.lang.ref.WeakReference

/**
 * 先调起签约，签约成功后再发起查单
 * 查单工具需要轮询查询订单状态，直到订单状态变为成功或者最终
 */
object SignAndWithholdHelper {

    /**
     * Used when the remote configuration supplies no maxRetry.
     */
    private const val DEFAULT_MAX_RETRY = 3

    /**
     * Fixed wait between order-status queries passed to the poller.
     */
    private const val DEFAULT_INTERVAL_MILLIS = 3000L

    /**
     * 先调起签约，签约成功后再发起查单
     * @param activity [Activity]
     * @param signModel [SignContractBean]
     * @param guid 登录用户id
     * @param listener [SignAndWithholdListener]
     */
    fun startSignAndWithhold(
        activity: Activity,
        signModel: SignContractBean,
        guid: String?,
        extension: Map<String, Any>? = null,
        listener: SignAndWithholdListener
    ) {
        // 业务标识
        val businessType = signModel.businessType
        // 场景标识
        val sceneType = signModel.sceneType
        // 支付系统签约单号
        val paySignOrderNo = signModel.paySignOrderNo ?: ""

        // A blank business or scene type returns without calling any listener method, so the
        // caller receives no callback at all.
        if (businessType.isNullOrBlank()) {
            return
        }
        if (sceneType.isNullOrBlank()) {
            return
        }

        val signContractManager = SignContractManager(activity)
        signContractManager.setSignModel(signModel)
        signContractManager.setOnSignResultListener(object : OnSignResultListener {

            override fun onFail(code: Int, msg: String) {
                // A sign failure ends the flow; no order poll is started.
                if (isActivityGone(activity)) {
                    return
                }

                listener.onFail(code, msg)
            }

            override fun onSuccess() {
                if (isActivityGone(activity)) {
                    return
                }
                // The sign success is reported before polling starts, so a caller can receive
                // onSuccess and later onWithholdFail.
                listener.onSuccess()

                // 签约成功后再发起查单
                checkOrderStatus(
                    activity,
                    signModel.signChannel,
                    businessType,
                    paySignOrderNo,
                    guid,
                    extension = extension,
                    onSuccess = {
                        if (!isActivityGone(activity)) {
                            listener.onWithholdSuccess()
                        }
                    },
                    onFailed = { code, msg ->
                        if (!isActivityGone(activity)) {
                            listener.onWithholdFail(code, msg)
                        }
                    }
                )
            }
        })
        // Signing starts only after the model and listener are set on the manager.
        signContractManager.startSign()
    }


    private fun checkOrderStatus(
        activity: Activity,
        signChannel: String,
        businessType: String = "",
        signOrderNo: String,
        guid: String?,
        extension: Map<String, Any>? = null,
        onSuccess: () -> Unit,
        onFailed: (Int, String) -> Unit
    ) {
        // If any link in the configuration chain is null, the default of 3 is used.
        val maxRetry =
            InitDataHolder.allPayConfig?.paySwitchConfig?.payWithSignHandler?.maxRetry ?: DEFAULT_MAX_RETRY
        // Sign channels that match none of the four cases map to an empty channel code, which is
        // passed on unchanged.
        val hbPSignChannel: String = when (signChannel) {
            HBPFPSignChannel.ALI.type -> {
                PayTypeEnum.ALI_PAY.channelCode
            }

            HBPFPSignChannel.WECHAT_SCORE.type -> {
                PayTypeEnum.WECHAT_PAY.channelCode
            }

            HBPFPSignChannel.CMB.type -> {
                PayTypeEnum.CMB_PAY.channelCode
            }

            HBPFPSignChannel.CUQP.type -> {
                PayTypeEnum.CUQ_PAY.channelCode
            }

            else -> {
                ""
            }
        }

        // The poller receives only a weak reference to the activity.
        val helper = CheckOrderStatusHelper(WeakReference(activity))
        val request = QueryOrderRequest()
        request.orderId = signOrderNo
        request.guid = guid
        request.businessType = businessType
        request.extension = extension
        helper.startCheck(
            hbPSignChannel,
            null,
            0,
            maxRetry,
            DEFAULT_INTERVAL_MILLIS,
            request,
            onSuccess,
            onFailed
        )
    }

    /**
     * This check takes the activity directly rather than through a weak reference, so no null
     * check is needed.
     */
    private fun isActivityGone(activity: Activity): Boolean {
        return activity.isDestroyed || activity.isFinishing
    }

    /**
     * The first two methods report the signing step, and the last two report the later
     * order-status poll that runs only after signing succeeds.
     */
    interface SignAndWithholdListener {

        fun onSuccess()

        fun onFail(code: Int, msg: String)

        fun onWithholdSuccess()

        fun onWithholdFail(code: Int, msg: String)
    }
}
