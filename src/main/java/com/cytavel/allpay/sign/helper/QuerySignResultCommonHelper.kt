/*
 * Polls the sign-voucher result service on the main looper until the server reports a final status
 * or the retry budget runs out. The first request waits firstQueryDelayMillisecond and each retry
 * waits intervalMillisecond. startQuery stores the callbacks and posts a delayed request. Its
 * observer either ends the chain through notifySuccess or notifyFailed, or increments queryCount
 * and calls startQuery again. queryCount and startTime are shared by every attempt in a chain and
 * are reset only when a result is reported, so the reported duration covers all attempts. Every
 * stage stops without reporting if the activity is gone, finishing or destroyed.
 */
package com.cytavel.allpay.sign.helper

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.cytavel.allpay.base.net.PayBaseNetClient
import com.cytavel.allpay.sign.model.SignCommonError
import com.cytavel.allpay.sign.model.api.GetOrderVoucherResultRequest
import com.cytavel.allpay.sign.model.entity.OrderVoucherResultData
import com.cytavel.allpay.sign.model.entity.QueryResultInfo
import com.cytavel.allpay.sign.model.entity.SignResultCommonBean
import com.cytavel.allpay.sign.net.PaySignService
import com.cytavel.networking.http.core.callback.ApiObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference

class QuerySignResultCommonHelper(
    var activityReference: WeakReference<Activity>,
    var firstQueryDelayMillisecond: Long,
    var intervalMillisecond: Long, var retryCount: Int
) {

    /**
     * Number of retries already scheduled in the current chain; 0 means the next request is the
     * first one and uses the first-query delay.
     */
    private var queryCount = 0
    private var handler: Handler? = null
    /**
     * Time the current polling chain started. 0 means no chain is running; the first startQuery of
     * a chain sets it.
     */
    private var startTime = 0L
    private var onSuccess: (() -> Unit)? = null
    private var onFailed: ((Int, String) -> Unit)? = null
    private var onResultCallback: ((SignResultCommonBean) -> Unit)? = null

    private fun notifyFailed(code: Int, msg: String) {
        // queryCount counts retries, so one is added to get total requests. For example, with
        // retryCount 3 and every attempt pending, queryCount ends at 3 and queryTimes is 4.
        val queryTimes = queryCount + 1
        val queryDuration = System.currentTimeMillis() - startTime
        val queryResultInfo = QueryResultInfo()
        queryResultInfo.queryTimes = queryTimes
        queryResultInfo.queryDuration = queryDuration
        val bean = SignResultCommonBean()
        bean.success = false
        bean.errorCode = code
        bean.errorMsg = msg
        bean.queryInfo = queryResultInfo
        // The detailed bean callback runs before the plain failure callback.
        onResultCallback?.invoke(bean)
        onFailed?.invoke(code, msg)
        // Resetting here lets the next startQuery begin a fresh chain with the first-query delay
        // and a new start time.
        queryCount = 0
        startTime = 0L
    }

    private fun notifySuccess() {
        val queryTimes = queryCount + 1
        val queryDuration = System.currentTimeMillis() - startTime
        val queryResultInfo = QueryResultInfo()
        queryResultInfo.queryTimes = queryTimes
        queryResultInfo.queryDuration = queryDuration
        val bean = SignResultCommonBean()
        bean.success = true
        bean.queryInfo = queryResultInfo
        onResultCallback?.invoke(bean)
        onSuccess?.invoke()
        // Same reset as on failure, so a completed chain leaves no counters behind.
        queryCount = 0
        startTime = 0L
    }

    /**
     * A cleared weak reference counts as gone, the same as a finishing or destroyed activity.
     */
    private fun isActivityGone(activityWefActivity: WeakReference<Activity>): Boolean {
        val activity = activityWefActivity.get()
        if (activity == null) {
            return true
        }
        return activity.isDestroyed || activity.isFinishing
    }

    /**
     * TODO 无论发起几次查询，只有最后一次查询结果的商户回调才是有效的
     *
     * @param orderVoucherNo 签约凭证单号
     */
    fun startQuery(
        orderVoucherNo: String,
        onSuccess: () -> Unit,
        onFailed: (Int, String) -> Unit,
        onResultCallback: (SignResultCommonBean) -> Unit
    ) {
        if (isActivityGone(activityReference)) {
            return
        }

        // The handler is created once on the main looper and reused for every attempt, so the
        // delayed runnables and their callbacks run on the main thread.
        if (handler == null) {
            handler = Handler(Looper.getMainLooper())
        }
        // Each call replaces the stored callbacks, so only those from the most recent startQuery
        // are used when a result is reported.
        this.onFailed = onFailed
        this.onSuccess = onSuccess
        this.onResultCallback = onResultCallback

        // The delay is chosen by queryCount. With a first delay of 1000 and an interval of 3000,
        // the first request waits 1000 ms and every retry waits 3000 ms.
        val timeDelay = if (queryCount == 0) {
            firstQueryDelayMillisecond
        } else {
            intervalMillisecond
        }
        // Only the first call of a chain records the start time; retries keep it so the duration
        // spans all attempts.
        if (startTime == 0L) {
            startTime = System.currentTimeMillis()
        }
        val request = GetOrderVoucherResultRequest()
        request.orderVoucherNo = orderVoucherNo
        handler?.postDelayed({

            PayBaseNetClient
                .create(PaySignService::class.java)
                .getOrderVoucherResult(request)
                .c(Schedulers.b())
                .a(AndroidSchedulers.mainThread())
                .subscribe(
                    object : ApiObserver<OrderVoucherResultData>() {
                        override fun onApiSuccess(data: OrderVoucherResultData) {
                            super.onApiSuccess(data)

                            // The activity may close during the delay or the request. In that case
                            // nothing is reported and the counters are not reset.
                            if (isActivityGone(activityReference)) {
                                return
                            }

                            // Any other status, including null, is not final and falls through to
                            // the retry logic below.
                            when (data.orderStatus) {
                                "SUCCESS" -> {
                                    notifySuccess()
                                    return
                                }
                                "FAIL", "CLOSE" -> {
                                    notifyFailed(SignCommonError.SIGN_FAIL.code, "签约失败")
                                    return
                                }
                            }

                            // Retries continue while queryCount is below retryCount. For example,
                            // retryCount 2 allows three requests in total before the timeout
                            // failure is reported.
                            if (queryCount < retryCount) {
                                queryCount++
                                startQuery(
                                    orderVoucherNo,
                                    onSuccess,
                                    onFailed,
                                    onResultCallback
                                )
                            } else {
                                notifyFailed(SignCommonError.TIMEOUT_ERROR.code, "查询超时")
                            }
                        }

                        // An invalid login ends the chain at once, without retrying.
                        override fun notLoginOrTokenInvalid() {
                            super.notLoginOrTokenInvalid()

                            if (isActivityGone(activityReference)) {
                                return
                            }

                            notifyFailed(SignCommonError.NOT_LOGIN.code, "未登录或者Token失效")
                        }

                        override fun onApiFailed(code: Int, msg: String?) {
                            super.onApiFailed(code, msg)

                            if (isActivityGone(activityReference)) {
                                return
                            }

                            // API errors use the same retry budget as non-final statuses, so
                            // errors and pending results together count toward the timeout.
                            if (queryCount < retryCount) {
                                queryCount++
                                startQuery(
                                    orderVoucherNo,
                                    onSuccess,
                                    onFailed,
                                    onResultCallback
                                )
                            } else {
                                notifyFailed(SignCommonError.TIMEOUT_ERROR.code, "查询超时")
                            }
                        }
                    }
                )
        }, timeDelay)
    }

}
