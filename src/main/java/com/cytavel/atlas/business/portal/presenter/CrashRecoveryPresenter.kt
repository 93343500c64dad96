/*
 * Counts consecutive launches that never reach a confirmed home-page start. Past a limit read from
 * the config center, it asks the caller to self-heal. All state lives in the crash_recovery_cache
 * preferences: a crash count that handleCrash() raises at each launch and reportAppStart() resets
 * after a delay, a recovery state, and the last start duration. When handleCrash() returns true,
 * the caller is expected to call finishRecovery() on the same instance. That call stores the state
 * that sends the next launch down the recovery path, then restarts the process. Background work
 * runs in one lazily created coroutine scope that clearCache() cancels.
 */
package com.cytavel.atlas.business.portal.presenter

import android.content.Context
import android.content.Intent
import android.os.Process
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.atlas.LaunchTimestamps
import com.cytavel.atlas.utils.TimeUtils
import com.cytavel.bundlelibrary.coroutine.CoroutineScopeHolder
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.publicbundle.storage.SharedPrefsHelper
import com.cytavel.router.Router
import com.cytavel.routerprotocol.service.homepage.HomeInitializer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 首页连续崩溃自愈处理
 *
 *   首页连续崩溃次数达到配置阈值时进行自愈：
 *   通知监听器、清理现场并重启应用。
 *   配置缺省或非法时不进行自愈。
 *
 */
class CrashRecoveryPresenter {

    /**
     * Set only when handleCrash() returns true. finishRecovery() writes it back as the crash
     * count, so the count is 0 if finishRecovery() runs first.
     */
    private var lastCrashCount: Int = 0
    private val cacheLazy = lazy { CoroutineScopeHolder() }

    // 缓存的崩溃限制值，-1 表示尚未读取
    private var cachedCrashLimit = -1

    private val cacheInstance: CoroutineScopeHolder
        get() = cacheLazy.value


    /**
     * 清理缓存数据
     */
    fun clearCache() {
        // Cancelling drops pending reports, including a delayed reportAppStart() that would
        // otherwise reset the crash count to 0.
        cacheInstance.cancel()
    }

    /**
     * 处理崩溃事件
     *
     * @param context 应用上下文
     * @return true 表示需要进行崩溃自愈，false 表示正常处理
     */
    fun handleCrash(context: Context): Boolean {
        // 开关关闭：不进行任何处理
        if (isCrashLimitDisabled()) {
            return false
        }

        // 已在恢复流程中，延迟确认启动结果后正常启动
        if (isRecovering(context)) {
            // A launch after a self-heal restart is not counted. reportAppStart() later marks it
            // recovered and clears the count.
            reportAppStart(context)
            return false
        }

        // 获取当前崩溃次数并递增
        val currentCount = readCrashCount(context)
        // The increment is saved before the outcome is known and is cleared only when
        // reportAppStart() finishes its delay, so a launch that crashes earlier leaves it raised.
        // Example with limit 5: a stored 4 becomes 5 and the call returns false; the next launch
        // reads 5, stores 6 and returns true.
        saveCrashCount(context, currentCount + 1)

        return if (currentCount >= getCrashLimit()) {
            // 达到阈值，准备自愈
            lastCrashCount = currentCount
            reportContinuousCrash(context, currentCount)
            true
        } else {
            // 未达到阈值，正常记录
            if (currentCount >= RECOVERY_THRESHOLD) {
                reportContinuousCrash(context, currentCount)
            }
            reportAppStart(context)
            false
        }
    }

    /**
     * 完成恢复流程
     * 清理现场、通知监听器、重置状态并重启应用
     */
    fun finishRecovery(context: Context) {
        TimeUtils.reset(context)

        // 通知监听器、标记恢复流程并重启应用
        notifyRecoveryListeners(context)
        // STATE_CRASHING and the pre-increment count must be saved before restartApp() kills the
        // process. This way the next launch takes the recovery path and reportAppStart() reports
        // the original count.
        saveRecoveryState(context, STATE_CRASHING)
        saveCrashCount(context, lastCrashCount)
        restartApp(context)
    }

