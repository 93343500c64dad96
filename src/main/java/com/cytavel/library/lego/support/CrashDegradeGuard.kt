/*
 * Tracks how often one module crashes in each numbered stage and turns repeated crashes into
 * degrade decisions for a page. Each instance records crashes per stage as a "count|timestamp"
 * string in the page's SharedPreferences and reports every crash event. The companion object reads
 * those records back per page to build ignore lists, resolving the limit and cooldown hours from
 * engine config once and caching them. It also shows a warning dialog in debug environments. Stage
 * codes used here are 1 init, 2 bind, 3 render and 5 create.
 */
package com.cytavel.library.lego.support

import android.app.AlertDialog
import android.content.Context
import android.content.ContextWrapper
import android.content.SharedPreferences
import com.cytavel.library.lego.EngineHolder
import com.cytavel.library.lego.utils.ExposeLogger
import com.cytavel.library.lego.utils.LegoLogger
import com.cytavel.publicbundle.storage.SharedPrefsHelper

/**
 * 崩溃降级持久化器，记录单个模块在给定阶段的崩溃次数和最近时间，<br/>
 * 达到一定阈值后执行降级策略：暂存忽略列表、弹出提示、上报监控，并在冷却期结束后自动恢复。
 *
 * @param context    当前上下文 <br/>
 * @param moduleKey  模块标识，用于构造存储键名 <br/>
 * @param moduleName 模块名称，用于日志展示 <br/>
 * @param pageKey    页面标识，用于存储隔离 <br/>
 */
