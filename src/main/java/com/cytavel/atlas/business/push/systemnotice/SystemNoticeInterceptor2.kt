/*
 * Home-dialog interceptor that checks whether system notifications are enabled, reports that
 * state, and finishes its step by calling onHomeDialogAbort with a reason on every path. intercept
 * stores the callback and starts the check. When notifications are off, a coroutine reads a popup
 * interval in days from the config center and compares it with a timestamp kept in shared
 * preferences. No branch shows a dialog itself.
 */
package com.cytavel.atlas.business.push.systemnotice

import android.content.Context
import android.util.Log
import com.hello.pet.support.trace.TraceManager
import com.cytavel.atlas.utils.NotificationUtils
import com.cytavel.atlas.utils.TimeUtils
import com.cytavel.bundlelibrary.coroutine.CoroutineScopeHolder
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.UbtCustomEvent
import com.cytavel.publicbundle.storage.SharedPrefsHelper
import com.cytavel.routerprotocol.service.homepage.homedialog.HomeDialogCallback
import com.cytavel.routerprotocol.service.homepage.homedialog.HomeDialogInterceptor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat

class SystemNoticeInterceptor2 : HomeDialogInterceptor {

    /**
     * Overwritten on each intercept call, so only the latest caller's callback receives the
     * result.
     */
    private var callback: HomeDialogCallback? = null
    private var isRequiredRequestPermission = false

    companion object {
        /**
         * Key read from the "Platform" config; its value is parsed as a whole number of days.
         */
        private const val popupIntervalKey = "push_popup_interval"
        /**
         * Fallback in days when the config value is missing, null or not a number.
         */
        private const val defaultPopupInterval = 30
    }

    override fun intercept(context: Context, topApp: Any?, callback: HomeDialogCallback) {
        this.callback = callback
        val scopeHolder = CoroutineScopeHolder()
        handlePushPermission(context, scopeHolder)
    }

    private fun trackSystemNoticeSwitchPageView(context: Context) {
        //首页打点
        UbtTracker.getInstance().track(PageViewEvent("platform", "apphomapage"))
        // Writes the same preferences file and key that handlePushPermission reads as lastTime.
        SharedPrefsHelper.getInstance(context, "sp_system_notice_switch")
            .putLong("key_sp_system_notice_switch_config_cache_time", System.currentTimeMillis())
    }
    
    /**
     * 处理推送权限检查和控制逻辑
     * 检查通知权限状态，已开启或距上次弹出未超过配置间隔时中止弹窗
     */
    private fun handlePushPermission(context: Context, scopeHolder: CoroutineScopeHolder) {
        val enabled = NotificationUtils.isEnabled(context)
        // 记录推送状态
        reportPushStatus(enabled)
        if (!enabled) {
            // Only the disabled case needs the interval, so the coroutine is launched only there.
            scopeHolder.launch {
                // 读取弹出间隔配置
                val interval = try {
                    // A non-numeric value makes toInt throw NumberFormatException, which the catch
                    // below turns into 30.
                    withContext(Dispatchers.IO) {
                        ConfigCenterManager.getInstance()
                            .getConfig("Platform")
                            .getString(popupIntervalKey, "30")?.toInt()
                            ?: defaultPopupInterval
                    }
                } catch (e: Exception) {
                    defaultPopupInterval
                }

                // The default of 0 means no time has ever been stored.
                val lastTime = SharedPrefsHelper.getInstance(context, "sp_system_notice_switch")
                    .getLong(
                        "key_sp_system_notice_switch_config_cache_time",
                        0L
                    )

                // lastTime 为 0 时不检查时间间隔
                if (lastTime != 0L) {
                    // Example with interval 30: lastTime 10 days ago gives abs(10) <= 30 and
                    // aborts with the interval reason; 40 days ago falls through to the "未展示弹窗"
                    // abort.
                    val diffDays = TimeUtils.getDiffDays(SimpleDateFormat(), lastTime)
                    // 间隔未超过配置时间时中止弹窗
                    if (kotlin.math.abs(diffDays) <= interval) {
                        callback?.onHomeDialogAbort("弹出的时间间隔小于配置中心的时间")
                        return@launch
                    }
                }
                // Otherwise no pop-up is shown, so the chain is told to go on.
                callback?.onHomeDialogAbort("未展示弹窗")
            }
        } else {
            // Notifications are already on, so the chain is told to move on.
            callback?.onHomeDialogAbort("已允许")
        }
    }


    /**
     * 上报推送权限申请点击事件
     * @param isAllow 点击状态
     */
    private fun trackPermissionClick(isAllow: String) {
        // The state sent is whatever string the caller passes.
        val event = ClickButtonEvent("platform", "apphomapage", "push_popup_clickbutton")
        event.putAllBusinessInfo(HashMap<String, String>().apply {
            put("state", isAllow)
        })
        UbtTracker.getInstance().track(event)
    }

    /**
     * 上报推送状态变化事件
     * @param openStatus 推送开关状态，true表示已开启，false表示已关闭
     */
    private fun reportPushStatus(openStatus: Boolean) {
        // The state is reported on every intercept, before any interval check.
        Log.d("pet-push", "openResult_app_push_state1 openStatus = " + openStatus)
        TraceManager.trackAppPushState(openStatus)
        val customEvent =
            UbtCustomEvent("market_push_authority_status", "market")
        // true is sent as "open" and false as "close".
        customEvent.putBusinessInfo("status", if (openStatus) "open" else "close")
        UbtTracker.getInstance().track(
            customEvent
        )
    }
}
