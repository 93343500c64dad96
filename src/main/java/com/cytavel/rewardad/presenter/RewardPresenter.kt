/*
 * Drives one reward request end to end: requestReward arms a 10-second timeout and launches
 * createOrder, which asks the server for an order, copies its SDK type and slot id into the
 * session's ad slot, stores it in orderMap and calls loadRewardAd. The loader's callbacks show the
 * ad once it is ready, then on a positive reward signal send a notify request whose outcome
 * reaches the view through onRewardResult. The requesting flag blocks new requests until the
 * timeout, failSession, onAdLoaded or cancel clears it. timeoutFlags and the main-thread handler
 * share per-session timeout state: once a session times out, every later order or load callback
 * that checks isTimedOut is ignored.
 */
package com.cytavel.rewardad.presenter

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.cytavel.bundlelibrary.coroutine.CoroutineScopeHolder
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.rewardad.RewardAdFactory
import com.cytavel.rewardad.util.RequestThrottle
import com.cytavel.rewardad.ext.log
import com.cytavel.rewardad.loader.AdLoadCallback
import com.cytavel.rewardad.loader.RewardVideoAdLoader
import com.cytavel.rewardad.service.api.RewardApi
import com.cytavel.rewardad.service.request.HBOrderRequest
import com.cytavel.rewardad.service.request.HBRewardRequest
import com.cytavel.rewardad.service.response.HBOrderEntity
import java.lang.ref.WeakReference
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.launch