class CrashDegradeGuard(
    var context: Context,
    var moduleKey: String,
    var moduleName: String?,
    private val pageKey: String
) {

    /**
     * 记录单个阶段的崩溃次数。
     *
     * @param stage 崩溃阶段
     * @param error 异常对象
     * @param methodName 方法名
     */
    fun recordCrash(stage: Int, error: Exception?, methodName: String? = "") {
        val spf = getPreferences()
        // The key is moduleKey with the stage number appended, so module "news" in stage 3 is
        // stored as "news3".
        val key = buildKey(stage)
        val exist = spf.getString(key, "")
        // The count restarts at 1 when there is no record or when the stored record is older than
        // the cooldown window.
        var count = 1
        if (exist.isNullOrEmpty()) {
            val record = buildRecord(count)
            spf.edit().putString(key, record).apply()
        } else {
            // A stored value such as "2|t" parses to count 2 and time t; with 12 cooldown hours, a
            // crash within 43,200,000 ms of t stores count 3, and a later one stores count 1.
            val dataList = exist.split(separator)
            val lastCount = parseCount(dataList)
            val time = parseTime(dataList)
            if (System.currentTimeMillis() - time < (getDegradeHours() * millisPerHour)) {
                //在统计时间内，次数递增
                count = lastCount + 1
            }
            // The timestamp is rewritten on every crash, so the window is measured from the latest
            // crash rather than the first.
            val record = buildRecord(count)
            spf.edit().putString(key, record).apply()
        }
        // The event is reported after the record is written, whether or not the count was reset.
        trackCrash(count, stage, "${methodName ?: ""}, ${error?.message}")
    }

    /**
     * 上报模块连续崩溃事件。
     *
     * @param degree 崩溃次数
     * @param stage  崩溃阶段
     * @param msg   崩溃信息
     */
    private fun trackCrash(degree: Int, stage: Int, msg: String?) {
        ExposeLogger.logLazy { "LegoProtect trackCrash: $moduleKey crashCount, $degree" }
        val params = HashMap<String, String>()
        params["errorCount"] = degree.toString()
        params["pageKey"] = pageKey
        params["moduleKey"] = moduleKey
        params["type"] = stage.toString()
        params["markData"] = msg.toString()
        params["moduleName"] = moduleName.toString()
        // isRepeatCrash writes the current time when it returns true, so calling it here also
        // moves the window that the next report is checked against.
        params["status"] = if (isRepeatCrash()) {
            "1"
        } else {
            "0"
        }
        LegoLogger.reportEvent(
            "lego_module_continuous_error",
            "platform_lego",
            params
        )
    }

    /** 构建存储键名 */
    private fun buildKey(stage: Int): String = "$moduleKey$stage"

    /** 构建记录值 */
    private fun buildRecord(count: Int): String = "$count$separator${System.currentTimeMillis()}"

    /** 清除指定阶段的崩溃记录 */
    private fun clearRecord(stage: Int) {
        val spf = getPreferences()
        val key = buildKey(stage)
        val exist = spf.getString(key, "")
        // The key is removed only when a non-empty record exists, so clearing a stage that has no
        // record writes nothing.
        if (!exist.isNullOrEmpty()) {
            spf.edit().remove(key).apply()
        }
    }

    /** 清除初始化阶段的记录 */
    fun clearInitRecord() = clearRecord(1)

    /** 清除渲染阶段的记录 */
    fun clearRenderRecord() = clearRecord(3)

    /** 清除绑定阶段的记录 */
    fun clearBindRecord() = clearRecord(2)

    /** 清除创建阶段的记录 */
    fun clearCreateRecord() = clearRecord(5)

    /** 获取当前页面的存储对象 */
    private fun getPreferences(): SharedPreferences = getPrefs(context, pageKey)

    /**
     * 判断距上次记录是否已超出重复崩溃时间窗口，超出时记录当前时间。
     */
    private fun isRepeatCrash(): Boolean {
        // This value lives in a separate store named from pageKey plus moduleKey, and 0 means no
        // time has been recorded yet.
        val lastTime = getCacheStore().getLong(repeatCrashTimeKey, 0L)
        // This is true on the first report and whenever the window has passed. For example, with
        // the default 12 hours, a report 13 hours after the last stored time yields "1", while a
        // report 1 hour after it yields "0".
        return if (lastTime == 0L || (System.currentTimeMillis() - lastTime) > getRepeatWindowMillis()) {
            getCacheStore().putLong(repeatCrashTimeKey, System.currentTimeMillis())
            true
        } else {
            false
        }
    }

    /**
     * 获取重复崩溃判定时间窗口（毫秒）。
     */
    private fun getRepeatWindowMillis(): Float {
        // The window hours come from a separate preferences file and default to 12, which gives 12
        // × 3,600,000 = 43,200,000 ms, returned as a Float.
        val preferences = context.getSharedPreferences(
            "SP_STARTUP_CRASH",
            Context.MODE_PRIVATE
        )
        val hours = preferences
            .getFloat(
                "KEY_REPEAT_DURING_TIME",
                12f
            )
        return hours * millisPerHour
    }

    /**
     * 获取缓存存储对象。
     */
    fun getCacheStore(): SharedPrefsHelper =
        SharedPrefsHelper.getInstance(context, pageKey + "" + moduleKey)

    /**
     * 降级配置与降级名单处理，集中管理远端配置、静态默认值与告警弹窗。
     */
    companion object DegradeSettings {
        /** 创建视图方法名 */
        const val createStage = "createCardView"
        /** 绑定视图方法名 */
        const val bindStage = "bindCardView"

        /** 降级记录后缀 */
        private const val degreeSuffix = "degree"
        /** 最大崩溃次数，默认不限制 */
        private const val maxCount = Int.MAX_VALUE
        /** 记录字段分隔符 */
        private const val separator = "|"
        /** 默认降级冷却小时数 */
        private const val defaultDegradeHours = 12
        /** 每小时毫秒数 */
        private const val millisPerHour = 3600000
        /** 重复崩溃记录键名 */
        private const val repeatCrashTimeKey = "KEY_REPEAT_CRASH_TIME"

        /** 远端配置的崩溃阈值缓存 */
        private var configLimitCount = 0
        /** 最近一次告警的模块列表 */
        private var lastDegradedModules: String? = null
        /** 降级提示对话框引用 */
        private var degradeDialog: AlertDialog? = null
        /** 远端配置的降级冷却时长（小时） */
        private var configDegradeHours = 0

        /** 运行时忽略列表，供其他组件读取 */
        var ignoredModules: HashSet<String> = HashSet()

        /**
         * 获取崩溃次数阈值，优先使用远端配置，未配置时退化为最大值（不生效）。
         */
        private fun resolveLimitCount(): Int {
            // Once the limit has been resolved it is always positive, so the remote value is read
            // at most once per process.
            if (configLimitCount > 0) {
                return configLimitCount
            }
            val remote = readRemoteLimit()
            // A missing or non-positive value becomes Int.MAX_VALUE, which ordinary crash counts
            // never reach.
            configLimitCount = if (remote <= 0) maxCount else remote
            return configLimitCount
        }

        /**
         * 获取降级冷却时长（小时），优先使用远端配置。
         */
        private fun getDegradeHours(): Int {
            // The same caching applies as for the limit: after the first call the value stays
            // positive and the remote config is not read again.
            if (configDegradeHours > 0) {
                return configDegradeHours
            }
            val raw = readRemoteDegradeHours()
            configDegradeHours = if (raw <= 0) defaultDegradeHours else raw
            return configDegradeHours
        }

        /**
         * 读取远端崩溃阈值配置。
         */
        private fun readRemoteLimit(): Int {
            // A missing engine, a missing value or a non-String value becomes "" and falls back to
            // maxCount. A string that is not a number also falls back to maxCount.
            val configValue = EngineHolder.getEngine()
                ?.getConfigValue("Lego_module_continuous_error_limit_android") as? String
                ?: ""
            return if (configValue.isNullOrEmpty()) maxCount else try {
                configValue.toInt()
            } catch (ignored: Exception) {
                maxCount
            }
        }

        /**
         * 读取远端降级冷却时长配置。
         */
        private fun readRemoteDegradeHours(): Int {
            // The same fallback rules apply as for the limit, with 12 hours as the default instead
            // of maxCount.
            val configValue = EngineHolder.getEngine()
                ?.getConfigValue("repeat_crash_duration") as? String
                ?: ""
            return if (configValue.isNullOrEmpty()) defaultDegradeHours else try {
                configValue.toInt()
            } catch (ignored: Exception) {
                defaultDegradeHours
            }
        }

        /**
         * 从存储记录中解析崩溃次数。
         */
        private fun parseCount(record: List<String>): Int {
            // A first field that does not parse as a number counts as 0.
            return if (!record.isNullOrEmpty()) {
                try {
                    record[0].toInt()
                } catch (ignored: Exception) {
                    0
                }
            } else 0
        }

        /**
         * 从存储记录中解析崩溃时间戳。
         */
        private fun parseTime(record: List<String>): Long {
            // A record with fewer than two fields, or a second field that does not parse, gives
            // time 0, so elapsed time is huge and no cooldown check passes.
            return if (!record.isNullOrEmpty() && record.size >= 2) {
                try {
                    record[1].toLong()
                } catch (ignored: Exception) {
                    0L
                }
            } else 0L
        }

        /**
         * 判断是否达到崩溃上限且仍处于冷却期内。
         */
        private fun isOverLimitRecently(count: Int, lastTime: Long): Boolean =
            count >= resolveLimitCount() && System.currentTimeMillis() - lastTime < getDegradeHours() * millisPerHour

        /**
         * 判断是否处于崩溃上限临界点。
         */
        private fun isNearLimit(count: Int): Boolean =
            count > 0 && count == resolveLimitCount() - 1

        /**
         * 获取指定前缀的存储对象。
         */
        private fun getPrefs(context: Context, prefix: String): SharedPreferences {
            // One file per prefix, for example "LegoCrash_home" for pageKey "home", holds both the
            // per-stage String records and the Long degrade markers.
            return context.getSharedPreferences("LegoCrash_$prefix", Context.MODE_PRIVATE)
        }

        /**
         * 计算剩余降级秒数。
         */
        private fun getRemainingSeconds(lastTime: Long): Long {
            // For example, with 12 hours and a last crash 2 hours ago, (43,200,000 − 7,200,000) /
            // 1000 = 36,000 seconds remain. The result goes negative once the cooldown has passed.
            val remaining = (getDegradeHours() * millisPerHour) - (System.currentTimeMillis() - lastTime)
            return remaining / 1000
        }

        /**
         * 检查并标记降级状态，返回是否在冷却期内。
         */
        private fun checkAndMarkDegrade(moduleName: String, context: Context, prefix: String): Boolean {
            // The marker key is the joined module list string plus "_degree", stored as a Long
            // timestamp.
            val key = "${moduleName}_$degreeSuffix"
            val spf = getPrefs(context, prefix)
            val lastTime = spf.getLong(key, 0)
            // While the cooldown is running, this returns true without refreshing the marker, so
            // the cooldown still runs from when the marker was first set.
            if (lastTime > 0 && (System.currentTimeMillis() - lastTime) < getDegradeHours() * millisPerHour) {
                return true
            }
            // When no marker exists or the cooldown has expired, a fresh marker is stored and
            // false lets the caller show the dialog.
            spf.edit().putLong(key, System.currentTimeMillis()).apply()
            return false
        }

        /**
         * 弹出模块被动降级告警对话框。
         */
        private fun showDegradeDialog(activity: Context, moduleName: String) {
            // lastDegradedModules is set only when the button is clicked, so a list the user has
            // acknowledged is not shown again in this process.
            if (moduleName == lastDegradedModules) {
                return
            }
            // A new dialog is built when none exists or when the existing dialog's context does
            // not wrap this same activity object.
            if ((degradeDialog?.context as? ContextWrapper)?.baseContext !== activity) {
                degradeDialog = AlertDialog.Builder(activity)
                    .setTitle("Lego模块被动降级告警")
                    .setNeutralButton("") { dialog, _ ->
                        lastDegradedModules = moduleName
                        dialog.dismiss()
                    }
                    .create()
            }
            degradeDialog?.apply {
                setMessage(
                    "$moduleName" +
                        "因触发连续崩溃, 被本地降级${getDegradeHours()}小时,\n" +
                        "请告知相应开发进行处理 \n errorTag:LegoLego"
                )
                // The message is refreshed on every call, but show() runs only when the dialog is
                // not already visible.
                if (!isShowing) {
                    show()
                }
            }
        }

        /**
         * 读取指定页面的降级忽略模块列表，并更新内存缓存。
         */
        fun getAllIgnoreModules(context: Context, pageKey: String): HashSet<String>? {
            try {
                // The shared ignoredModules set is cleared on every call, even when the method
                // then returns null.
                ignoredModules.clear()
                val prefs = getPrefs(context, pageKey)
                val dataList = prefs.all
                // null means the page has no stored records at all, while an empty set means
                // records exist but none is over the limit.
                if (dataList == null || dataList.isEmpty()) {
                    return null
                }
                val ignoredList = HashSet<String>()
                for (item in dataList) {
                    val key = item.key
                    val value = item.value
                    if (key.isNullOrEmpty()) {
                        continue
                    }
                    // Non-String entries, such as the Long degrade markers, are skipped.
                    val strValue = value as? String ?: continue
                    val list = strValue.split(separator)
                    val count = parseCount(list)
                    val time = parseTime(list)
                    ExposeLogger.logLazy {
                        "LegoLego LegoProtect 降级缓存值 $key count $count, time $time configLimitCount ${resolveLimitCount()}" +
                            " timeLeft ${getRemainingSeconds(time)} configHours ${getDegradeHours()}"
                    }
                    // For example, with a limit of 3, a count of 2 puts the module in
                    // ignoredModules. That set is separate from the returned list.
                    if (isNearLimit(count)) {
                        // Dropping the last character removes the single-digit stage code, so
                        // "news3" becomes "news".
                        ignoredModules.add(key.substring(0, key.length - 1))
                    }
                    // For example, with a limit of 3, a count of 3 whose last crash falls inside
                    // the cooldown adds the module to the returned list.
                    if (isOverLimitRecently(count, time)) {
                        ignoredList.add(key.substring(0, key.length - 1))
                    }
                }
                return ignoredList
            } catch (e: Exception) {
                ExposeLogger.logMessages("-getAllIgnoreModules-异常", e.message)
            }
            return null
        }

        /**
         * 根据降级名单执行告警或压制。
         */
        fun degradeIfNeeded(context: Context, moduleList: HashSet<String>?, pageKey: String) {
            val engine = EngineHolder.getEngine()
            // Nothing happens outside a debug environment or for an empty or null list.
            if (engine?.isDebugEnvironment() != true || moduleList.isNullOrEmpty()) {
                return
            }
            val moduleNames = StringBuilder()
            // The modules are joined with ";" into one string, which is used both as the marker
            // key and as the dialog text.
            moduleList.forEach { name ->
                moduleNames.append(name).append(";")
            }
            val realModuleName = moduleNames.toString()
            // true means this module list is still in its cooldown, so the dialog is shown at most
            // once per cooldown for the same list string.
            val canDegrade = checkAndMarkDegrade(realModuleName, context, pageKey)
            if (canDegrade) {
                return
            }
            showDegradeDialog(context, realModuleName)
        }
    }
}
