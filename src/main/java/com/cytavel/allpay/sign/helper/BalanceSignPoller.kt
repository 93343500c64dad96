/*
 * Polls the balance sign result on the main looper and reports it through the lambdas passed to
 * startPolling. startPolling posts pollOnce with no delay for a session's first query and 3000 ms
 * for each retry; pollOnce fetches on an IO thread and handles the answer on the main thread. "Y"
 * calls onSuccess, a login error fails at once with NOT_LOGIN, and any other answer or API failure
 * either retries or, after retryCount retries, fails with TIMEOUT_ERROR. attemptCount and
 * startTime carry state across one session, and each ending is tracked.
 */
package com.cytavel.allpay.sign.helper

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.cytavel.allpay.base.api.ServiceFactory2
import com.cytavel.allpay.sign.api.SignApi
import com.cytavel.allpay.sign.model.BalanceSignError
import com.cytavel.allpay.sign.model.api.GetBalanceSignResultRequest
import com.cytavel.allpay.sign.model.entity.BalanceSignResultData
import com.cytavel.allpay.sign.ubt.HBSignTrack
import com.cytavel.networking.http.core.callback.ApiResultObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference

/**
 * 余额签约查询辅助类
 */
class BalanceSignPoller(var activityReference: WeakReference<Activity>, var retryCount: Int) {
    private var handler: Handler? = null
    /**
     * Retries already made in this session; 0 means the next startPolling is the session's first
     * query.
     */
    private var attemptCount = 0
    private var startTime: Long = 0

    /**
     * 余额签约结果查询
     */
    private fun pollOnce(
        onSuccess: () -> Unit,
        onFailed: (Int, String?) -> Unit
    ) {
        val service = ServiceFactory2.createService(SignApi::class.java)
        service.getBalanceSignResult(GetBalanceSignResultRequest())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiResultObserver<BalanceSignResultData>() {
                override fun onApiSuccess(data: BalanceSignResultData) {
                    super.onApiSuccess(data)
                    // When the screen is gone, the answer is dropped with no callback or tracking
                    // and attemptCount keeps its value, so a later startPolling on this instance
                    // continues that count and the old startTime.
                    if (isActivityGone(activityReference)) {
                        return
                    }
                    // Example with retryCount 2: queries run at attemptCount 0, 1 and 2, about 0
                    // s, 3 s and 6 s after start, and a third non-"Y" answer reports TIMEOUT_ERROR
                    // with 3 queries tracked; with retryCount 0 there is a single query.
                    if ("Y" == data.signResult) {
                        // Tracked before attemptCount is reset so the recorded count matches the
                        // queries made.
                        trackResult(true)
                        onSuccess()
                        attemptCount = 0
                    } else if (attemptCount < retryCount) {
                        attemptCount++
                        startPolling(onSuccess, onFailed)
                    } else {
                        trackResult(false)
                        attemptCount = 0
                        onFailed(
                            BalanceSignError.TIMEOUT_ERROR.errorCode,
                            BalanceSignError.TIMEOUT_ERROR.errorMsg
                        )
                    }
                }

                // Login errors are not retried, however many attempts remain.
                override fun notLoginOrTokenInvalid() {
                    super.notLoginOrTokenInvalid()
                    if (isActivityGone(activityReference)) {
                        return
                    }
                    trackResult(false)
                    attemptCount = 0
                    onFailed(BalanceSignError.NOT_LOGIN.errorCode, BalanceSignError.NOT_LOGIN.errorMsg)
                }

                // API failures follow the same retry path as an answer other than "Y".
                override fun onApiFailed(code: Int, msg: String?) {
                    super.onApiFailed(code, msg)
                    if (isActivityGone(activityReference)) {
                        return
                    }
                    if (attemptCount < retryCount) {
                        attemptCount++
                        startPolling(onSuccess, onFailed)
                    } else {
                        trackResult(false)
                        attemptCount = 0
                        onFailed(
                            BalanceSignError.TIMEOUT_ERROR.errorCode,
                            BalanceSignError.TIMEOUT_ERROR.errorMsg
                        )
                    }
                }
            })
    }

    /**
     * 查询次数埋点
     */
    private fun trackResult(isSuccess: Boolean) {
        // Sends attemptCount+1 as the query count, the outcome as "True" or "False", and the
        // milliseconds since startTime as a string.
        HBSignTrack.trackResultInquireTime(
            "com.alphapay.authSignQuery",
            "013",
            attemptCount + 1,
            if (isSuccess) "True" else "False",
            (System.currentTimeMillis() - startTime).toString()
        )
    }

    fun startPolling(
        onSuccess: () -> Unit,
        onFailed: (Int, String?) -> Unit
    ) {
        // Created lazily on the main looper, so each query is posted from the main thread.
        if (handler == null) {
            handler = Handler(Looper.getMainLooper())
        }
        if (isActivityGone(activityReference)) {
            return
        }
        val delayMillis = (if (attemptCount == 0) 0 else 3000).toLong()
        if (attemptCount == 0) {
            // Set only on the first call of each session, so the tracked duration covers every retry.
            startTime = System.currentTimeMillis()
        }
        handler?.postDelayed(
            { pollOnce(onSuccess, onFailed) },
            delayMillis
        )
    }

    /**
     * A cleared reference, a destroyed activity and a finishing one all count as gone.
     */
    private fun isActivityGone(activityReference: WeakReference<Activity>): Boolean {
        val activity = activityReference.get()
        return activity == null || activity.isDestroyed || activity.isFinishing
    }
}