class RewardPresenter(
    private val view: PresenterContract.View,
    context: Activity
) : PresenterContract.Presenter {

    /**
     * Coroutine scope for the order and notify requests; createOrder treats its cancellation as a
     * silent stop rather than a failure.
     */
    private val scope = CoroutineScopeHolder()
    /**
     * Held weakly so the presenter does not keep the Activity alive; each use re-reads it and
     * fails with -1002 when it is gone or finishing.
     */
    private val activityRef = WeakReference(context)
    /**
     * Order for each session, written in createOrder before loading and read by loadRewardAd,
     * whose callbacks reuse its order number for the notify request.
     */
    private val orderMap = ConcurrentHashMap<RewardSession, HBOrderEntity>()
    /**
     * True from startTimeout until a failure, a timeout, onAdLoaded or cancel; while it is set,
     * requestReward ignores new calls.
     */
    private var requesting = AtomicBoolean(false)

    private val messageWhat = 1
    /**
     * Per-session timeout state: false while a timeout is armed, true after it fired; isTimedOut
     * reports only the true state.
     */
    private var timeoutFlags = ConcurrentHashMap<RewardSession, Boolean>()
    /**
     * Bound to the main looper, so onTimeoutTask runs on the main thread.
     */
    private var handler = Handler(Looper.getMainLooper())
    /**
     * Budget for the whole chain from requestReward until onAdReady cancels it, covering both
     * order creation and ad loading.
     */
    private var timeoutMillis = 10000L

    /**
     * Passing null removes every pending handler message, so all armed timeouts are dropped, not
     * only the current session's.
     */
    override fun cancel() {
        scope.cancel()
        requesting.set(false)
        cancelTimeout(null)
    }

    /**
     * A rejected call only logs; the view gets no callback, so a request made while one is running
     * or inside the throttle window produces no result at all.
     */
    override fun requestReward(session: RewardSession) {
        if (requesting.get() || RequestThrottle.isTooFrequent(time = 1000)) {
            log("请求太频繁")
            return
        }
        session.onRequestStart()
        // Armed before launching, so requesting is already true when requestReward returns.
        startTimeout(session)
        scope.launch { createOrder(session) }
    }

    private suspend fun createOrder(session: RewardSession) {
        log("开始创建订单")
        try {
            val request = HBOrderRequest.create(session.adSlot)
            val call = RewardApi.instance.service().create(request)
            val response = call.awaitHiResponse()
            // A response arriving after the timeout fired is dropped, because onTimeout has
            // already reported the failure.
            if (isTimedOut(session)) return
            // Success needs a success flag, a body and a body that passes isValid; anything else
            // goes to the -1001 branch carrying the server message.
            if (response.isSuccess && response.data != null && response.data.isValid) {
                val orderEntity: HBOrderEntity = response.data
                session.onOrderCreated(orderEntity)
                val context = activityRef.get()
                if (context == null || context.isFinishing) {
                    failSession(session, -1002, "context 被释放")
                    session.onOrderFailed(-1002, "context 被释放")
                    return
                }
                // The slot is rewritten from the order before loading because
                // RewardAdFactory.createLoader receives session.adSlot; a null advertCode throws
                // here and ends in the catch branch as -1001.
                session.adSlot.sdkType = orderEntity.parseSDKType()
                session.adSlot.slotId = orderEntity.advertCode!!
                orderMap[session] = orderEntity
                session.onAdConfigured()
                loadRewardAd(session)
            } else {
                orderMap.remove(session)
                failSession(session, -1001, "订单创建失败[${response.msg}]")
                session.onOrderFailed(-1001, "订单创建失败[${response.msg}]")
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            // Coroutine cancellation from cancel() arrives as this exception type on the JVM and
            // is swallowed without reporting a failure.
            if (e !is CancellationException) {
                failSession(session, -1001, e.message.toString())
                session.onOrderFailed(-1001, e.message.toString())
            }
        }
    }

    /**
     * Returns null when the session timed out, the Activity is gone or no order is stored; each of
     * these except the timeout also reports a failure.
     */
    private fun loadRewardAd(session: RewardSession): RewardVideoAdLoader? {
        if (isTimedOut(session)) return null
        val context = activityRef.get()
        if (context == null || context.isFinishing) {
            session.onAdLoadFailed(-1002, "context 被释放")
            failSession(session, -1002, "context 被释放")
            return null
        }

        // Captured here so the callbacks below can still send the notify request for this order
        // after loading.
        val orderEntity = orderMap[session] ?: run {
            session.onOrderFailed(-1001, "加载激励视频时，检查订单失败")
            failSession(session, -1001, "加载激励视频时，检查订单失败")
            return null
        }

        session.onAdLoadStart()

        val loader = RewardAdFactory.createLoader(context, session.adSlot)
        loader.loadAd(object : AdLoadCallback.EmptyAdLoadCallback() {
            override fun onAdLoaded() {
                super.onAdLoaded()
                // Loading clears requesting but leaves the timeout armed; it is cancelled only in
                // onAdReady, so a late ready signal still times out.
                if (isTimedOut(session)) return
                requesting.set(false)
                session.onAdLoaded()
            }

            override fun onMuteChanged(muted: Boolean) {
                super.onMuteChanged(muted)
                // The muted flag is passed on as the reward verdict: true sends the notify request
                // for this order, false reports -1003 to the view without contacting the server.
                session.onRewardVerify(muted)
                if (muted) {
                    sendRewardMq(session, orderEntity)
                } else {
                    view.onRewardResult(false, -1003, "激励视频权益下发失败")
                }
            }

            override fun onVideoStarted() {
                super.onVideoStarted()
                session.onVideoStarted()
            }

            override fun onAdError(errorCode: Int, errorMessage: String?) {
                super.onAdError(errorCode, errorMessage)
                // Reported as -1004 with the SDK values embedded: errorCode 3 and errorMessage "no
                // fill" end in a message containing "[3: no fill]".
                if (isTimedOut(session)) return
                session.onAdLoadFailed(-1004,"激励视频加载失败 [${errorCode}: ${errorMessage}]")
                failSession(
                    session,
                    -1004,
                    "激励视频加载失败 [${errorCode}: ${errorMessage}]"
                )
            }

            override fun onAdClosed() {
                super.onAdClosed()
                session.onAdClosed()
                view.onAdClosed()
            }

            override fun onAdReady() {
                super.onAdReady()
                if (isTimedOut(session)) return
                val context = activityRef.get()
                if (context == null || context.isFinishing) {
                    session.onAdLoadFailed(-1002, "context 被释放")
                    failSession(session, -1002, "context 被释放")
                    return
                }
                // Cancelled before showing so the timeout cannot fire while the video plays.
                cancelTimeout(session)
                session.beforeShowAd()
                loader.showAd(context)
                view.onAdShown()
                session.afterShowAd()
            }

            override fun onVideoCompleted() {
                super.onVideoCompleted()
                // Asks the view to re-check the reward state; it does not wait for a notify
                // request that onMuteChanged may have started.
                view.onRewardCheck()
            }

        })
        return loader
    }

    /**
     * Only a success response reports rewarded=true; server errors and exceptions both report
     * -1005 to the view and to the session.
     */
    private fun sendRewardMq(session: RewardSession, orderEntity: HBOrderEntity) {
        scope.launch {
            try {
                val request = HBRewardRequest.create(session.adSlot)
                request.setOrderNo(orderEntity.orderNo)
                val call = RewardApi.instance.service().notifyReward(request)
                val response = call.awaitHiResponse()
                if (response.isSuccess) {
                    view.onRewardResult(true, 0, "任务MQ通知成功")
                } else {
                    val msg = response.msg
                    val builder = StringBuilder()
                    // With code 500 and msg "busy" the text is "500:busy"; a null or blank msg
                    // gives "500:" followed by the fixed failure text.
                    if (!msg.isNullOrBlank()) {
                        builder.append(response.code).append(':').append(response.msg)
                    } else {
                        builder.append(response.code).append(":任务MQ通知失败")
                    }
                    val msgRes = builder.toString()
                    view.onRewardResult(false, -1005, msgRes)
                    session.onRewardNotifyFailed(-1005, msgRes)
                    log("send MQ failed: [-1005, $msgRes]")
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                view.onRewardResult(false, -1005, e.message.toString())
                session.onRewardNotifyFailed(-1005, e.message.toString())
                log("send MQ failed Exception: [-1005, ${e.message}]")
            }
        }
    }

    /**
     * Shared failure exit for -1001 order, -1002 released Activity, -1004 ad error and -1007
     * timeout: it stops this session's timeout and frees the request slot before telling the view.
     */
    private fun failSession(session: RewardSession, code: Int, message: String?) {
        cancelTimeout(session)
        requesting.set(false)
        view.onLoadFailed(code, message)
    }

    private fun isTimedOut(session: RewardSession): Boolean {
        // A session that never armed a timeout, or whose entry was cleared, reads as not timed
        // out.
        return timeoutFlags[session] == true
    }

    private fun onTimeout(session: RewardSession) {
        session.onOrderFailed(-1007, "请求超时!")
        failSession(session, -1007, "请求超时!")
    }

    private fun onTimeoutTask(session: RewardSession) {
        log("超时!")
        // Set first, so any callback that checks isTimedOut from this point on is ignored.
        timeoutFlags[session] = true
        requesting.set(false)
        onTimeout(session)
    }

    private fun startTimeout(session: RewardSession) {
        log("开启超时任务监听 [$timeoutMillis]")
        requesting.set(true)
        // Setting false replaces any earlier true for the same session and re-enables its
        // callbacks.
        timeoutFlags[session] = false
        // The session is the message token so cancelTimeout can remove it per session
        Message.obtain(handler) { onTimeoutTask(session) }
            .apply {
                obj = session
                what = messageWhat
            }
            .also { handler.sendMessageDelayed(it, timeoutMillis) }
    }

    private fun cancelTimeout(session: RewardSession?) {
        log("取消超时任务监听 [$timeoutMillis]")
        // Only cancel() passes null, which removes every handler message; a session removes only
        // that session's timeout message.
        if (session != null) {
            handler.removeMessages(messageWhat, session)
            // Cleared unless the session timed out, so late callbacks after a timeout are still dropped.
            timeoutFlags.remove(session, false)
        } else {
            handler.removeCallbacksAndMessages(null)
        }
    }

}
