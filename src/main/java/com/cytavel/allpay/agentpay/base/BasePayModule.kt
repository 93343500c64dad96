/*
 * Base for payment-method modules that holds one payment's activity, inputs and result listener,
 * and turns an order-status query into one success or failure callback. normalPay and composePay
 * take the channel's query config and start polling, while getPayResult runs a single query. Both
 * set inProgress, show a loading dialog, and clear the flag before calling callbackSuccess or
 * callbackFailed, which drop any call made while the flag is set. registerLifecycle attaches an
 * application-wide observer that forwards foreground and app events to subclass hooks. The
 * observer is detached by either final callback or when this module's activity is destroyed.
 */
package com.cytavel.allpay.agentpay.base

import android.app.Activity
import android.os.Bundle
import com.cytavel.allpay.agentpay.contanst.PayErrorTypes
import com.cytavel.allpay.agentpay.listener.IAllPayListener
import com.cytavel.allpay.agentpay.listener.IChannelResultListener
import com.cytavel.allpay.base.dialog.PayLoading
import com.cytavel.allpay.base.helper.CheckOrderStatusHelper
import com.cytavel.allpay.base.listener.PayAppLifeCycleObserver
import com.cytavel.allpay.base.model.api.QueryOrderRequest
import com.cytavel.allpay.init.entity.QueryConfig
import com.cytavel.allpay.paycomponent.model.entity.AggregateData
import com.cytavel.allpay.paycomponent.model.entity.ComponentData
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.utils.AllPayLogger
import com.cytavel.allpay.utils.AllQueryConfigHelper
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

/**
 * <p> Description  : 普通支付、绑卡支付等支付方式模块基类<p>
 */
