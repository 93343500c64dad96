/*
 * Sends home-page popup queue events to UbtTracker and mirrors them to ErrorLogger, keeping timing
 * and count state in a companion object shared by every caller. trackRequestStart sets the round's
 * start time and trackDataStart marks each item's step start. trackShown, trackDismissed and
 * trackAbort report the time since both anchors through sendPopupEvent. trackEvent and reportError
 * send custom events keyed by dialogKey instead.
 */
package com.cytavel.routerprotocol.service.homepage.homedialog

import com.cytavel.android.component.logger.core.ErrorLogger
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.UbtCustomEvent
import com.cytavel.routerprotocol.service.homepage.dialogKey
import com.cytavel.routerprotocol.service.homepage.errorKey
import com.cytavel.routerprotocol.service.homepage.homedialog.model.HomeDialogEntity

/**
 * 首页弹窗队列埋点追踪器。
 *
 * 集中管理弹窗队列流转过程中的打点，涵盖以下阶段：
 *  - 数据请求开始 / 数据分发开始：队列启动与弹窗展示节奏。
 *  - 弹窗正显示：拦截器同意展示。
 *  - 弹窗结束 / 忽略：正常结束或被中止；以及异常上报。
 *  - 计时状态管理：[lastStepTime] / [stepStartTime] 记录两个时间锚点，
 *    用于计算 popup_during 与 popup_total_during 字段。
 *  - 展示计数 [popupCount]：每次 [trackShown] 加一，随 popup_count 字段上报。
 */
class HomeDialogTracker {