    /**
     * 记录应用启动时间
     */
    fun recordStartTime(context: Context) {
        // Measured from the launch timestamps. reportAppStart() later uses it to size its
        // confirmation delay.
        val startDuration = LaunchTimestamps.createFinishedAt - LaunchTimestamps.baseAttachedAt
        cacheInstance.launch(Dispatchers.IO) {
            val originStartTime = readStartTimeDuration(context)
            // A value is written only if none is stored and it exceeds 500 ms, or if it differs
            // from the stored value by more than 500 ms. With 3000 stored, 3400 is ignored and
            // 3600 replaces it.
            if (originStartTime <= 0) {
                if (startDuration > 500L) {
                    openCache(context).putLong(START_TIME_DURATION_KEY, startDuration)
                }
            } else if (originStartTime > 0) {
                if (startDuration - originStartTime > 500L ||
                    startDuration - originStartTime < -500L
                ) {
                    openCache(context).putLong(START_TIME_DURATION_KEY, startDuration)
                }
            }
        }
    }

    private fun getCrashLimit(): Int {
        // 缓存值有效，直接返回
        if (cachedCrashLimit > 0) return cachedCrashLimit

        // A missing, non-numeric, zero or negative setting becomes NO_LIMIT. Because NO_LIMIT is
        // positive it is cached too, so the config is read at most once per instance.
        var limit = loadCrashLimit().takeIf { it > 0 } ?: NO_LIMIT

        // 读取 DCS 配置，缺省或非法时关闭自愈逻辑
        cachedCrashLimit = limit
        return limit
    }

    /**
     * 加载崩溃限制配置
     *
     * @return 解析后的配置值，缺省或非法时返回 NO_LIMIT
     */
    private fun loadCrashLimit(): Int {
        return ConfigCenterManager.getInstance()
            .getConfig("Platform")
            .getString("app_continuous_crash_limit", "")
            .let { limitStr ->
                if (limitStr.isNullOrEmpty()) {
                    NO_LIMIT
                } else {
                    try {
                        limitStr.toInt()
                    } catch (e: Exception) {
                        NO_LIMIT
                    }
                }
            }
    }

    /**
     * Every read and write goes through this one preferences file.
     */
    private fun openCache(context: Context): SharedPrefsHelper {
        return SharedPrefsHelper.getInstance(context, CRASH_RECOVERY_CACHE)
    }
    /**
     * 读取启动耗时
     */
    private fun readStartTimeDuration(context: Context): Long {
        return openCache(context).getLong(START_TIME_DURATION_KEY, 0L)
    }

    /**
     * 保存崩溃次数
     */
    private fun saveCrashCount(context: Context, count: Int) {
        openCache(context).putInt(CRASH_COUNT_KEY, count)
    }

    /**
     * 读取崩溃次数
     */
    private fun readCrashCount(context: Context): Int {
        return openCache(context).getInt(CRASH_COUNT_KEY, 0)
    }

    /**
     * 保存恢复流程状态
     *
     * @param state 恢复状态 (STATE_NORMAL, STATE_CRASHING, STATE_RECOVERED)
     */
    private fun saveRecoveryState(context: Context, state: Int) {
        openCache(context.getApplicationContext()).putInt(
            DO_RECOVERY_KEY,
            state,
        )
    }

    /**
     * 获取恢复流程状态
     *
     * @return 恢复状态
     */
    private fun getRecoveryState(context: Context): Int {
        return openCache(context.getApplicationContext()).getInt(
            DO_RECOVERY_KEY,
            STATE_NORMAL,
        )
    }

    /**
     * 检查是否已开启恢复流程标志
     *
     * @return true 表示正在执行恢复流程
     */
    private fun isRecovering(context: Context): Boolean {
        return getRecoveryState(context) == STATE_CRASHING
    }

    /**
     * 检查崩溃限制是否禁用
     *
     * @return true 表示禁用崩溃限制检测
     */
    private fun isCrashLimitDisabled(): Boolean {
        val crashLimit = getCrashLimit()
        // With the config "5" the limit is 5 and checks run. "2000" or any invalid value gives a
        // limit above 1000 and disables all handling.
        return crashLimit > 1000 || crashLimit == 0
    }

