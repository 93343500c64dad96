/*
 * Confirms a WeChat pay-score order by launching a WeChat mini program and then waiting for the
 * outcome on two paths. startRequest sends the launch request and registers PayFinishReceiver for
 * a local broadcast that carries a result code. When the host returns and callback is still set,
 * onStart polls the server through QuerySignResultCommonHelper. Whichever path finishes first
 * calls finishWithSuccess or finishWithError, which unregister the receiver and clear callback.
 * After that, onStart returns early, and the querying flag makes the receiver ignore late
 * broadcasts. Broadcast outcomes are tracked in the finish methods, and query outcomes in the
 * helper's onFinish.
 */
package com.cytavel.allpay.sign.module

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.allpay.init.InitDataHolder
import com.cytavel.allpay.sign.helper.QuerySignResultCommonHelper
import com.cytavel.allpay.sign.model.SignCommonError
import com.cytavel.allpay.sign.model.WxPayScoreConfirmJLResultMessage
import com.cytavel.allpay.sign.model.entity.SignResultCommonBean
import com.cytavel.allpay.sign.model.entity.WxPayScoreConfirmJLModel
import com.cytavel.allpay.sign.ubt.HBSignTrack
import com.cytavel.allpay.utils.AllPayLogger
import com.cytavel.allpay.utils.AllQueryConfigHelper
import com.cytavel.allpay.utils.JsonUtils
import com.cytavel.allpay.utils.WXMiniProgramDebugTool
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.lang.ref.WeakReference

class HBWXPayScoreConfirmJLModule(activity: Activity) : BaseSignModule(activity) {

    companion object {
        /**
         * Values of the broadcast's code extra; CODE_ERROR equals the default read when the extra
         * is missing, which falls through to a sign failure.
         */
        const val CODE_SUCCESS = 0
        const val CODE_ERROR = -1
        const val CODE_CANCEL = -2
    }

    /**
     * Created with the app id from InitDataHolder, which is null when no app config is set.
     */
    private val wxApi: IWXAPI = WXAPIFactory.createWXAPI(activity, InitDataHolder.appConfig?.wxAppId)
    private var receiver: PayFinishReceiver? = null
    /**
     * Starts as an empty model and is replaced in startRequest; the channelCode and orderVoucherNo
     * used for querying and tracking come from it.
     */
    private var model = WxPayScoreConfirmJLModel()

    /**
     * 是否正在 查单
     */
    private var querying = false

    /**
     * Maps a query error code to user-facing text: not-logged-in, timeout and user cancel have
     * their own messages, and any other or null code gives the sign-failure message.
     */
    private fun getResultMessage(errorCode: Int?): String {
        return when (errorCode) {
            SignCommonError.NOT_LOGIN.code -> WxPayScoreConfirmJLResultMessage.NOT_LOGIN
            SignCommonError.TIMEOUT_ERROR.code -> WxPayScoreConfirmJLResultMessage.TIMEOUT_ERROR
            SignCommonError.USER_CANCEL.code -> WxPayScoreConfirmJLResultMessage.USER_CANCEL
            else -> WxPayScoreConfirmJLResultMessage.SIGN_FAIL
        }.message
    }

    override fun startRequest(originRequest: String) {
        model = JsonUtils.fromJson(originRequest, WxPayScoreConfirmJLModel::class.java)
        try {
            val miniProgramReq = WXLaunchMiniProgram.Req().apply {
                userName = model.userName
                path = model.path
                miniprogramType = WXMiniProgramDebugTool.getMiniProgramType(activity)
            }
            // The receiver is registered only after sendReq returns, so if launching throws, no
            // receiver exists and finishWithError reports a sign failure.
            wxApi.sendReq(miniProgramReq)
            receiver = PayFinishReceiver()
            LocalBroadcastManager.getInstance(activity)
                .registerReceiver(receiver!!, IntentFilter("com.cytavel.pay.wechat.payscoreconfirmjl"))
        } catch (e: Exception) {
            finishWithError(
                errorCode = SignCommonError.SIGN_FAIL.code,
                message = WxPayScoreConfirmJLResultMessage.SIGN_FAIL.message,
                isReport = true
            )
        }
    }

    /**
     * Without WeChat installed, this fails and tracks UNSUPPORTED_ERROR with the uninstall message
     * and returns false; otherwise it defers to the base check.
     */
    override fun checkAvailable(): Boolean {
        if (!wxApi.isWXAppInstalled) {
            finishWithError(
                errorCode = SignCommonError.UNSUPPORTED_ERROR.code,
                message = WxPayScoreConfirmJLResultMessage.UNINSTALL_ERROR.message,
                isReport = true
            )
            return false
        }
        return super.checkAvailable()
    }