    companion object {

        /** 请求开始的时间戳，用于计算 popup_total_during（从请求到当前事件的总时长）。 */
        private var lastStepTime: Long = 0

        /** 当前弹窗分发的起始时间戳，用于计算 popup_during（仅当前步骤耗时）。 */
        private var stepStartTime: Long = 0

        /** 当前一轮队列中已展示的弹窗数量，每次 [trackShown] 递增，[trackRequestStart] 时重置为 0。 */
        private var popupCount: Int = 0

        /** 数据请求开始：重置计时锚点，并清零 popupCount。 */
        fun trackRequestStart() {
            ErrorLogger.log("homedialog","开始请求数据")
            // The event is sent with zero durations before the anchor is set, so it carries no
            // timing from an earlier round.
            sendPopupEvent(null, "开始请求数据", null, 0, 0)
            // Until this runs, lastStepTime is 0, and every total duration equals the current
            // epoch time in milliseconds.
            lastStepTime = System.currentTimeMillis()
            popupCount = 0
        }

        /**
         * 数据准备完成，即将进入拦截器展示阶段。
         * 用当前时刻刷新 [stepStartTime]，作为本步骤计时起点。
         */
        fun trackDataStart(entity: HomeDialogEntity?) {
            ErrorLogger.log("homedialog",  "${entity?.popupWindowType} 分发数据")
            // Both durations are measured from the request start here. Example: a request at 1000
            // ms and a data start at 1300 ms give popup_during 300 and popup_total_during 300, and
            // stepStartTime then becomes 1300.
            sendPopupEvent(
                entity, "开始数据", null,
                System.currentTimeMillis() - lastStepTime,
                System.currentTimeMillis() - lastStepTime
            )
            stepStartTime = System.currentTimeMillis()
        }

        /**
         * 弹窗被中止。
         * [reason] 写入 popup_abort_reason 字段。
         */
        fun trackAbort(entity: HomeDialogEntity?, reason: String?) {
            ErrorLogger.log("homedialog",  "${entity?.popupWindowType} onABort, 原因: $reason")
            // Continuing the example, an abort at 1450 ms reports popup_during 150 and
            // popup_total_during 450.
            sendPopupEvent(
                entity, "忽略展示", reason,
                System.currentTimeMillis() - stepStartTime,
                System.currentTimeMillis() - lastStepTime
            )
        }

        /**
         * 拦截器回调 shown，弹窗展示成功。
         * 递增 [popupCount]，计算展示耗时并上报。
         */
        fun trackShown(entity: HomeDialogEntity?) {
            ErrorLogger.log("homedialog",  "${entity?.popupWindowType} 正显示...")
            // Incremented before sending, so the first shown dialog of a round reports popup_count
            // 1.
            popupCount++
            sendPopupEvent(
                entity, "确认展示", null,
                System.currentTimeMillis() - stepStartTime,
                System.currentTimeMillis() - lastStepTime
            )
        }

        /**
         * 拦截器回调 onDisappear，弹窗展示完毕并消失。
         * 上报总耗时（popup_total_during）。
         */
        fun trackDismissed(entity: HomeDialogEntity?) {
            ErrorLogger.log("homedialog",  "${entity?.popupWindowType} onDisappear")
            // stepStartTime is not reset here; the next trackDataStart does that.
            sendPopupEvent(
                entity, "结束展示", null,
                System.currentTimeMillis() - stepStartTime,
                System.currentTimeMillis() - lastStepTime
            )
        }

        /**
         * 构造并上报弹窗队列事件。
         *
         * @param entity     当前处理的弹窗实体，为 null 时不写入 businessInfo 中的弹窗字段
         * @param state      事件状态（开始请求数据/开始数据/确认展示/结束展示/忽略展示）
         * @param errorMsg   中止原因，仅在 state 为「忽略展示」时写入
         * @param popupDuring 当前步骤耗时
         * @param totalDuring 从请求到当前事件的累计耗时
         */
        fun sendPopupEvent(
            entity: HomeDialogEntity?,
            state: String,
            errorMsg: String? = null,
            popupDuring: Long,
            totalDuring: Long
        ) {
            val event = ExposeEvent(
                "platform",
                "app_home_new",
                "platform_popup",
                "platform_popup",
                1
            )
            // Without an entity, none of the popup_key, popup_order or popup_type fields are
            // written.
            entity?.let {
                event.putBusinessInfo("popup_key", it.popupWindowType)
                event.putBusinessInfo("popup_order", it.weight)
                event.putBusinessInfo("popup_type", if (it.showIfExist) "是" else "否")
            }
            // State strings are compared by content, so callers that pass the same literal text as
            // these constants match.
            if (STATE_IGNORED == state) {
                // A null reason is written as an empty string.
                event.putBusinessInfo("popup_abort_reason", errorMsg ?: "")
            }
            if (STATE_CONFIRMED == state) {
                event.putBusinessInfo("popup_count", popupCount)
            }
            event.putBusinessInfo("popup_state", state)
            // popup_time and both durations are sent as strings, while popup_order and popup_count
            // keep their own types.
            event.putBusinessInfo("popup_time", System.currentTimeMillis().toString())
            event.putBusinessInfo("popup_during", popupDuring.toString())
            event.putBusinessInfo("popup_total_during", totalDuring.toString())
            UbtTracker.getInstance().track(event)
        }

        private const val STATE_REQUESTING: String = "开始请求数据"
        private const val STATE_DATA_START: String = "开始数据"
        private const val STATE_CONFIRMED: String = "确认展示"
        private const val STATE_ENDED: String = "结束展示"
        private const val STATE_IGNORED: String = "忽略展示"

        fun trackEvent(point: String, tag: String? = null) {
            // The tag goes into the msg param only when it is non-null.
            val event = UbtCustomEvent(point, dialogKey)
            tag?.let { event.putParam("msg", it) }
            UbtTracker.getInstance().track(event)
        }

        fun reportError(code: String?, e: Throwable) {
            val event = UbtCustomEvent(dialogKey, errorKey)
            // A null code becomes an empty dialogSceneKey, and the exception message is passed as
            // is, even when null.
            event.putParam("dialogSceneKey", code ?: "")
            event.putParam("msg", e.message)
            UbtTracker.getInstance().track(event)
        }
    }
}
