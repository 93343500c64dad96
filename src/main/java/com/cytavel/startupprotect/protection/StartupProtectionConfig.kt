/*
 * Reads startup-protection settings from the "Platform" config-center group and from two A/B test
 * results. It then pushes them into ProtectionManager fields and into the preference store reached
 * through spHandle(). isAutoProtectionEnabled and isAutoProtectionAbEnabled read back flags that
 * updateFromConfigCenter writes, and they fall back to false when nothing is stored. The
 * ProtectionManager fields change only behind a validity check with a parse fallback. The A/B
 * flags, the auto-fix switch and the recover-versions list are rewritten on every call.
 */
package com.cytavel.startupprotect.protection

import com.cytavel.abtest.core.AbTestManager
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.startupprotect.utils.isValidConfigValue

/**
 * Copies config-center values into ProtectionManager fields and persists them under local
 * keys. A field changes only when its value passes isValidConfigValue; otherwise it keeps its
 * previous value.
 */
object StartupProtectionConfig {
    private const val REPEAT_EXCEPTION_DURING_TIME_KEY = "KEY_REPEAT_EXCEPTION_DURING_TIME"
    private const val DEFAULT_CONTINUOUS_VISIBLE_LIMIT = 5
    private const val DEFAULT_CONTINUOUS_INVISIBLE_LIMIT = 3
    private const val DEFAULT_HOMEPAGE_VISIBLE_LIMIT = 5
    private const val DEFAULT_HOMEPAGE_INVISIBLE_LIMIT = 3
    private const val DEFAULT_STARTUP_COUNT = 2
    private const val ONE_DAY_MILLIS = 24 * 60 * 60 * 1000
    /**
     * 3,600,000 ms as an Int. The duration fallbacks multiply it by the Float defaults below, so
     * the results are Floats.
     */
    private const val ONE_HOUR_MILLIS = 60 * 60 * 1000
    private const val DEFAULT_MAX_CHECK_DURATION = 7f
    private const val DEFAULT_DEGRADE_RECOVER_DURING = 3f
    private const val DEFAULT_REPEAT_CRASH_DURATION = 12f
    /**
     * A fraction of an hour, which becomes 3,600,000 × 0.3 = 1,080,000 in the fallback.
     */
    private const val DEFAULT_REPEAT_EXCEPTION_DURATION = 0.3f
    private const val STARTUP_PROTECT_KEY = "OPEN_STARTUP_PROTECT"
    private const val STARTUP_PROTECT_TEST_KEY = "OPEN_STARTUP_PROTECT_TEST"
    private const val CHILD_THREAD_PROTECT_KEY = "OPEN_STARTUP_CHILD_THREAD_PROTECT"

    private const val AUTO_PROTECTION_KEY = "KEY_AUTO_PROTECTION"
    private const val AUTO_PROTECTION_AB_KEY = "KEY_AUTO_PROTECTION_AB"
    private const val CONTINUOUS_CRASH_INVISIBLE_LIMIT_KEY =
        "KEY_CONTINUOUS_CRASH_INVISIBLE_LIMIT_COUNT"
    private const val CONTINUOUS_CRASH_VISIBLE_LIMIT_KEY =
        "KEY_CONTINUOUS_CRASH_VISIBLE_LIMIT_COUNT"
    private const val HOMEPAGE_CRASH_INVISIBLE_LIMIT_KEY =
        "KEY_HOMEPAGE_CRASH_INVISIBLE_LIMIT_COUNT"
    private const val HOMEPAGE_CRASH_VISIBLE_LIMIT_KEY = "KEY_HOMEPAGE_CRASH_VISIBLE_LIMIT_COUNT"
    private const val SHOW_FIX_VIEW_KEY = "KEY_SHOW_FIX_VIEW"
    private const val PROTECTION_DURING_TIME_KEY = "KEY_PROTECTION_DURING_TIME"
    private const val DEGRADE_DURING_TIME_KEY = "KEY_DEGRADE_DURING_TIME"
    private const val DEGRADE_RECOVER_VERSIONS_KEY = "auto_degrade_recover_versions"
    private const val APP_STARTUP_COUNT_KEY = "KEY_APP_STARTUP_COUNT"
    private const val REPEAT_DURING_TIME_KEY = "KEY_REPEAT_DURING_TIME"

    const val AUTO_FIX_PROTECT_SWITCH = "OPEN_AUTO_FIX_PROTECT_SWITCH"

