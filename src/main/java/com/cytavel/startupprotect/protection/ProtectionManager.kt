package com.cytavel.startupprotect.protection

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import android.os.Process
import com.cytavel.publicbundle.utils.JsonUtils2
import com.cytavel.startupprotect.utils.CrashBlackListHelper
import java.io.File

/**
 * 启动保护：记录每次启动与启动期崩溃，连续崩溃达到阈值时自动降级（清理缓存）或修复。
 *
 * The counters live in the "SP_STARTUP_CRASH" store beside the values that
 * [StartupProtectionConfig] copies from the config centre for the next start.
 */
object ProtectionManager {

    private const val PREFS_NAME = "SP_STARTUP_CRASH"
    private const val INFO_KEY = "KEY_STARTUP_INFO"
    private const val ONE_HOUR_MILLIS = 60 * 60 * 1000L

    private var application: Application? = null
    private var startedApp: Application? = null
    private var crashInfo: StartupCrashInfo? = null
    private var recorderInstalled = false

    var continuousVisibleLimit = 5
    var continuousInvisibleLimit = 3
    var homepageVisibleLimit = 5
    var homepageInvisibleLimit = 3
    var showFixView = true
    var appStartupCnt = 2

    // 天
    var protectionDuration = 7f
    var degradeDuration = 3f

    // 小时
    var repeatDuration = 12f
    var repeatExceptionDuration = 0.3f

    @JvmStatic
    fun getApplication(): Application? = application

    @JvmStatic
    fun isDebug(): Boolean {
        val app = application ?: return false
        return app.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
    }

