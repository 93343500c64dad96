/*
 * Checks whether an order has been paid by calling the order query service, either once through
 * queryOrder or as a delayed retry loop. In the loop, scheduleQuery posts queryOrderWithRetry on a
 * main-thread handler, and each unpaid or failed response calls scheduleQuery again until maxRetry
 * is used up. Results arrive on the main thread. If the activity is gone, they are dropped without
 * any callback. retryCount, startTime and handler are shared by every call on one instance.
 * trackQueryResult reports the time elapsed since startTime and then clears it.
 */
package com.cytavel.allpay.base.common

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.cytavel.allpay.base.api.QueryOrderService
import com.cytavel.allpay.base.api.ServiceFactory2
import com.cytavel.allpay.base.model.QueryOrderErrorTypes
import com.cytavel.allpay.base.model.api.QueryOrderRequest
import com.cytavel.allpay.base.model.data.QueryOrderData
import com.cytavel.allpay.base.ubt.PayBaseUbt
import com.cytavel.networking.http.core.callback.ApiResultObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference

/**
 * 订单状态轮询查询工具类
 */
class OrderQueryPoller(
    var activityReference: WeakReference<Activity>
) {
    /**
     * Counts the retries already scheduled in the current loop. It chooses between the initial and
     * the retry delay, and is reported as the poll count. It is reset to 0 on success, on final
     * failure and on not-logged-in.
     */
    private var retryCount = 0
    /**
     * Created lazily on the main looper and reused for every retry, so delayed queries run on the
     * main thread.
     */
    private var handler: Handler? = null
    /**
     * 0 means no timing is in progress. trackQueryResult sets it back to 0 after reporting.
     */
    private var startTime: Long = 0L  // 查询开始时间

    /**
     * 查询订单状态（单次查询）
     * @param scene 埋点场景
     * @param request 查询订单请求
     * @param onSuccess 查询成功回调
     * @param onFailed 查询失败回调
     */
    fun queryOrder(
        scene: String?,
        request: QueryOrderRequest,
        onSuccess: () -> Unit,
        onFailed: (errorCode: Int, errorMsg: String?) -> Unit
    ) {
        // Unlike scheduleQuery, this overwrites startTime every time, so the reported time covers
        // only this single request.
        startTime = System.currentTimeMillis()
        ServiceFactory2.createService(QueryOrderService::class.java)
            .queryOrder(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiResultObserver<QueryOrderData>() {
                override fun onApiSuccess(data: QueryOrderData) {
                    super.onApiSuccess(data)
                    // A destroyed, finishing or collected activity ends here, with no callback and
                    // no tracking.
                    if (isActivityInvalid(activityReference)) return

                    // payStatus == 1 表示已支付
                    if (data.payStatus == 1) {
                        onSuccess()
                        trackQueryResult(true, scene)
                    } else {
                        // Any payStatus other than 1 is reported at once as ORDER_QUERY_ERROR, and
                        // there is no retry in the single-query path.
                        onFailed(QueryOrderErrorTypes.ORDER_QUERY_ERROR.errorCode, QueryOrderErrorTypes.ORDER_QUERY_ERROR.errorMsg)
                        trackQueryResult(false, scene)
                    }
                }

                override fun onApiFailed(code: Int, message: String?) {
                    super.onApiFailed(code, message)
                    if (isActivityInvalid(activityReference)) return
                    onFailed(QueryOrderErrorTypes.ORDER_QUERY_ERROR.errorCode, QueryOrderErrorTypes.ORDER_QUERY_ERROR.errorMsg)
                    trackQueryResult(false, scene)
                }

                override fun notLoginOrTokenInvalid() {
                    super.notLoginOrTokenInvalid()
                    if (isActivityInvalid(activityReference)) return
                    onFailed(QueryOrderErrorTypes.NOT_LOGIN.errorCode, QueryOrderErrorTypes.NOT_LOGIN.errorMsg)
                    trackQueryResult(false, scene)
                }
            })
    }

    /**
     * 开始轮询查询订单（带重试机制）
     * @param scene 埋点场景
     * @param projectGuid 项目唯一标识（用于埋点）
     * @param initialDelay 首次查询延迟（毫秒）
     * @param maxRetry 最大重试次数
     * @param retryInterval 重试间隔（毫秒）
     * @param request 查询订单请求
     * @param onSuccess 查询成功回调
     * @param onFailed 查询失败回调
     */
    fun scheduleQuery(
        scene: String?,
        projectGuid: String?,
        initialDelay: Long,
        maxRetry: Int,
        retryInterval: Long ,
        request: QueryOrderRequest,
        onSuccess: () -> Unit,
        onFailed: (errorCode: Int, errorMsg: String?) -> Unit
    ) {
        // 初始化 Handler（如果未初始化）
        if (handler == null) {
            handler = Handler(Looper.getMainLooper())
        }

        // 记录开始时间（仅在尚未记录时记录，包含初始延迟时间）
        if (startTime == 0L) {
            // Retries find startTime already set and keep it, so the reported time includes the
            // initial delay and every retry interval.
            startTime = System.currentTimeMillis()
        }

        // Example: with initialDelay 1000, retryInterval 2000 and maxRetry 2, the first request
        // goes out after 1s. Each unpaid result then waits 2s, for at most three requests in total
        // before ORDER_QUERY_TIMEOUT.
        val delay = if (retryCount == 0) initialDelay else retryInterval
        // When the activity is already invalid, nothing is posted and neither callback ever runs.
        if (isActivityInvalid(activityReference)) return
        handler?.postDelayed({
            // Both delays are passed through so that the next scheduleQuery can pick the right one
            // from retryCount.
            queryOrderWithRetry(request, scene, projectGuid, maxRetry, initialDelay, retryInterval, onSuccess, onFailed)
        }, delay)
    }

    /**
     * 带重试机制的订单查询（内部方法）
     */
    private fun queryOrderWithRetry(
        request: QueryOrderRequest,
        scene: String?,
        projectGuid: String?,
        maxRetry: Int,
        initialDelay: Long,
        retryInterval: Long,
        onSuccess: () -> Unit,
        onFailed: (errorCode: Int, errorMsg: String?) -> Unit
    ) {
        ServiceFactory2.createService(QueryOrderService::class.java)
            .queryOrder(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiResultObserver<QueryOrderData>() {
                override fun onApiSuccess(data: QueryOrderData) {
                    super.onApiSuccess(data)
                    if (isActivityInvalid(activityReference)) return

                    // payStatus == 1 表示已支付
                    if (data.payStatus == 1) {
                        // 支付成功
                        onSuccess()
                        trackQueryResult(true, scene, projectGuid)
                        // Reset after tracking, so the reported poll count is the number of
                        // retries it took.
                        retryCount = 0 // 重置重试次数
                    } else {
                        // 未支付成功，检查是否需要重试
                        if (retryCount < maxRetry) {
                            // Incremented before rescheduling so that the next scheduleQuery sees
                            // a nonzero count and uses retryInterval.
                            retryCount++
                            scheduleQuery(scene, projectGuid, initialDelay, maxRetry, retryInterval, request, onSuccess, onFailed)
                        } else {
                            // 达到最大重试次数，查询失败
                            trackQueryResult(false, scene, projectGuid)
                            // Tracking happens before this reset, so a timeout reports a poll
                            // count equal to maxRetry.
                            retryCount = 0
                            onFailed(QueryOrderErrorTypes.ORDER_QUERY_TIMEOUT.errorCode, QueryOrderErrorTypes.ORDER_QUERY_TIMEOUT.errorMsg)
                        }
                    }
                }

                override fun onApiFailed(code: Int, message: String?) {
                    super.onApiFailed(code, message)
                    if (isActivityInvalid(activityReference)) return

                    // API 失败，检查是否需要重试
                    if (retryCount < maxRetry) {
                        // A failed API call uses up a retry in the same way as an unpaid result.
                        retryCount++
                        scheduleQuery(scene, projectGuid, initialDelay, maxRetry, retryInterval, request, onSuccess, onFailed)
                    } else {
                        // 达到最大重试次数，查询失败
                        trackQueryResult(false, scene, projectGuid)
                        retryCount = 0
                        onFailed(QueryOrderErrorTypes.ORDER_QUERY_TIMEOUT.errorCode, QueryOrderErrorTypes.ORDER_QUERY_TIMEOUT.errorMsg)
                    }
                }

                override fun notLoginOrTokenInvalid() {
                    super.notLoginOrTokenInvalid()
                    if (isActivityInvalid(activityReference)) return
                    // Not-logged-in ends the loop at once, with no retry, whatever retries remain.
                    trackQueryResult(false, scene, projectGuid)
                    retryCount = 0
                    onFailed(QueryOrderErrorTypes.NOT_LOGIN.errorCode, QueryOrderErrorTypes.NOT_LOGIN.errorMsg)
                }
            })
    }

    /**
     * 检查 Activity 是否无效
     */
    private fun isActivityInvalid(activityReference: WeakReference<Activity>): Boolean {
        // A collected referent counts as invalid.
        val activity = activityReference.get() ?: return true
        return activity.isDestroyed || activity.isFinishing
    }

    /**
     * 埋点：记录查询结果
     * @param isSuccess 是否成功
     * @param scene 场景（用于埋点）
     * @param projectGuid 项目唯一标识（用于埋点）
     */
    private fun trackQueryResult(isSuccess: Boolean, scene: String?, projectGuid: String? = null) {
        val endTime = System.currentTimeMillis()
        val spendTime = endTime - startTime
        PayBaseUbt.trackResultInquireTime(
            "com.alphapay.paymentOrder.singleQuery",
            scene ?: "",
            projectGuid, // 项目标识
            retryCount, // 轮询次数
            if (isSuccess) "True" else "False", // 查询结果
            spendTime.toString() // 耗时
        )
        // Clearing it lets the next polling loop record a fresh start time.
        startTime = 0L
    }
}