    private fun finishWithError(
        errorCode: Int,
        message: String,
        isReport: Boolean
    ) {
        unregisterReceiver()
        callback?.onFail(errorCode, message)
        // Clearing callback makes this failure the only outcome delivered and tells onStart not to
        // start a query.
        callback = null
        // Query outcomes pass false here because the helper's onFinish tracks them.
        if (isReport) {
            trackResult(errorCode, message, false)
        }
    }

    private fun trackResult(errorCode: Int?, message: String?, isSuccess: Boolean) {
        HBSignTrack.wxPayScoreConfirmJLResult(
            model = model,
            result = SignResultCommonBean().apply {
                this.isSuccess = isSuccess
                this.errorCode = errorCode
                this.errorMsg = message
            }
        )
    }

    private fun finishWithSuccess(isReport: Boolean) {
        unregisterReceiver()
        callback?.onSuccess()
        callback = null
        if (isReport) {
            trackResult(null, null, true)
        }
    }

    private fun unregisterReceiver() {
        // The null check lets this run more than once, since the finish methods and the receiver
        // both call it.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver!!)
            receiver = null
        }
    }


    /**
     * Once the host is stopped, broadcasts no longer reach this module, and the result then comes
     * from the query started in onStart.
     */
    override fun onStop() {
        super.onStop()
        unregisterReceiver()
    }

    /**
     * 回到页面时，若仍在等待结果则主动查询签约结果
     */
    override fun onStart() {
        super.onStart()
        // A null callback means a result was already delivered, so there is nothing to wait for.
        if (callback == null) {
            return
        }
        startQuery()
    }

    private fun startQuery() {
        querying = true
        // Each setting falls back when the channel has no config: 3 retries, a 2000 ms first delay
        // and a 1000 ms interval, all handed to the helper.
        val queryConfig = AllQueryConfigHelper.getChannelQueryConfig(model.channelCode)
        val wxPayScoreConfirmJL = queryConfig?.wxPayScoreConfirmJL
        // 重试次数
        val retryCount = wxPayScoreConfirmJL?.retryCount ?: 3
        // 首次查单延时时间
        val firstQueryDelayMillSecond = wxPayScoreConfirmJL?.firstQueryDelayMillisecond ?: 2000L
        // 轮询查单间隔时间
        val intervalMillSecond = wxPayScoreConfirmJL?.intervalMillisecond ?: 1000L
        // 显示 loading 文案
        val loadingText = if (wxPayScoreConfirmJL != null && (wxPayScoreConfirmJL.loadingText?.isNotEmpty() == true)) {
            // Used only when the configured text is non-empty; a null or empty value falls back to
            // the string resource.
            wxPayScoreConfirmJL.loadingText!!
        } else {
            activity.getString(R.string.sign_wx_pay_score_confirm_jl_query)
        }
        showLoading(loadingText)
        // The helper gets a weak reference to the activity; its success and error paths clear
        // querying and the loading view before finishing without tracking.
        QuerySignResultCommonHelper(
            weakActivity = WeakReference(activity),
            firstQueryDelayMillSecond = firstQueryDelayMillSecond,
            intervalMillSecond = intervalMillSecond,
            retryCount = retryCount
        ).querySignResult(
            orderVoucherNo = model.orderVoucherNo,
            onSuccess = {
                querying = false
                hideLoading()
                finishWithSuccess(isReport = false)
            },
            onError = { errCode, errMsg ->
                querying = false
                hideLoading()
                finishWithError(
                    errorCode = errCode,
                    message = getResultMessage(errCode),
                    isReport = false
                )
            },
            onFinish = {
                if (!it.isSuccess) {
                    // Failed results get the same mapped message the user saw before they are
                    // tracked.
                    it.errorMsg = getResultMessage(it.errorCode)
                }
                HBSignTrack.wxPayScoreConfirmJLResult(
                    model = model,
                    result = it
                )
            }
        )
    }

    inner class PayFinishReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if ("com.cytavel.pay.wechat.payscoreconfirmjl" == intent.action) {
                // Once polling has begun, the query decides the outcome, so a late broadcast is
                // dropped.
                if (querying) {
                    AllPayLogger.log("HBWXPayScoreConfirmJLModule receive result but isQuerying ignore")
                    return
                }
                when (intent.getIntExtra("code", -1)) {
                    CODE_SUCCESS -> finishWithSuccess(isReport = true)
                    CODE_CANCEL -> finishWithError(
                        errorCode = SignCommonError.USER_CANCEL.code,
                        message = WxPayScoreConfirmJLResultMessage.USER_CANCEL.message,
                        isReport = true
                    )
                    else -> finishWithError(
                        errorCode = SignCommonError.SIGN_FAIL.code,
                        message = WxPayScoreConfirmJLResultMessage.SIGN_FAIL.message,
                        isReport = true
                    )
                }
                // The finish methods have already unregistered the receiver, so this call finds it
                // null and does nothing.
                unregisterReceiver()
            }
        }
    }


}
