/*
 * Binds one page to the event hub and turns its messages into advert interactions. After
 * subscribe, pushed messages arrive in onMessage and run an insert interaction that reports to the
 * dialog callback. dispatchEvent instead pulls a stored event for the page and runs a blocking
 * interaction after a delay. Entry points first check that the context's activity is alive, and
 * destruction unsubscribes.
 */
package com.cytavel.advertbundle.interact

import android.content.Context
import com.cytavel.advertbundle.ErrorCodes
import com.cytavel.advertbundle.interact.api.AdvertCallback
import com.cytavel.advertbundle.interact.api.AdvertDialog
import com.cytavel.advertbundle.interact.api.AdvertListener
import com.cytavel.advertbundle.interact.api.AdvertReceiver
import com.cytavel.advertbundle.interact.api.BlockingCallback
import com.cytavel.advertbundle.interact.factory.AdInteractFactory
import com.cytavel.advertbundle.model.MsgContentModel
import com.cytavel.advertbundle.utils.ActivityUtils
import com.cytavel.advertbundle.utils.LogUtils
import java.util.concurrent.ConcurrentHashMap

internal class AdvertReceiverImpl(context: Context, private val params: AdvertParams) : BaseLifecycle(context), AdvertReceiver, AdvertEventHub.EventListener2 {
    private val eventHub = AdvertEventHub.getInstance(context)
    private var pageId = ""
    /**
     * Event types currently in progress; a second dispatchEvent for the same type is ignored until
     * its interaction succeeds or fails.
     */
    private val pendingEvents = ConcurrentHashMap<String, MsgContentModel>()
    private var dialogCallback: AdvertCallback? = null
    private var blockingCallback: BlockingCallback? = null

    override fun setCallback(callback: AdvertCallback) {
        // Ignored on a destroyed activity, leaving earlier callbacks and page id unchanged.
        if (!ActivityUtils.isActivityNotDestroy(getContext())) return
        dialogCallback = callback
    }


    override fun subscribe(pageId: String) {
        if (!ActivityUtils.isActivityNotDestroy(getContext())) return
        this.pageId = pageId
        eventHub.addSubscription(pageId, this)
        LogUtils.debug("[$pageId] 订阅事件")
    }

    override fun unsubscribe(pageId: String) {
        // Callbacks are cleared first, so blocking results arriving later find blockingCallback
        // null and are not forwarded.
        dialogCallback = null
        blockingCallback = null
        this.pageId = ""
        eventHub.removeSubscription(pageId)
        LogUtils.debug("[$pageId] 取消订阅事件")
    }

    override fun dispatchEvent(eventType: String, delay: Long, callback: BlockingCallback) {
        val context = getContext()
        // A dead activity only triggers unsubscribeIfNeeded; the passed callback is never notified
        // in that case.
        if (!ActivityUtils.isActivityNotDestroy(context)) unsubscribeIfNeeded()
        else if (pendingEvents[eventType] != null) LogUtils.debug("$eventType 正在受理! 不需要频繁操作！")
        else {
            blockingCallback = callback
            // Uses the page id saved by subscribe, which is empty before subscribe and after
            // unsubscribe.
            val event = eventHub.loadMessage(pageId, eventType)
            if (event == null) {
                blockingCallback?.onFailure(ErrorCodes.UbtEvents.notFoundCode(), "\"$pageId\" 没有找到对应的事件 \"$eventType\"")
                LogUtils.debug("$eventType 没有可供受理的事件！")
            } else {
                pendingEvents[eventType] = event
                val worker = AdInteractFactory.createBlockInteraction(context!!, event, object : AdvertListener {
                    override fun onFailure(code: Int, msg: String) {
                        // Forwards to this call's callback only while a blocking callback is still
                        // set; the pending mark is cleared either way.
                        if (blockingCallback != null) callback.onFailure(code, msg)
                        pendingEvents.remove(eventType)

                        LogUtils.debug("$eventType 事件受理失败！[$code: $msg]")
                    }

                    override fun onSuccess(dialog: AdvertDialog) {
                        if (blockingCallback != null) callback.onSuccess(dialog)
                        pendingEvents.remove(eventType)
                        LogUtils.debug("$eventType 事件受理成功！")
                    }
                }, params)
                // No blocking handler: the pending mark is undone at once so this type can be
                // dispatched again.
                if (worker == null) {
                    pendingEvents.remove(eventType)
                    blockingCallback?.onFailure(ErrorCodes.UbtEvents.notFoundCode(), "\"$pageId\" 没有找到对应的阻塞事件处理程序 \"$eventType\"")
                } else worker.handle(event, delay)
            }
        }
    }


    /**
     * 指定页面展示普通事件
     */
    override fun onMessage(message: MsgContentModel) {
        val context = getContext()
        if (!ActivityUtils.isActivityNotDestroy(context)) {
            unsubscribeIfNeeded()
            return
        }
        LogUtils.debug("收到普通事件消息! 开始处理！")
        // When the factory returns null, the elvis branch reports not-found to the dialog
        // callback.
        AdInteractFactory.createInsertInteraction(context!!, message, object : AdvertListener {
            override fun onFailure(code: Int, msg: String) {
                LogUtils.debug("事件处理失败！[$code: $msg]")
                dialogCallback?.onFailure(code, msg)
            }

            override fun onSuccess(dialog: AdvertDialog) {
                LogUtils.debug("事件处理完成!")
                dialogCallback?.onSuccess(dialog)
            }
        }, params)?.handle(message) ?: dialogCallback?.onFailure(ErrorCodes.UbtEvents.notFoundCode(), "\"$pageId\" 没有找到对应的事件处理程序")
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtils.debug("AdvertReceiver onDestroy!")
        unsubscribeIfNeeded()
    }

    private fun unsubscribeIfNeeded() {
        // 仅在已设置回调时取消订阅
        if (dialogCallback != null) unsubscribe(pageId)
    }
}