    fun updateFromConfigCenter() {
        // Every read targets the same "Platform" config. The default text passed for each key
        // matches the DEFAULT_ constant for that setting.
        val continousCountVisibleLimitStr = ConfigCenterManager.getInstance().getConfig("Platform").getString("app_continuous_crash_obvious_fix", "5")
        val continousCountInvisibleLimitStr = ConfigCenterManager.getInstance().getConfig("Platform").getString("app_continuous_crash_silence_fix", "3")
        val homepageCountVisibleLimitStr = ConfigCenterManager.getInstance().getConfig("Platform").getString("app_homepage_crash_obvious_fix", "5")
        val homepageCountInvisibleLimitStr = ConfigCenterManager.getInstance().getConfig("Platform").getString("app_homepage_crash_silence_fix", "3")
        val showFixViewStr = ConfigCenterManager.getInstance().getConfig("Platform").getString("app_continuous_crash_show_fixview_v1", "1")
        val appStartupCountStr = ConfigCenterManager.getInstance().getConfig("Platform").getString("app_boot_protection_appstartup_count", "2")
        val protectionDuringTimeStr = ConfigCenterManager.getInstance().getConfig("Platform").getString("app_boot_protection_maxcheck_duration", "7.0")
        val degradeDuringTimeStr = ConfigCenterManager.getInstance().getConfig("Platform").getString("auto_degrade_recover_during", "3.0")
        val repeatDuringTimeStr = ConfigCenterManager.getInstance().getConfig("Platform").getString("repeat_crash_duration", "12.0")
        val repeatExceptionDuringTimeStr = ConfigCenterManager.getInstance().getConfig("Platform").getString("repeat_exception_crash_duration", "0.3")
        val childThreadProtectStr = ConfigCenterManager.getInstance().getConfig("Platform").getString("app_boot_protection_child_thread", "0")
        val startupBootProtectAbTestTest = ConfigCenterManager.getInstance().getConfig("Platform").getBoolean(STARTUP_PROTECT_TEST_KEY, false)
        val startupOpenAutoFixConfig = ConfigCenterManager.getInstance().getConfig("Platform").getBoolean("app_continuous_crash_open_autofix", true)
        val startupCrashBlackListConfig = ConfigCenterManager.getInstance().getConfig("Platform").getString("STARTUP_CRASH_BLACKLIST", "")
        val autoDegradeRecoverVersionsConfig = ConfigCenterManager.getInstance().getConfig("Platform").getString(DEGRADE_RECOVER_VERSIONS_KEY, "")

        // toInt() runs while the put arguments are built, so a non-numeric string such as "abc"
        // throws before anything is stored. The field then becomes 5 and the previously stored
        // count stays.
        if (continousCountVisibleLimitStr.isValidConfigValue()) {
            ProtectionManager.continuousVisibleLimit = try {
                spHandle().put(
                    CONTINUOUS_CRASH_VISIBLE_LIMIT_KEY,
                    continousCountVisibleLimitStr!!.toInt()
                )
                continousCountVisibleLimitStr.toInt()
            } catch (e: Exception) {
                DEFAULT_CONTINUOUS_VISIBLE_LIMIT
            }
        }
        if (continousCountInvisibleLimitStr.isValidConfigValue()) {
            ProtectionManager.continuousInvisibleLimit = try {
                spHandle().put(
                    CONTINUOUS_CRASH_INVISIBLE_LIMIT_KEY,
                    continousCountInvisibleLimitStr!!.toInt()
                )
                continousCountInvisibleLimitStr.toInt()
            } catch (e: Exception) {
                DEFAULT_CONTINUOUS_INVISIBLE_LIMIT
            }
        }
        // Homepage limits follow the same rule, with fallbacks of 5 for visible and 3 for
        // invisible.
        if (homepageCountVisibleLimitStr.isValidConfigValue()) {
            ProtectionManager.homepageVisibleLimit = try {
                spHandle().put(
                    HOMEPAGE_CRASH_VISIBLE_LIMIT_KEY,
                    homepageCountVisibleLimitStr!!.toInt()
                )
                homepageCountVisibleLimitStr.toInt()
            } catch (e: Exception) {
                DEFAULT_HOMEPAGE_VISIBLE_LIMIT
            }
        }
        if (homepageCountInvisibleLimitStr.isValidConfigValue()) {
            ProtectionManager.homepageInvisibleLimit = try {
                spHandle().put(
                    HOMEPAGE_CRASH_INVISIBLE_LIMIT_KEY,
                    homepageCountInvisibleLimitStr!!.toInt()
                )
                homepageCountInvisibleLimitStr.toInt()
            } catch (e: Exception) {
                DEFAULT_HOMEPAGE_INVISIBLE_LIMIT
            }
        }
        // "1" stores and sets true, while another integer such as "2" stores and sets false. A
        // non-integer sets false and leaves the stored flag untouched.
        if (showFixViewStr.isValidConfigValue()) {
            ProtectionManager.showFixView = try {
                val showFixViewValue = showFixViewStr!!.toInt()
                spHandle().put(SHOW_FIX_VIEW_KEY, showFixViewValue == 1)
                showFixViewValue == 1
            } catch (e: Exception) {
                false
            }
        }
        // "2" stores and sets 2. A non-integer leaves the stored count and sets the field to
        // DEFAULT_STARTUP_COUNT.
        if (appStartupCountStr.isValidConfigValue()) {
            ProtectionManager.appStartupCnt = try {
                spHandle().put(APP_STARTUP_COUNT_KEY, appStartupCountStr!!.toInt())
                appStartupCountStr.toInt()
            } catch (e: Exception) {
                DEFAULT_STARTUP_COUNT
            }
        }

        // 解析失败时使用默认时长（毫秒）
        if (protectionDuringTimeStr.isValidConfigValue()) {
            // The parsed number is stored and used unchanged, so "7.0" gives 7.0. Only the
            // fallback scales days to milliseconds: 3,600,000 × 24 × 7 = 604,800,000.
            ProtectionManager.protectionDuration = try {
                spHandle().put(PROTECTION_DURING_TIME_KEY, protectionDuringTimeStr!!.toFloat())
                protectionDuringTimeStr.toFloat()
            } catch (e: Exception) {
                (ONE_HOUR_MILLIS * 24 * DEFAULT_MAX_CHECK_DURATION).toFloat()
            }
        }

        if (repeatDuringTimeStr.isValidConfigValue()) {
            // "12.0" yields 12.0 as parsed. The fallback is 3,600,000 × 12 = 43,200,000.
            ProtectionManager.repeatDuration = try {
                spHandle().put(REPEAT_DURING_TIME_KEY, repeatDuringTimeStr!!.toFloat())
                repeatDuringTimeStr.toFloat()
            } catch (e: Exception) {
                (ONE_HOUR_MILLIS * DEFAULT_REPEAT_CRASH_DURATION).toFloat()
            }
        }
        if (repeatExceptionDuringTimeStr.isValidConfigValue()) {
            // "0.3" yields 0.3 as parsed. The fallback is 3,600,000 × 0.3 = 1,080,000.
            ProtectionManager.repeatExceptionDuration = try {
                spHandle().put(
                    REPEAT_EXCEPTION_DURING_TIME_KEY,
                    repeatExceptionDuringTimeStr!!.toFloat()
                )
                repeatExceptionDuringTimeStr.toFloat()
            } catch (e: Exception) {
                (ONE_HOUR_MILLIS * DEFAULT_REPEAT_EXCEPTION_DURATION).toFloat()
            }
        }

        if (degradeDuringTimeStr.isValidConfigValue()) {
            // "3.0" yields 3.0 as parsed. The fallback is 3,600,000 × 24 × 3 = 259,200,000.
            ProtectionManager.degradeDuration = try {
                spHandle().put(DEGRADE_DURING_TIME_KEY, degradeDuringTimeStr!!.toFloat())
                degradeDuringTimeStr.toFloat()
            } catch (e: Exception) {
                (ONE_HOUR_MILLIS * 24 * DEFAULT_DEGRADE_RECOVER_DURING).toFloat()
            }
        }
        // This value is only persisted, never copied into ProtectionManager. It is true only for
        // exactly "1", so "0" or "true" both store false.
        if (childThreadProtectStr.isValidConfigValue()) {
            spHandle().put(CHILD_THREAD_PROTECT_KEY, childThreadProtectStr == "1")
        }

        // Requires ProtectionManager.getApplication() to be non-null. Otherwise !! throws here,
        // after the numeric fields above were already updated, and every write below is skipped
        // for this call.
        val abResult = AbTestManager.getInstance().getAbTestResult(
            ProtectionManager.getApplication()!!.applicationContext,
            "202208051740483288", "202208051740491792", null, null
        )
        // Stores true only when versionArgs holds "boot_protection" equal to "1". A null
        // versionArgs or a missing key stores false.
        spHandle().put(STARTUP_PROTECT_KEY, "1" == abResult.versionArgs?.get("boot_protection"))
        // Written on every call, so a value switched to false in the config takes effect at the
        // next update.
        spHandle().put(STARTUP_PROTECT_TEST_KEY, startupBootProtectAbTestTest ?: false)
        spHandle().put(AUTO_PROTECTION_KEY, startupOpenAutoFixConfig ?: false)
        // The blacklist is replaced only when the new value passes the check, so an invalid value
        // keeps the previously stored list.
        if (startupCrashBlackListConfig.isValidConfigValue()) {
            spHandle().put("STARTUP_CRASH_BLACKLIST", startupCrashBlackListConfig)
        }
        // Stored without a validity check, so when the key is absent the empty default overwrites
        // any earlier list.
        spHandle().put(DEGRADE_RECOVER_VERSIONS_KEY, autoDegradeRecoverVersionsConfig)

        val autoProtectionAbRst = AbTestManager.getInstance().getAbTestResult(
            ProtectionManager.getApplication()!!.applicationContext,
            "202211231707206085", "202211231707246786", null,
            null
        )
        // Stores true only when versionArgs has "autofix" equal to the string "true". A null
        // versionArgs stores false. isAutoProtectionAbEnabled reads this flag back.
        spHandle().put(
            AUTO_PROTECTION_AB_KEY,
            "true" == autoProtectionAbRst.versionArgs?.get("autofix")
        )
    }


    /**
     * Every read and write in this object goes through ProtectionManager's store, so these keys
     * share its namespace with other protection settings.
     */
    fun spHandle() = ProtectionManager.spHandle()

    /**
     * Returns false when updateFromConfigCenter has never written the key.
     */
    fun isAutoProtectionEnabled() = spHandle().getBoolean(AUTO_PROTECTION_KEY, false)

    fun isAutoProtectionAbEnabled() = spHandle().getBoolean(AUTO_PROTECTION_AB_KEY, false)

}