    /**
     * 延迟确认首页启动成功
     * 重置崩溃计数并上报启动成功事件
     *
     * @param context 应用上下文
     */
    private fun reportAppStart(context: Context) {
        cacheInstance.launch(Dispatchers.IO) {
            val startTimeDuration = readStartTimeDuration(context)
            // 延迟至上次启动耗时之后再确认
            if (startTimeDuration > 4000) {
                // For example, a stored duration of 5000 ms waits 7000 ms. Anything up to 4000 ms
                // waits 4000 ms.
                delay(startTimeDuration + 2000)
            } else {
                delay(4000)
            }
            // The count is read again after the delay, and both the recovery event and the event
            // tracked below report that value.
            val crashCount = readCrashCount(context)
            markRecoveryFixed(context, crashCount)
            saveCrashCount(context, 0)
            UbtTracker.getInstance().track(
                CustomUbtEvent("markAppStartAndDisplaySuccess", "platform").apply {
                    putBusinessInfo(CRASH_COUNT_PARAM, crashCount)
                },
            )
        }
    }

    /**
     * 上报连续崩溃事件到 APM
     *
     * @param crashCount 当前连续崩溃次数
     */
    private fun reportContinuousCrash(context: Context, crashCount: Int) {
        cacheInstance.launch(Dispatchers.IO) {
            HuskyAPM.saveCustomLog(
                CONTINUOUS_CRASH_EVENT,
                hashMapOf(
                    CRASH_COUNT_PARAM to crashCount.toString(),
                    LAST_START_DURATION_PARAM to readStartTimeDuration(context).toString(),
                ),
            )
        }
    }


    /**
     * 恢复启动成功标记
     * 在成功启动首页后调用，标识恢复已完成
     *
     * @param originCrashCount 原始崩溃计数（用于上报）
     */
    private fun markRecoveryFixed(context: Context, originCrashCount: Int) {
        // 若未处于恢复流程，无需上报
        if (!isRecovering(context)) return

        // Only STATE_CRASHING moves to STATE_RECOVERED. isRecovering() treats STATE_RECOVERED the
        // same as STATE_NORMAL.
        saveRecoveryState(context, STATE_RECOVERED)
        HuskyAPM.saveCustomLog(
            CRASH_FIX_EVENT,
            hashMapOf(CRASH_COUNT_PARAM to originCrashCount.toString()),
        )
    }

    /**
     * 通知恢复监听器执行后续初始化
     */
    private fun notifyRecoveryListeners(context: Context) {
        try {
            // Exceptions from the lookup or from any listener are swallowed, so finishRecovery()
            // still reaches the restart.
            val listeners = Router.getServices(HomeInitializer::class.java)
            if (listeners.isNullOrEmpty()) {
                return
            }
            listeners.forEach { listener ->
                listener.doInitInHome(context)
            }
        } catch (e: Exception) {
            // 忽略通知监听器过程中的异常
        }
    }

    /**
     * 重启应用并退出当前进程
     *
     * @param context 应用上下文
     */
    private fun restartApp(context: Context) {
        cacheInstance.launch {
            // 延迟 100ms 后重启
            delay(100)

            // 获取启动 Intent 并重新启动应用
            val launchIntent = context.packageManager.getLaunchIntentForPackage(context.packageName)
            // The process is killed after the 100 ms delay even when no launch intent exists.
            if (launchIntent != null) {
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                context.startActivity(launchIntent)
            }

            // 结束当前进程
            Process.killProcess(Process.myPid())
        }
    }

    companion object {
        /** 首页启动成功确认的最短延迟 (ms) */
        const val STARTUP_THRESHOLD_MS = 4000L

        /** 无限制标记值（当 DCS 配置缺省或非法时使用） */
        const val NO_LIMIT = Int.MAX_VALUE

        /** 连续崩溃达到此次数时上报 APM */
        const val RECOVERY_THRESHOLD = 3

        // ==================== 常量 - 存储 ====================

        const val CRASH_RECOVERY_CACHE = "crash_recovery_cache"
        const val DO_RECOVERY_KEY = "app_continuous_crash_do_recovery"
        const val START_TIME_DURATION_KEY = "app_start_time_duration"
        const val CRASH_COUNT_KEY = "homepage_continuous_crash_count"

        /** 恢复流程状态值 */
        const val STATE_NORMAL = 0
        /**
         * Only this state changes behaviour: it sends handleCrash() down the recovery path.
         */
        const val STATE_CRASHING = 1
        const val STATE_RECOVERED = 2

        /** APM 事件名称 */
        const val CONTINUOUS_CRASH_EVENT = "app_continuous_crash"
        const val CRASH_FIX_EVENT = "app_continuous_crash_fix"

        /** APM 上报参数键 */
        const val CRASH_COUNT_PARAM = "crashCount"
        const val LAST_START_DURATION_PARAM = "lastStartDuration"

    }
}
