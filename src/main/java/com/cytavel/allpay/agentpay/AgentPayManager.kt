/*
 * Confirms a payment from the aggregate data and passes it to a channel-specific pay handler.
 * pay() builds a request. When the pay type calls for a mini program, it goes straight to a
 * mini-program handler. Otherwise pay() shows a loading dialog and sends confirmPay on the IO
 * scheduler, and ConfirmPayCallback receives the result on the main thread. That callback closes
 * the loading dialog and then either forwards the returned component data to startChannelPay or
 * reports the failure to the caller and to tracking. Set the four public fields before pay();
 * startChannelPay reads aggregateData and payType only when it runs, so values changed during the
 * request reach the handler.
 */
package com.cytavel.allpay.agentpay

import android.app.Activity
import android.os.Bundle
import com.cytavel.allpay.agentpay.request.PayRequestFactory
import com.cytavel.allpay.agentpay.contanst.PayErrorTypes
import com.cytavel.allpay.agentpay.listener.AgentPayCallback
import com.cytavel.allpay.agentpay.listener.AgentPayTraceListener
import com.cytavel.allpay.agentpay.api.PayApiService
import com.cytavel.allpay.agentpay.ubt.HBAllPayManagerTrack
import com.cytavel.allpay.base.api.ServiceFactory2
import com.cytavel.allpay.base.dialog.PayLoading
import com.cytavel.allpay.paycomponent.callback.PayComponentListener
import com.cytavel.allpay.paycomponent.callback.PaymentCallback
import com.cytavel.allpay.paycomponent.model.api.CCbPayConfigRequest
import com.cytavel.allpay.paycomponent.model.entity.AggregateData
import com.cytavel.allpay.paycomponent.model.entity.ComponentData
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import com.cytavel.allpay.utils.JsonUtils2
import com.cytavel.networking.http.core.callback.ApiResultObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AgentPayManager(var activity: Activity) {

    /**
     * Input for pay(), which does nothing while it is null. Its channel and composeInfo also
     * decide the no-password check, the query mode and the trade number.
     */
    var aggregateData: AggregateData? = null
    /**
     * Decides between the mini program and the server confirm path and is copied onto each pay
     * handler; in mini program mode its extension entries override the request's.
     */
    var payType: PayTypeBean? = null
    var listener: PayComponentListener? = null
    /**
     * Receives the outcome of every path shown here: server errors, login loss, a missing handler
     * and the handler's own result.
     */
    var callback: PaymentCallback? = null

    fun pay() {
        // Returns silently when no aggregate data is set, so no callback fires.
        val aggregateData = this.aggregateData ?: return
        val request = PayRequestFactory.createRequest(activity, aggregateData)
        // Mini program payment skips both the server confirm call and the loading dialog.
        if (shouldUseIndirectPay()) {
            launchMiniProgram(request)
            return
        }
        val payLoading = PayLoading(activity)
        payLoading.showLoading(false)
        // The network call runs on the IO scheduler and results return on the main thread, so the
        // callbacks can touch the dialog and the activity.
        ServiceFactory2.createService(PayApiService::class.java)
            .confirmPay(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ConfirmPayCallback(payLoading, this, request))
    }

    private class ConfirmPayCallback(
        private val loading: PayLoading,
        private val manager: AgentPayManager,
        private val request: CCbPayConfigRequest
    ) : ApiResultObserver<ComponentData>() {
        /**
         * Null data closes the loading dialog and stops, with neither success nor failure
         * reported. Otherwise the listener sees the data first, and the data then travels as the
         * serializable "preOrderInfo" extra to the handler chosen by its own channel.
         */
        fun onPayDataReceived(componentData: ComponentData?) {
            super.onApiSuccess(componentData)
            loading.closeLoading()
            componentData ?: return
            manager.listener?.onLoadArear(componentData)
            val bundle = Bundle()
            bundle.putSerializable("preOrderInfo", componentData)
            startPay(manager, manager.activity, componentData.channel, bundle, request.extension, manager.callback)
        }

        override fun notLoginOrTokenInvalid() {
            super.notLoginOrTokenInvalid()
            loading.closeLoading()
            // Reports the fixed NOT_LOGIN code and message to the caller before tracking the
            // failure.
            manager.callback?.onFail(PayErrorTypes.NOT_LOGIN.errorCode, PayErrorTypes.NOT_LOGIN.errorMsg)
            HBAllPayManagerTrack.traceConfirmPayFail(
                PayErrorTypes.NOT_LOGIN.errorCode.toString(),
                PayErrorTypes.NOT_LOGIN.errorMsg,
                manager.aggregateData
            )
        }

        override fun onApiFailed(statusCode: Int, errorMsg: String?) {
            super.onApiFailed(statusCode, errorMsg)
            loading.closeLoading()
            HBAllPayManagerTrack.traceConfirmPayFail(statusCode.toString(), errorMsg, manager.aggregateData)
            // Tracking keeps the raw server status, while the caller always gets
            // CONFIRM_PAY_SERVER_ERROR's code; the server message is used only when non-empty, so
            // null or "" falls back to the default message.
            manager.callback?.onFail(
                PayErrorTypes.CONFIRM_PAY_SERVER_ERROR.errorCode,
                if (errorMsg.isNullOrEmpty()) PayErrorTypes.CONFIRM_PAY_SERVER_ERROR.errorMsg else errorMsg
            )
        }

        override fun onApiSuccess(any: ComponentData?) {
            // Delegates to onPayDataReceived, which calls the parent's onApiSuccess itself before
            // closing the loading dialog.
            onPayDataReceived(any as ComponentData?)
        }
    }

    private fun startChannelPay(
        activity: Activity,
        channelCode: String?,
        bundle: Bundle?,
        extension: Map<String, Any>?,
        callback: PaymentCallback?
    ) {
        val payHandler = PayHandlerFactory.createPayHandler(activity, channelCode)
        // A channel code with no handler ends in UNKNOWN_ERROR on the callback.
        if (payHandler == null) {
            callback?.onFail(PayErrorTypes.UNKNOWN_ERROR.errorCode, PayErrorTypes.UNKNOWN_ERROR.errorMsg)
            return
        }
        payHandler.pendingBundle = bundle
        payHandler.payType = payType
        // Query mode is on only when composeInfo exists, and the trade number comes from
        // composeInfo's channelCode, so a missing composeInfo turns query off and leaves tradeNo
        // null.
        payHandler.isQueryEnabled = aggregateData?.composeInfo != null
        payHandler.tradeNo = aggregateData?.composeInfo?.channelCode
        payHandler.aggregateData = aggregateData
        payHandler.extension = extension
        // Wraps the caller's callback so the handler's result status string is dropped and only
        // success or failure is passed on.
        payHandler.callback = PayResultCallback(callback)
        // Each channel result code is traced together with the current aggregate data.
        payHandler.resultListener = (object : AgentPayTraceListener {
            override fun onResult(resultCode: String) {
                HBAllPayManagerTrack.traceChannelResult(resultCode, aggregateData)
            }
        })
        // Called only after every field above is set, since the handler is configured entirely
        // through them.
        payHandler.start()
    }

    private class PayResultCallback(private val callback: PaymentCallback?) : AgentPayCallback {
        override fun onSuccess(resultStatus: String) {
            callback?.onSuccess()
        }

        override fun onFailed(code: Int, msg: String) {
            callback?.onFail(code, msg)
        }
    }

    // Pays through the WeChat or Alipay mini program, passing the request as JSON.
    private fun launchMiniProgram(request: CCbPayConfigRequest) {
        // Merge order matters: the request extension goes in first and the pay type extension
        // second, so a shared key keeps the pay type value; {a=1} and {a=2, b=3} give {a=2, b=3}.
        // The copy into a HashMap keeps no insertion order.
        val merged = LinkedHashMap<String, Any>()
        val existing = request.extension
        if (!existing.isNullOrEmpty()) {
            merged.putAll(existing)
        }
        val payExtension = payType?.extension
        if (!payExtension.isNullOrEmpty()) {
            merged.putAll(payExtension)
        }
        request.extension = java.util.HashMap<String, Any>(merged)

        // These six request fields are set to empty strings before serialization, so the JSON sent
        // as "preOrderInfo" carries them empty.
        request.setActionOrigin("")
        request.setCurrentSdkOS("")
        request.action = ""
        request.token = ""
        request.ticket = ""
        request.version = ""

        val preOrderInfo = JsonUtils2.toJson(request)
        val bundle = Bundle()
        bundle.putString("preOrderInfo", preOrderInfo)

        // A non-empty user name selects the WeChat mini program, and anything else, including a
        // set indirect app id, selects the Alipay one. The extension argument is null because it
        // is already merged into the request JSON.
        val isWechat = !payType?.userName.isNullOrEmpty()
        val channelCode = if (isWechat) {
            PayTypeEnum.WECHAT_MINI_PROGRAM.channelCode
        } else {
            PayTypeEnum.ALI_MINI_PROGRAM.channelCode
        }
        startChannelPay(activity, channelCode, bundle, null, callback)
    }

    // Mini program payment applies when a user name is set, or an indirect app id is set outside the Alipay password-free channel.
    private fun shouldUseIndirectPay(): Boolean {
        if (!payType?.userName.isNullOrEmpty()) {
            return true
        }
        // With the user name empty, the indirect app id set and the aggregate channel equal to
        // ALI_NO_PWD_PAY's code, this gives false, so pay() takes the server confirm path.
        return !payType?.indirectAppId.isNullOrEmpty() && !isAliNoPwdChannel()
    }

    private fun isAliNoPwdChannel(): Boolean {
        return aggregateData?.channel == PayTypeEnum.ALI_NO_PWD_PAY.channelCode
    }

    companion object {
        fun startPay(
            manager: AgentPayManager,
            activity: Activity,
            channelCode: String?,
            bundle: Bundle?,
            extension: Map<String, Any>?,
            callback: PaymentCallback?
        ) {
            // Forwards its arguments unchanged to startChannelPay on the given manager;
            // ConfirmPayCallback reaches the channel flow through it.
            manager.startChannelPay(activity, channelCode, bundle, extension, callback)
        }
    }
}