    fun spHandle(): Store = Store(application!!.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE))

    fun getPreferences(): Store = spHandle()

    fun getRemoteConfig(): Store = spHandle()

    fun getRepeatInterval(): Long = (repeatDuration * ONE_HOUR_MILLIS).toLong()

    fun getExceptionRepeatInterval(): Long = (repeatExceptionDuration * ONE_HOUR_MILLIS).toLong()

    fun getCrashInfo(): StartupCrashInfo {
        crashInfo?.let { return it }
        val json = application?.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)?.getString(INFO_KEY, null)
        val info = json?.let { JsonUtils2.fromJson(it, StartupCrashInfo::class.java) } ?: StartupCrashInfo()
        if (application != null) {
            crashInfo = info
            StartupTrackReporter.setStartupCrashInfo(info)
        }
        return info
    }

    // commit: a crash record must be on disk before the process dies
    fun saveCrashInfo(info: StartupCrashInfo) {
        crashInfo = info
        application?.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)?.edit()
            ?.putString(INFO_KEY, JsonUtils2.toJson(info))?.commit()
    }

    /**
     * Counts this start, acts on the crashes the earlier starts left, and records the crashes of
     * this one. Runs once per process; nothing is counted while the A/B switch keeps protection off.
     */
    @JvmStatic
    fun init(app: Application) {
        if (startedApp === app) return
        application = app
        crashInfo = null
        loadConfig()
        if (!spHandle().getBoolean("OPEN_STARTUP_PROTECT", false)) return
        startedApp = app
        val info = getCrashInfo()
        val version = try {
            app.packageManager.getPackageInfo(app.packageName, 0).versionName
        } catch (e: Exception) {
            null
        }
        // 新版本重新计数
        if (info.versionName != version) {
            info.reset()
            info.versionName = version
        }
        // 超出检查时长的崩溃不再计入
        if (info.getDuringTime() > protectionDuration * 24 * ONE_HOUR_MILLIS) {
            info.resetCount(true)
        }
        if (info.isDegradeMode == true && (info.getDegradeTime() > degradeDuration * 24 * ONE_HOUR_MILLIS
                    || version in spHandle().getString("auto_degrade_recover_versions").orEmpty().split(","))
        ) {
            info.isDegradeMode = false
        }
        takeAction(app, info)
        info.startupCount = (info.startupCount ?: 0) + 1
        // 连续 appStartupCnt 次正常启动后清零
        if ((info.startupCount ?: 0) > appStartupCnt) {
            info.resetCount(false)
        }
        saveCrashInfo(info)
        installCrashRecorder()
    }

    private fun takeAction(context: Context, info: StartupCrashInfo) {
        val startupCrashes = info.startupCrashCount ?: 0
        val homepageCrashes = info.homepageCrashCount ?: 0
        if (showFixView && (startupCrashes >= continuousVisibleLimit || homepageCrashes >= homepageVisibleLimit)) {
            info.isSafeMode = true
            info.isHappenSafeMode = true
            info.fixPageShowedSwitch = 1
            info.fixPageAction = 1
            StartupTrackReporter.trackFixPage()
            info.fixResult = clearCaches(context)
            if (info.fixResult == true) StartupTrackReporter.reportProtectionSuccess(false)
            else StartupTrackReporter.reportProtectionFailure(false)
            info.resetCount(false)
        } else if (info.isDegradeMode != true
            && (startupCrashes >= continuousInvisibleLimit || homepageCrashes >= homepageInvisibleLimit)
        ) {
            info.isDegradeMode = true
            info.isHappenDegrade = true
            info.lastDegradeTime = System.currentTimeMillis()
            StartupTrackReporter.trackAutoDegrade()
            if (clearCaches(context)) StartupTrackReporter.reportProtectionSuccess(true)
            else StartupTrackReporter.reportProtectionFailure(true)
        }
    }

    private fun installCrashRecorder() {
        if (recorderInstalled) return
        recorderInstalled = true
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            recordCrash(throwable)
            previous?.uncaughtException(thread, throwable)
        }
    }

    /**
     * Counts a crash of the current scope (start-up or home page); black-listed crashes and crashes
     * outside a scope are not counted.
     */
    @JvmStatic
    fun recordCrash(throwable: Throwable) {
        if (application == null || !ProtectionScope.isScoped() || !CrashBlackListHelper.isReportable(throwable)) return
        val info = getCrashInfo()
        val businessType = when (ProtectionScope.getCurrentGroup()) {
            GroupEnum.HOMEPAGE -> {
                info.homepageCrashCount = (info.homepageCrashCount ?: 0) + 1
                StartupTrackReporter.CODE_2
            }
            else -> {
                info.startupCrashCount = (info.startupCrashCount ?: 0) + 1
                StartupTrackReporter.CODE_1
            }
        }
        info.totalCrashCount = (info.totalCrashCount ?: 0) + 1
        info.lastCrashTime = System.currentTimeMillis()
        info.startupCount = 0
        saveCrashInfo(info)
        StartupTrackReporter.trackCrashInfo(throwable, businessType)
    }

    /**
     * The main thread cannot go on (a crash inside an activity's life cycle): count it and end
     * the process.
     */
    fun handleFatalException() {
        val info = getCrashInfo()
        info.startupCrashCount = (info.startupCrashCount ?: 0) + 1
        info.totalCrashCount = (info.totalCrashCount ?: 0) + 1
        info.lastCrashTime = System.currentTimeMillis()
        info.startupCount = 0
        saveCrashInfo(info)
        Process.killProcess(Process.myPid())
    }

    /**
     * The repair the user confirms in the settings: clears the caches and the crash record, then
     * starts the app again from its launcher screen.
     */
    fun startFixFlow(activity: Activity) {
        if (application == null) application = activity.application
        val info = getCrashInfo()
        info.fixPageAction = 2
        StartupTrackReporter.trackFixPage()
        val fixed = clearCaches(activity)
        if (fixed) StartupTrackReporter.reportProtectionSuccess(false) else StartupTrackReporter.reportProtectionFailure(false)
        info.reset()
        saveCrashInfo(info)
        activity.packageManager.getLaunchIntentForPackage(activity.packageName)?.let {
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            activity.startActivity(it)
        }
        activity.finish()
    }

    private fun clearCaches(context: Context): Boolean {
        return listOfNotNull(context.cacheDir, context.externalCacheDir).map { dir ->
            dir.listFiles()?.map(File::deleteRecursively)?.all { it } ?: true
        }.all { it }
    }

    private fun loadConfig() {
        val store = spHandle()
        continuousVisibleLimit = store.getInt("KEY_CONTINUOUS_CRASH_VISIBLE_LIMIT_COUNT", continuousVisibleLimit)
        continuousInvisibleLimit = store.getInt("KEY_CONTINUOUS_CRASH_INVISIBLE_LIMIT_COUNT", continuousInvisibleLimit)
        homepageVisibleLimit = store.getInt("KEY_HOMEPAGE_CRASH_VISIBLE_LIMIT_COUNT", homepageVisibleLimit)
        homepageInvisibleLimit = store.getInt("KEY_HOMEPAGE_CRASH_INVISIBLE_LIMIT_COUNT", homepageInvisibleLimit)
        showFixView = store.getBoolean("KEY_SHOW_FIX_VIEW", showFixView)
        appStartupCnt = store.getInt("KEY_APP_STARTUP_COUNT", appStartupCnt)
        protectionDuration = store.getFloat("KEY_PROTECTION_DURING_TIME", protectionDuration)
        degradeDuration = store.getFloat("KEY_DEGRADE_DURING_TIME", degradeDuration)
        repeatDuration = store.getFloat("KEY_REPEAT_DURING_TIME", repeatDuration)
        repeatExceptionDuration = store.getFloat("KEY_REPEAT_EXCEPTION_DURING_TIME", repeatExceptionDuration)
    }

    class Store(private val prefs: SharedPreferences) {

        fun put(key: String, value: Any?) {
            val editor = prefs.edit()
            when (value) {
                is Int -> editor.putInt(key, value)
                is Boolean -> editor.putBoolean(key, value)
                is Float -> editor.putFloat(key, value)
                is Long -> editor.putLong(key, value)
                null -> editor.remove(key)
                else -> editor.putString(key, value.toString())
            }
            editor.apply()
        }

        fun getBoolean(key: String, defValue: Boolean) = prefs.getBoolean(key, defValue)

        fun getInt(key: String, defValue: Int) = prefs.getInt(key, defValue)

        fun getFloat(key: String, defValue: Float) = prefs.getFloat(key, defValue)

        fun getString(key: String): String? = prefs.getString(key, null)
    }
}
