/*
 * Measures how long the scan page stays open and, when the page is left, asks the action service
 * to trigger the home-page push. Pages call reportPageIn, reportPageOut or reportReset. Each sends
 * an action with a type parameter through ActionService, and this interceptor claims that action
 * key and then records or reads a shared timestamp. Call order matters: a pageOut without an
 * earlier pageIn measures from the reset value of zero.
 */
package com.cytavel.platform.scan.kernal.pagestay

import android.content.Context
import android.os.Bundle
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.router.Router
import com.cytavel.routerprotocol.service.homepage.action.ActionInterceptor
import com.cytavel.routerprotocol.service.homepage.action.ActionRequest
import com.cytavel.routerprotocol.service.homepage.action.ActionService

/**
 * 用来捕获扫码页的回退和进入时间，用来控制进入首页的Push主动触发
 */

class ScanPageStayAction : ActionInterceptor {

    override fun onInterceptAction(context: Context?, request: ActionRequest?): Boolean {
        return request?.getActionKey() == KEY_ACTION_SCAN_PAGE_STAY
    }

    override fun onReceivedAction(
        context: Context?,
        request: ActionRequest?,
        actionService: ActionService
    ) {
        val type = request?.getParams()?.getString(KEY_PARMA_TYPE)
        val stamp = System.currentTimeMillis()
        // A missing or unknown type matches no branch and is ignored.
        when (type) {
            KEY_PARMA_PAGEIN -> lastTimeStamp = stamp
            KEY_PARMA_PAGEOUT -> {
                val stayLength = stamp - lastTimeStamp
                // With the bounds 0 and Long.MAX_VALUE, any non-negative stay passes: pageIn at
                // 1000 and pageOut at 4000 gives 3000 and fires the push. Only a negative length,
                // from an out stamp earlier than the in stamp, is skipped.
                if (stayLength in MIN_STAY_LENGTH until MAX_STAY_LENGTH) {
                    actionService.invokeAction(
                        context,
                        ActionRequest().setActionKey(KEY_ACTION_HOME_PAGE)
                    )
                }
            }
            // After a reset, a pageOut measures from zero, which still lands in range and fires
            // the push.
            KEY_PARMA_REST -> lastTimeStamp = MIN_STAY_LENGTH.toLong()
        }

    }

    companion object {
        const val KEY_ACTION_SCAN_PAGE_STAY = "key_action_scan_page_stay"
        const val KEY_PARMA_TYPE = "type"
        const val KEY_PARMA_PAGEIN = "pageIn"
        const val KEY_PARMA_PAGEOUT = "pageOut"
        const val KEY_PARMA_REST = "reset"
        const val KEY_ACTION_HOME_PAGE = "key_home_page_push_display"
        const val MIN_STAY_LENGTH = 0
        const val MAX_STAY_LENGTH = Long.MAX_VALUE
        /**
         * This timestamp sits in the companion, so every interceptor instance and every call
         * shares it for the life of the process.
         */
        private var lastTimeStamp = MIN_STAY_LENGTH.toLong()

        /**
         * If no ActionService is registered, the entry time is not recorded, but the expose event
         * is still tracked.
         */
        fun reportPageIn(context: Context?) {
            Router.getService(ActionService::class.java)?.let {
                it.invokeAction(
                    context,
                    ActionRequest().setActionKey(KEY_ACTION_SCAN_PAGE_STAY)
                        .setParams(Bundle().apply { putString(KEY_PARMA_TYPE, KEY_PARMA_PAGEIN) })
                )
            }
            UbtTracker.getInstance().track(
                ExposeEvent(
                    "platform",
                    "APP_扫码开锁页",
                    "platform_scan_back",
                    "platform_scan_back",
                    1
                )
            )
        }

        /**
         * Also tracks a back-button click on the same page identifier.
         */
        fun reportPageOut(context: Context?) {
            Router.getService(ActionService::class.java)?.let {
                it.invokeAction(
                    context,
                    ActionRequest().setActionKey(KEY_ACTION_SCAN_PAGE_STAY)
                        .setParams(Bundle().apply { putString(KEY_PARMA_TYPE, KEY_PARMA_PAGEOUT) })
                )
            }
            UbtTracker.getInstance().track(
                ClickButtonEvent(
                    "platform",
                    "APP_扫码开锁页",
                    "platform_scan_back"
                )
            )
        }

        /**
         * Only resets the timestamp; no tracking event is sent.
         */
        fun reportReset(context: Context?) {
            Router.getService(ActionService::class.java)?.let {
                it.invokeAction(
                    context,
                    ActionRequest().setActionKey(KEY_ACTION_SCAN_PAGE_STAY)
                        .setParams(Bundle().apply { putString(KEY_PARMA_TYPE, KEY_PARMA_REST) })
                )
            }
        }
    }

}
