/*
 * Shared base for agent-pay handlers: it holds the order data and caller callbacks, watches the
 * host activity's lifecycle, and polls for an order's pay result. A caller sets pendingBundle and
 * callback, then start() hands the bundle to the subclass's startPay. Subclasses finish through
 * callbackSuccess or callbackFailed, or hand off to queryNormalPayResult or queryComposePayResult.
 * Those pick a QueryConfig by channel and run OrderQueryPoller behind a loading dialog. The
 * processing flag and the clearing of callback keep the caller from getting a result mid-query or
 * after a success.
 */
package com.cytavel.allpay.agentpay.base

import android.app.Activity
import android.os.Bundle
import com.cytavel.allpay.agentpay.contanst.PayErrorTypes
import com.cytavel.allpay.agentpay.listener.AgentPayCallback
import com.cytavel.allpay.agentpay.listener.AgentPayTraceListener
import com.cytavel.allpay.base.common.OrderQueryPoller
import com.cytavel.allpay.base.dialog.PayLoading
import com.cytavel.allpay.base.lifecycle.HostActivityLifecycleCallbacks
import com.cytavel.allpay.base.model.api.QueryOrderRequest
import com.cytavel.allpay.init.entity.QueryConfig
import com.cytavel.allpay.paycomponent.model.entity.AggregateData
import com.cytavel.allpay.paycomponent.model.entity.ComponentData
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.utils.PayConfigManager
import com.cytavel.allpay.utils.PayLogger
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 代理支付模式的公共基类，负责调用链路、生命周期监听、结果查询轮询与调用方回调管理。
 */
abstract class BaseAgentPay(mActivity: Activity) {
    /**
     * Used for dialogs, strings and the poller. lifecycleCallback compares destroyed activities
     * against it.
     */
    @JvmField
    var mActivity: Activity = mActivity
    @JvmField
    var preOrderInfo: ComponentData? = null
    var payType: PayTypeBean? = null
    var callback: AgentPayCallback? = null
    var resultListener: AgentPayTraceListener? = null
    /**
     * start() passes this with !!, so it must be set before start() is called.
     */
    var pendingBundle: Bundle? = null
    @JvmField
    var extension: Map<String, Any>? = null
    /**
     * Handed to scheduleQuery alongside the polling request.
     */
    var tradeNo: String? = null
    var aggregateData: AggregateData? = null
    private var loading: PayLoading? = null
    var isQueryEnabled: Boolean = false

    /**
     * True while a query runs. Both callback methods and both query methods check it first and
     * return without effect while it is set.
     */
    private val processing: AtomicBoolean = AtomicBoolean(false)

    /**
     * Registered on the application, so it sees every activity. It relays onHostActivityResumed to
     * onResume and onEnterForeground to onEvent, and unregisters itself when mActivity is
     * destroyed.
     */
    private val lifecycleCallback: HostActivityLifecycleCallbacks = object : HostActivityLifecycleCallbacks(true, mActivity) {
        override fun onHostActivityResumed() {
            super.onHostActivityResumed()
            this@BaseAgentPay.onResume()
        }

        override fun onEnterForeground(from: String?) {
            super.onEnterForeground(from)
            this@BaseAgentPay.onEvent(from)
        }

        override fun onActivityDestroyed(activity: Activity) {
            super.onActivityDestroyed(activity)
            if (activity == this@BaseAgentPay.mActivity) {
                this@BaseAgentPay.unregisterLifecycle()
            }
        }
    }

    init {
        this.mActivity = mActivity
    }

    val channel: String?
        get() = preOrderInfo?.channel

    /**
     * getOrNull gives null for an empty or missing list, which sends pollPayResult into its
     * null-order failure instead of throwing.
     */
    val firstOrder: OrderInfoBean?
        get() = preOrderInfo?.orders?.getOrNull(0)

    open fun start() {
        if (!shouldStart()) return
        startPay(pendingBundle!!)
    }

    /**
     * Subclasses override this to veto start(); when it returns false, startPay is never reached.
     */
    protected open fun shouldStart(): Boolean {
        return true
    }

    abstract fun startPay(bundle: Bundle?)

    open fun onEvent(fromType: String?) {}

    open fun onResume() {}

    /**
     * Lifecycle is unregistered even when callback is null. With shouldClose false the callback
     * stays set, so a later query can still report; polling failures use this.
     */
    fun callbackFailed(errorCode: Int, msg: String, shouldClose: Boolean = true) {
        if (processing.get()) return

        unregisterLifecycle()
        if (callback != null) {
            callback!!.onFailed(errorCode, msg)
            if (shouldClose) callback = null
        }
    }

    /**
     * Success always clears callback, so every later query or result call returns early at its
     * callback check.
     */
    fun callbackSuccess(successMsg: String) {
        if (processing.get()) return

        if (callback != null) {
            callback!!.onSuccess(successMsg)
            callback = null
        }
        unregisterLifecycle()
    }

