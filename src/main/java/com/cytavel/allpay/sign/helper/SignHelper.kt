/*
 * Runs a withholding sign-up through SignManager and, once signing succeeds, polls the order's
 * payment result, reporting each stage to a SignListener2. startSign checks the contract, sets a
 * SignResultHandler as SignManager's listener and starts signing. The handler passes a failure
 * straight on; on success it notifies the listener and calls queryPayResult, which maps the sign
 * channel to a pay channel and hands the order query to an OrderQueryPoller. Each listener call is
 * skipped once the activity is finishing or destroyed.
 */
package com.cytavel.allpay.sign.helper

import android.app.Activity
import com.cytavel.allpay.base.common.OrderQueryPoller
import com.cytavel.allpay.base.model.api.QueryOrderRequest
import com.cytavel.allpay.init.InitManager
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import com.cytavel.allpay.sign.SignCallback
import com.cytavel.allpay.sign.SignManager
import com.cytavel.allpay.sign.model.HBPFPSignChannel
import com.cytavel.allpay.sign.model.entity.SignContractBean
import java.lang.ref.WeakReference

/**
 * 签约助手类
 */
object SignHelper {
    /**
     * Passed as maxRetry when no experiment value is configured, so the fallback retry count is 3.
     */
    private const val DEFAULT_SIGN_TYPE = 3
    /**
     * Wait between poll attempts: 1000 × 3 = 3000 ms.
     */
    private const val QUERY_TIMEOUT_MILLIS = (1000 * 3).toLong()

    /**
     * 启动签约
     *
     * @param signModel 调用签约使用的model
     * @param guid 签约流程的唯一id
     * @param queryMapForTest 查询支付结果时附带的扩展参数
     */
    fun startSign(activity: Activity,
                  signModel: SignContractBean,
                  guid: String?,
                  queryMapForTest: Map<String, Any>? = null,
                  listener: SignListener2) {

        val businessType = signModel.businessType
        val sceneType = signModel.sceneType
        // A missing order number becomes an empty string, so the later query still runs, with an
        // empty orderId.
        val orderId = signModel.paySignOrderNo ?: ""

        // A blank business or scene type ends the call without creating SignManager or calling the
        // listener.
        if (businessType.isNullOrBlank()) {
            return
        }
        if (sceneType.isNullOrBlank()) {
            return
        }

        val signManager = SignManager(activity)
        signManager.setSignContract(signModel)
        // The handler captures businessType, orderId, guid and the extension map so it can build
        // the payment query after signing succeeds.
        signManager.setListener(
                SignResultHandler(activity, listener, signModel, businessType, orderId, guid, queryMapForTest))

        signManager.startPfpSign()
    }

    /**
     * 查询签约成功后，支付的情况
     */
    private fun queryPayResult(activity: Activity,
                               signChannel: String,
                               businessType: String = "",
                               orderId: String,
                               guid: String?,
                               queryMapForTest: Map<String, Any>? = null,
                               onSuccess: () -> Unit,
                               onFail: (Int, String?) -> Unit) {
        // The max retry count comes from the experiment manager only when every link of the config
        // chain is present; any null link falls back to DEFAULT_SIGN_TYPE (3).
        val maxQueryCount = InitManager.getConfig()?.experimentProvider?.getExperimentManager()?.getMaxRetry()
                ?: DEFAULT_SIGN_TYPE

        // Turns the sign channel into a pay channel code used as the poller's scene; any
        // unrecognised channel gives an empty scene.
        val channel = when (signChannel) {
            HBPFPSignChannel.ALI.type -> PayTypeEnum.ALI_PAY.channelCode
            HBPFPSignChannel.WECHAT_SCORE.type -> PayTypeEnum.WECHAT_PAY.channelCode
            else -> ""
        }

        // The poller receives the activity only through a WeakReference.
        val poller = OrderQueryPoller(activityReference = WeakReference(activity))
        // Polling starts with no initial delay and waits QUERY_TIMEOUT_MILLIS between attempts;
        // the extension map is sent as the request's extension.
        poller.scheduleQuery(
            scene = channel,
            projectGuid = null,
            initialDelay = 0L,
            maxRetry = maxQueryCount,
            retryInterval = QUERY_TIMEOUT_MILLIS,
            request = QueryOrderRequest().also {
                it.orderId = orderId
                it.guid = guid
                it.businessType = businessType
                it.extension = queryMapForTest
            },
            onSuccess = onSuccess,
            onFailed = onFail,
        )
    }

    /**
     * A destroyed or finishing activity counts as gone; this check runs before every listener
     * call.
     */
    private fun isActivityFinished(activity: Activity): Boolean {
        return activity.isDestroyed || activity.isFinishing
    }

    /**
     * 代扣签约的进度回调监听
     */
    interface SignListener2 {
        //代扣签约成功
        fun onSignSuccess()

        //代扣签约失败
        fun onSignFailed(code: Int, msg: String)

        // 代扣签约后，支付流程完成
        fun onPayFinished()

        // 代扣签约后，支付流程失败
        fun onPayFailed(code: Int, msg: String)
    }

    /**
     * Bridges SignCallback to SignListener2: a sign failure is forwarded unchanged, while a sign
     * success is forwarded and then starts the payment-result poll.
     */
    class SignResultHandler constructor(
        private val activity: Activity,
        private val listener: SignListener2,
        private val signModel: SignContractBean,
        private val businessType: String,
        private val orderId: String,
        private val guid: String?,
        private val queryMapForTest: Map<String, Any>?) : SignCallback {
        override fun onFail(code: Int, msg: String) {
            if (isActivityFinished(activity)) {
                return
            }
            listener.onSignFailed(code, msg)
        }

        override fun onSuccess() {
            if (isActivityFinished(activity)) {
                return
            }
            listener.onSignSuccess()

            // The poll starts only after onSignSuccess, so the listener always sees onSignSuccess
            // before any onPayFinished or onPayFailed.
            queryPayResult(
                activity = activity,
                signChannel = signModel.signChannel,
                businessType = businessType,
                orderId = orderId,
                guid = guid,
                queryMapForTest = queryMapForTest,
                onSuccess = {
                    if (isActivityFinished(activity)) {
                        // The labelled return leaves only this lambda, so the listener is skipped
                        // if the activity finished while polling.
                        return@queryPayResult
                    }
                    listener.onPayFinished()
                },
                onFail = { code, msg ->
                    if (isActivityFinished(activity)) {
                        // The same guard applies on failure; a null message reaches the listener
                        // as an empty string.
                        return@queryPayResult
                    }
                    listener.onPayFailed(code, msg ?: "")
                })
        }
    }

}
