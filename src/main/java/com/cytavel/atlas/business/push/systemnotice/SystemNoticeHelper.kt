/*
 * Decides whether the notification-permission popup may show, based on a cooldown, and always
 * answers through the stored callback. intercept saves the callback and starts the check. The
 * check reports push status first. If notifications are off, it compares the time saved in shared
 * preferences with an interval, and each branch ends in onIntercept with a reason string.
 */
package com.cytavel.atlas.business.push.systemnotice

import android.content.Context
import android.util.Log
import com.hello.pet.support.ubt.PetRecTraceManager
import com.cytavel.atlas.utils.DataCleanUtil
import com.cytavel.atlas.utils.NotificationUtils
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogCallback
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogHandler
import java.text.SimpleDateFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SystemNoticeHelper : IHomeDialogHandler {

    /**
     * Replaced on every intercept and read later inside the coroutine, so the result goes to the
     * most recent callback.
     */
    private var callback: IHomeDialogCallback? = null

    private var noticeEnabled = false

    companion object {

        private const val popupIntervalKey = "push_popup_interval"

        /**
         * Fallback interval when the fetched value is null or fails to parse as an Int.
         */
        private const val defaultIntervalSeconds = 30

    }


    /**
     * A fresh CoroutineSupport is created per call, and the callback is stored first so the
     * asynchronous branch can reach it.
     */
    override fun intercept(context: Context, data: Any?, callback: IHomeDialogCallback) {
        this.callback = callback
        checkSystemNoticeSwitch(context, CoroutineSupport())
    }

    /**
     * Writes current epoch millis under the same preferences file and key that the cooldown check
     * reads, so later checks measure the gap from this moment.
     */
    private fun recordSystemNoticeCheck(context: Context) {

        HiUBT.getInstance().track(PageViewEvent("platform", "apphomapage"))

        SPHandle.getInstance(context, "sp_system_notice_switch")
            .putLong("key_sp_system_notice_switch_config_cache_time", System.currentTimeMillis())

    }

    private fun checkSystemNoticeSwitch(context: Context, cs: CoroutineSupport) {
        //检测通知权限是否打开
        val isOpen = NotificationUtils.isNotificationEnabled(context)
        //上报推送状态
        reportPushAuthorityStatus(isOpen)
        //判断是否未开启授权通知，
        if (!isOpen) {
            // Only the permission-off path runs in a coroutine, so its answer arrives later than
            // the other branch's.
            cs.launch {
                var time: Int
                try {
                    //从配置中心获取弹窗间隔时间
                    val configTimeInterval: String? = withContext(Dispatchers.IO) {
                        null
                    }
                    time = if (configTimeInterval != null) {
                        configTimeInterval.toInt()
                    } else {
                        defaultIntervalSeconds
                    }
                } catch (e: Exception) {
                    // Also catches a NumberFormatException from toInt.
                    time = defaultIntervalSeconds
                }


                val data = SPHandle.getInstance(context, "sp_system_notice_switch")
                    .getLong("key_sp_system_notice_switch_config_cache_time", 0L)
                // Zero is the getLong default and means no time was recorded, so the interval
                // check is skipped. Example: an absolute difference of 20 against an interval of
                // 30 takes the early return, while 45 falls through.
                if (data != 0L) {
                    //获取本地上次弹出时间与现在的时间差
                    val spen = Math.abs(DataCleanUtil.getTimeDifference(SimpleDateFormat(), data))
                    //满足时间差就拦截
                    if (spen <= time) {
                        callback?.onIntercept("弹出的时间间隔小于配置中心的时间")
                        return@launch
                    }
                }
                // Otherwise no pop-up is shown, so the chain is told to go on.
                callback?.onIntercept("未展示弹窗")
            }
        } else {
            callback?.onIntercept("已允许")
        }
    }

    /**
     * 上报弹窗点击事件
     */
    private fun reportPopupClick(type: String) {
        HiUBT.getInstance().track(ClickButtonEvent("platform", "apphomapage", "push_popup_clickbutton").apply {
            putAllBusinessInfo(HashMap<String, String>().apply {
                put("state", type)
            })
        })
    }

    /**
     * 上传推送是否开启
     */
    private fun reportPushAuthorityStatus(isOpen: Boolean) {
        // Reports the state three ways: a debug log, the trace manager and a point event with
        // status open or close.
        Log.d("pet-push", "openResult_app_push_state1 openStatus = $isOpen")
        PetRecTraceManager.updatePushStatus(isOpen)
        val event = BasePointUbtEvent("market_push_authority_status", "market")
        event.putBusinessInfo("status", if (isOpen) "open" else "close")
        HiUBT.getInstance().trackPoint(event)
    }
}