internal abstract class BasePayModule(
    var mActivity: Activity
) {
    /**
     * 组件入参构建bean
     */
    var componentData: ComponentData? = null

    /**
     * 绑卡支付-支付方式
     */
    var payType: PayTypeBean? = null
    /**
     * Receives the final result. It is cleared after success, and after failure unless
     * removeListener is false. While it is null, both query methods return without querying.
     */
    var payListener: IAllPayListener? = null
    var channelResultListener: IChannelResultListener? = null

    // 保存的支付过程中参数
    var bundle: Bundle? = null

    // 透传参数
    var extension: Map<String, Any>? = null
    /**
     * A new dialog is created each time a query starts, and both query callbacks dismiss it.
     */
    private var loading: PayLoading? = null

    // 是否弹起过其他页面 后台了
    var paused = false

    // 收银台传过来的场景码
    var sceneCode: String? = null
    var aggregateData: AggregateData? = null

    // 状态机避免重复调用
    private val inProgress = AtomicBoolean(false)
    /**
     * Registered on the application by registerLifecycle, so it sees lifecycle events from every
     * activity, not only mActivity.
     */
    private val observer = object : PayAppLifeCycleObserver(true, mActivity) {
        override fun onAppForeground() {
            super.onAppForeground()
            onForeground()
        }

        override fun onAppEvent(event: String?) {
            super.onAppEvent(event)
            onPayResult(event)
        }

        override fun onActivityDestroyed(activity: Activity) {
            super.onActivityDestroyed(activity)
            // Only the destruction of this module's own activity detaches the observer; other
            // activities closing are ignored.
            if (activity == mActivity) {
                unregisterLifecycle()
            }
        }
    }

    open fun resume() {
        if (!canRestore()) {
            return
        }
        // When canRestore returns true, bundle must already be set, or the non-null assertion
        // throws.
        restoreState(bundle!!)
    }

    abstract fun restoreState(bundle: Bundle)
    fun callbackFailed(errorCode: Int, failedMsg: String, removeListener: Boolean = true) {
        // While a query runs, its own callbacks report the outcome, so this call is dropped and
        // the listener is not notified twice.
        if (inProgress.get()) {
            return
        }
        // Any final result ends lifecycle tracking, so onForeground and onPayResult stop firing.
        unregisterLifecycle()
        if (payListener != null) {
            payListener?.onFailed(errorCode, failedMsg)
        }
        if (removeListener) {
            payListener = null
        }
    }

    /**
     * 轮训查单
     */
    private fun pollPayResult(orderInfoBean: OrderInfoBean?, channelTradeNo: String?, queryConfig: QueryConfig?) {
        if (inProgress.get()) {
            AllPayLogger.log("pollingPayResult is running do nothing...")
            return
        }
        if (payListener == null) {
            AllPayLogger.log("pollingPayResult listener empty maybe has result ")
            return
        }
        val realOrder: OrderInfoBean?
        if (orderInfoBean == null) {
            // With no explicit order, the first order of componentData is polled. It is null when
            // componentData is null or its list is empty.
            realOrder = getFirstOrder()
            if (realOrder == null) {
                AllPayLogger.log("pollingPayResult order null callback failed")
                // Kept false so the guard in callbackFailed lets this failure through.
                inProgress.set(false)
                callbackFailed(PayErrorTypes.UNKNOWN_ERROR.errorCode, PayErrorTypes.UNKNOWN_ERROR.errorMsg, true)
                return
            }
        } else {
            realOrder = orderInfoBean
        }
        // Set before the loading dialog and the helper start, so repeated calls and outside
        // callbacks are ignored until a query callback clears it.
        inProgress.set(true)
        loading = PayLoading(mActivity)
        // string resource: querying order status
        var loadingText = mActivity.getString(2131822544)
        if (queryConfig?.loadingText?.isNotEmpty() == true) {
            loadingText = queryConfig.loadingText!!
        }
        loading?.show(loadingText, false)
        // Without a config, the values passed to pollOrderStatus are 3 tries, a first delay of 0
        // ms and an interval of 3000 ms. Each config field overrides only its own default.
        val queryMaxCount: Int = queryConfig?.retryCount ?: 3
        val delay: Long = queryConfig?.firstQueryDelayMillisecond ?: 0L
        val interval: Long = queryConfig?.intervalMillisecond ?: 3000L
        val checkOrderHelper = CheckOrderStatusHelper(WeakReference(mActivity))
        val orderRequest = QueryOrderRequest().apply {
            guid = realOrder.guid
            orderId = realOrder.orderId
            businessType = realOrder.businessType
            extension = this@BasePayModule.extension
        }
        // Both listeners clear inProgress before calling back; otherwise the callback guards would
        // drop the result. On failure a non-empty failText replaces the helper's message, and the
        // listener is kept, so a later query can still report.
        checkOrderHelper.pollOrderStatus(channelTradeNo, sceneCode, delay, queryMaxCount, interval, orderRequest,
            successListener = {
                inProgress.set(false)
                loading?.dismiss()
                callbackSuccess("SUCCESS")
            },
            failureListener = { errorCode, failedMsg ->
                inProgress.set(false)
                loading?.dismiss()
                var tipMsg: String
                if (queryConfig?.failText?.isNotEmpty() == true) {
                    tipMsg = queryConfig.failText!!
                } else {
                    tipMsg = failedMsg
                }
                callbackFailed(errorCode, tipMsg, false)
            })
    }

    /**
     * 查单
     */
    fun getPayResult(orderInfoBean: OrderInfoBean?, channelTradeNo: String?) {
        if (inProgress.get()) {
            AllPayLogger.log("getPayResult is running do nothing...")
            return
        }
        if (payListener == null) {
            AllPayLogger.log("getPayResult listener empty maybe has result ")
            return
        }
        // Unlike pollPayResult, there is no fallback to getFirstOrder. A missing order fails at
        // once and the listener is removed.
        if (orderInfoBean == null) {
            AllPayLogger.log("getPayResult order null callback failed")
            inProgress.set(false)
            callbackFailed(PayErrorTypes.UNKNOWN_ERROR.errorCode, PayErrorTypes.UNKNOWN_ERROR.errorMsg, true)
            return
        }
        inProgress.set(true)
        loading = PayLoading(mActivity)
        // string resource: querying order status
        loading?.show(mActivity.getString(2131822544), false)
        val checkOrderHelper = CheckOrderStatusHelper(WeakReference(mActivity))
        val orderRequest = QueryOrderRequest().apply {
            guid = orderInfoBean.guid
            orderId = orderInfoBean.orderId
            businessType = orderInfoBean.businessType
            extension = this@BasePayModule.extension
        }
        // Runs one status query with no config. The helper's failure message is passed on
        // unchanged, and the listener is kept for a later retry.
        checkOrderHelper.queryOrderStatus(channelTradeNo, orderRequest,
            successListener = {
                inProgress.set(false)
                loading?.dismiss()
                callbackSuccess("SUCCESS")
            },
            failureListener = { errorCode, failedMsg ->
                inProgress.set(false)
                loading?.dismiss()
                callbackFailed(errorCode, failedMsg, false)
            })
    }

    /**
     * normalPay and composePay differ only in which section of the channel's query config they
     * pass. A channel with no config means the polling defaults are used.
     */
    fun normalPay(orderInfoBean: OrderInfoBean?, channel: String?, channelTradeNo: String?) {
        val channelNormalConfig = AllQueryConfigHelper.getChannelQueryConfig(channel)
        pollPayResult(orderInfoBean, channelTradeNo, channelNormalConfig?.normalPay)
    }

    fun composePay(orderInfoBean: OrderInfoBean?, channel: String?, channelTradeNo: String?) {
        val channelComposeConfig = AllQueryConfigHelper.getChannelQueryConfig(channel)
        pollPayResult(orderInfoBean, channelTradeNo, channelComposeConfig?.composePay)
    }

    /**
     * Subclasses return false to make resume skip restoreState.
     */
    protected open fun canRestore(): Boolean {
        return true
    }

    open fun onForeground() {}
    open fun onPayResult(event: String?) {}

    /**
     * 是否弹起后台
     *
     * @return true - 是否弹起后台
     */
    fun isPaused(): Boolean {
        return paused
    }

    /**
     * Dropped while a query runs, just like callbackFailed.
     */
    fun callbackSuccess(successMsg: String) {
        if (inProgress.get()) {
            return
        }
        if (payListener != null) {
            payListener?.onSuccess(successMsg)
        }
        // Always cleared, unlike after failure, so later success or failure calls and new queries
        // do nothing.
        payListener = null
        unregisterLifecycle()
    }

    fun registerLifecycle() {
        mActivity.application?.registerActivityLifecycleCallbacks(observer)
    }

    fun unregisterLifecycle() {
        mActivity.application?.unregisterActivityLifecycleCallbacks(observer)
    }

    fun getChannel(): String? {
        return componentData?.channel
    }

    /**
     * Returns null for a null componentData, a null order list or an empty one; otherwise it
     * returns index 0.
     */
    fun getFirstOrder(): OrderInfoBean? {
        val orders = componentData?.orders
        if (orders.isNullOrEmpty()) {
            return null
        }
        return orders[0]
    }

}