    /**
     * 查询指定订单的支付结果。
     */
    fun queryPayResult(order: OrderInfoBean?, data: String?) {
        if (processing.get()) {
            PayLogger.log("getPayResult is running do nothing...")
            return
        }
        if (callback == null) {
            PayLogger.log("getPayResult listener empty maybe has result ")
            return
        }
        // A null order closes the callback with UNKNOWN_ERROR instead of querying.
        if (order == null) {
            PayLogger.log("getPayResult order null callback failed")
            processing.set(false)
            callbackFailed(PayErrorTypes.UNKNOWN_ERROR.errorCode, PayErrorTypes.UNKNOWN_ERROR.errorMsg, true)
            return
        }
        processing.set(true)
        loading = PayLoading(mActivity)
        // 默认的“查询订单状态中”提示文案
        loading!!.showHorizontalLoading(mActivity.getString(2131822612), false)
        // The poller holds the activity only through a WeakReference.
        val poller = OrderQueryPoller(WeakReference<Activity>(mActivity))
        val request = QueryOrderRequest()
        request.guid = order.guid
        request.orderId = order.orderId
        request.businessType = order.businessType
        request.extension = extension
        poller.queryOrder(data, request, {
            // The flag is cleared before callbackSuccess, which would otherwise return at its
            // processing check and drop the result.
            processing.set(false)
            loading?.closeHorizontalLoading()
            callbackSuccess("SUCCESS")
        }, { errorCode, errorMsg ->
            processing.set(false)
            loading?.closeHorizontalLoading()
            callbackFailed(errorCode, errorMsg ?: "", false)
        })
    }

    /**
     * 按查询配置轮询支付结果；未指定订单时取第一个订单。
     */
    private fun pollPayResult(
        order: OrderInfoBean?,
        data: String?,
        config: QueryConfig?,
    ) {
        if (processing.get()) {
            PayLogger.log("pollingPayResult is running do nothing...")
            return
        }
        if (callback == null) {
            PayLogger.log("pollingPayResult listener empty maybe has result ")
            return
        }
        val targetOrder = order ?: firstOrder
        if (targetOrder == null) {
            PayLogger.log("pollingPayResult order null callback failed")
            processing.set(false)
            callbackFailed(PayErrorTypes.UNKNOWN_ERROR.errorCode, PayErrorTypes.UNKNOWN_ERROR.errorMsg, true)
            return
        }
        processing.set(true)
        loading = PayLoading(mActivity)
        // An empty loadingText counts as absent, so the default string is shown.
        loading?.showHorizontalLoading(config?.loadingText?.takeIf { it.isNotEmpty() } ?: mActivity.getString(2131822612), false)
        // With no config, scheduleQuery gets retryCount 3, a first delay of 0 ms and an interval
        // of 3000 ms.
        val retryCount = config?.retryCount ?: 3
        val firstDelay = config?.firstQueryDelayMillisecond ?: 0L
        val interval = config?.intervalMillisecond ?: 3000L
        val poller = OrderQueryPoller(WeakReference<Activity>(mActivity))
        val request = QueryOrderRequest()
        request.guid = targetOrder.guid
        request.orderId = targetOrder.orderId
        request.businessType = targetOrder.businessType
        request.extension = extension
        poller.scheduleQuery(data, tradeNo, firstDelay, retryCount, interval, request, {
            processing.set(false)
            loading?.closeHorizontalLoading()
            callbackSuccess("SUCCESS")
        }, { errorCode, errorMsg ->
            processing.set(false)
            loading?.closeHorizontalLoading()
            // The failure text is a non-empty config failText, else the poller's message, else an
            // empty string. The callback is kept open.
            callbackFailed(errorCode, config?.failText?.takeIf { it.isNotEmpty() } ?: errorMsg ?: "", false)
        })
    }

    /**
     * This and queryComposePayResult differ only in reading the normalPay or composePay section. A
     * null lookup passes a null config, so pollPayResult uses its defaults.
     */
    fun queryNormalPayResult(order: OrderInfoBean?, channel: String?, data: String?) {
        val queryConfig = PayConfigManager.getQueryConfig(channel)
        pollPayResult(order, data, queryConfig?.normalPay)
    }

    fun queryComposePayResult(order: OrderInfoBean?, channel: String?, data: String?) {
        val queryConfig = PayConfigManager.getQueryConfig(channel)
        pollPayResult(order, data, queryConfig?.composePay)
    }

    /**
     * Undone by callbackSuccess, callbackFailed, or the destruction of mActivity.
     */
    fun registerLifecycle() {
        mActivity.application?.registerActivityLifecycleCallbacks(lifecycleCallback)
    }

    fun unregisterLifecycle() {
        mActivity.application?.unregisterActivityLifecycleCallbacks(lifecycleCallback)
    }
}
