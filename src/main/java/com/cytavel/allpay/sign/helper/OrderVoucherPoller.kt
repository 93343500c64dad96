/*
 * Polls an order voucher's status until it is final or retries run out, then tracks and reports
 * the result. startPolling stores the lambdas in fields, waits firstQueryDelayMillisecond before
 * the first query and intervalMillisecond before each retry, and posts queryOrder on a main-looper
 * Handler. SUCCESS, FAIL, CLOSE and a login error end the session; any other status or an API
 * failure retries up to retryCount times and then ends with TIMEOUT_ERROR. Each ending goes
 * through notifySuccess or notifyFailure, which track it, report it when a bean exists, reset
 * attemptCount and startTime, and call the stored lambda.
 */
package com.cytavel.allpay.sign.helper

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.cytavel.allpay.base.api.ServiceFactory2
import com.cytavel.allpay.sign.api.SignApi
import com.cytavel.allpay.sign.model.ZMPayAfterUseError
import com.cytavel.allpay.sign.model.api.GetOrderVoucherResultRequest
import com.cytavel.allpay.sign.model.entity.CreateOrderOfZhiMaPayAfterUseBean
import com.cytavel.allpay.sign.model.entity.OrderVoucherResultData
import com.cytavel.allpay.sign.ubt.HBSignTrack
import com.cytavel.networking.http.core.callback.ApiResultObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference

/**
 * 订单凭证结果查询辅助
 */
class OrderVoucherPoller(
    var activityReference: WeakReference<Activity>,
    var firstQueryDelayMillisecond: Long,
    var intervalMillisecond: Long,
    var retryCount: Int,
    var signType: String
) {
    private var handler: Handler? = null
    private var attemptCount = 0
    private var startTime: Long = 0
    /**
     * Overwritten on every startPolling call, so the lambdas from the latest call get the result;
     * the notify methods read these fields and ignore queryOrder's parameters.
     */
    private var failureCallback: ((Int, String?) -> Unit)? = null
    private var successCallback: (() -> Unit)? = null

    /**
     * 订单凭证结果查询
     */
    private fun queryOrder(
        targetOrderNo: String,
        bean: CreateOrderOfZhiMaPayAfterUseBean?,
        onSuccess: () -> Unit,
        onFailed: (Int, String?) -> Unit
    ) {
        val service = ServiceFactory2.createService(SignApi::class.java)
        val request = GetOrderVoucherResultRequest().apply { this.orderVoucherNo = targetOrderNo }
        service.getOrderVoucherResult(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiResultObserver<OrderVoucherResultData>() {
                override fun onApiSuccess(data: OrderVoucherResultData) {
                    super.onApiSuccess(data)
                    // When the screen is gone, the answer is dropped with no notify call, so
                    // attemptCount and startTime keep their values.
                    if (isActivityGone(activityReference)) {
                        return
                    }
                    // Statuses are compared as exact strings; any value other than the three below
                    // counts as still pending.
                    when (data.orderStatus) {
                        "SUCCESS" -> {
                            notifySuccess(bean)
                        }
                        "FAIL" -> {
                            notifyFailure(
                                ZMPayAfterUseError.ORDER_FAILED_ERROR.errorCode,
                                ZMPayAfterUseError.ORDER_FAILED_ERROR.errorMsg,
                                bean
                            )
                        }
                        "CLOSE" -> {
                            notifyFailure(
                                ZMPayAfterUseError.ORDER_CLOSE_ERROR.errorCode,
                                ZMPayAfterUseError.ORDER_CLOSE_ERROR.errorMsg,
                                bean
                            )
                        }
                        else -> {
                            // Example with firstQueryDelayMillisecond 1000, intervalMillisecond
                            // 2000 and retryCount 2: queries run about 1 s, 3 s and 5 s after
                            // start, and a third pending answer ends with TIMEOUT_ERROR and
                            // queryTimes 3.
                            if (attemptCount < retryCount) {
                                attemptCount++
                                startPolling(bean, onSuccess, onFailed)
                            } else {
                                notifyFailure(
                                    ZMPayAfterUseError.TIMEOUT_ERROR.errorCode,
                                    ZMPayAfterUseError.TIMEOUT_ERROR.errorMsg,
                                    bean
                                )
                            }
                        }
                    }
                }

                // Login errors end the session at once, with no retry.
                override fun notLoginOrTokenInvalid() {
                    super.notLoginOrTokenInvalid()
                    if (isActivityGone(activityReference)) {
                        return
                    }
                    notifyFailure(
                        ZMPayAfterUseError.NOT_LOGIN.errorCode,
                        ZMPayAfterUseError.NOT_LOGIN.errorMsg,
                        bean
                    )
                }

                // API failures follow the same retry path as a pending status.
                override fun onApiFailed(code: Int, msg: String?) {
                    super.onApiFailed(code, msg)
                    if (isActivityGone(activityReference)) {
                        return
                    }
                    if (attemptCount < retryCount) {
                        attemptCount++
                        startPolling(bean, onSuccess, onFailed)
                    } else {
                        notifyFailure(
                            ZMPayAfterUseError.TIMEOUT_ERROR.errorCode,
                            ZMPayAfterUseError.TIMEOUT_ERROR.errorMsg,
                            bean
                        )
                    }
                }
            })
    }

    fun startPolling(
        bean: CreateOrderOfZhiMaPayAfterUseBean?,
        onSuccess: () -> Unit,
        onFailed: (Int, String?) -> Unit
    ) {
        if (isActivityGone(activityReference)) {
            return
        }
        if (handler == null) {
            handler = Handler(Looper.getMainLooper())
        }
        this.failureCallback = onFailed
        this.successCallback = onSuccess
        // attemptCount is 0 only for a session's first query, so only that query uses the first
        // delay.
        val delayMillis = if (attemptCount == 0) {
            firstQueryDelayMillisecond
        } else {
            intervalMillisecond
        }
        // Stays at the session's first call, because only the notify methods reset it to 0 when a
        // session ends.
        if (startTime == 0L) {
            startTime = System.currentTimeMillis()
        }
        // A null bean queries with an empty voucher number and skips the pay-after-use report.
        val targetOrderNo = bean?.orderVoucherNo ?: ""
        handler?.postDelayed({ queryOrder(targetOrderNo, bean, onSuccess, onFailed) }, delayMillis)
    }

    /**
     * Tracking and the report read attemptCount and startTime, so they run before both are reset.
     */
    private fun notifyFailure(errorCode: Int, errorMsg: String?, bean: CreateOrderOfZhiMaPayAfterUseBean?) {
        trackResult(false)
        bean?.run { reportPayAfterUseResult(errorCode, errorMsg, bean)  }
        attemptCount = 0
        startTime = 0L
        failureCallback?.invoke(errorCode, errorMsg)
    }

    /**
     * Same order as notifyFailure, except that attemptCount is cleared after successCallback
     * returns.
     */
    private fun notifySuccess(bean: CreateOrderOfZhiMaPayAfterUseBean?) {
        trackResult(true)
        bean?.run { reportPayAfterUseResult(null, null, bean) }
        startTime = 0L
        successCallback?.invoke()
        attemptCount = 0
    }

    /**
     * 查询次数埋点
     */
    private fun trackResult(isSuccess: Boolean) {
        HBSignTrack.trackResultInquireTime(
            "alphapay.ordervoucher.query",
            "107",
            attemptCount + 1,
            if (isSuccess) "True" else "False",
            (System.currentTimeMillis() - startTime).toString()
        )
    }

    private fun reportPayAfterUseResult(errorCode: Int?, errorMsg: String?, bean: CreateOrderOfZhiMaPayAfterUseBean) {
        // Elapsed seconds as a float; 4500 ms since startTime gives 4.5.
        val queryTime = ((System.currentTimeMillis() - startTime) * 1.0f / 1000).toFloat()
        val resultBean = HBSignTrack.SignResultTrackBean().apply {
            // Maps the code to a result: USER_CANCEL gives 3, TIMEOUT_ERROR 2, null (success) 1,
            // and any other code 0; checks run top to bottom, so the first match wins.
            this.resultCode = when {
                errorCode == ZMPayAfterUseError.USER_CANCEL.errorCode -> 3
                errorCode == ZMPayAfterUseError.TIMEOUT_ERROR.errorCode -> 2
                errorCode == null -> 1
                else -> 0
            }
            // failMsg stays unset when there is no message, as on success.
            errorMsg?.let { this.failMsg = it }
            this.queryDuration = queryTime
            this.queryTimes = attemptCount + 1
        }
        HBSignTrack.payAfterUseResult(bean, resultBean)
    }

    /**
     * A cleared reference, a destroyed activity and a finishing one all count as gone.
     */
    private fun isActivityGone(activityReference: WeakReference<Activity>): Boolean {
        val activity = activityReference.get()
        return activity == null || activity.isDestroyed || activity.isFinishing
    }
}
