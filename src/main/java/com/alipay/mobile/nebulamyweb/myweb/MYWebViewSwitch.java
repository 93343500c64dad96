/*
 * Decides for each app start whether the MYWeb kernel is used and in which mode, and writes the
 * outcome into a Bundle for the starting app. Config JSON is read through getConfigValue, which
 * caches each key in CONFIG_VALUE_MAP and is refreshed by onConfigChange. tryUseMYWebView asks
 * getUseMYWebStatus, which checks the degrade flag, start params, the single-kernel config and the
 * force-open app id lists in that order; when enabled, setUpMYWeb marks the bundle, warms up the
 * kernel on a background executor and checks the worker config. sShouldDegrade is never cleared
 * here, and sForceDisableSingleKernel only by resetMYWebSingleKernelForTest.
 */
package com.alipay.mobile.nebulamyweb.myweb;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.TypeUtils;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5Flag;
import com.alipay.mobile.nebula.appcenter.util.H5AppUtil;
import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebulamyweb.engine.webview.mywebview.MYWebViewUtils;
import com.alipay.mobile.nebulamyweb.engine.webview.mywebview.SingleKernelDowngradeReason;
import com.alipay.mobile.nebulax.common.utils.BundleUtils;
import com.alipay.mobile.nebulax.common.utils.ProcessUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings("unused")
public final class MYWebViewSwitch {
    private static final String TAG = "MYWebViewSwitch";

    public static final String NEBULAINTEGRATION_BUNDLE_NAME = "mobile-nebulaintegration";
    private static final String MYWEBVIEW_BUDNLE_NAME = "mywebview-android-sdk";
    public static final String CFG_MYWEBVIEW = "mywebview_appids";
    public static final String CFG_MYWORKER = "myworker_appids";
    /**
     * null|"0"  : 遵守配置文件 "1"  : 强制开启 "2"  : 强制关闭
     */
    private static final String DEVMODE_IGNORE = "0";
    private static final String DEVMODE_FORCE_ENABLE = "1";
    /**
     * Set by the first markForceDisableSingleKernel call; while it is true further calls there
     * record nothing.
     */
    private static boolean sForceDisableSingleKernel = false;
    /**
     * Set when useSingleKernelSwitch approves the single kernel, so a later force-disable knows
     * the kernel already ran in that mode and clears H5Flag.ucReady.
     */
    private static boolean sMYWebSingleKernelOnceEnabled = false;
    private static final String DEVMODE_FORCE_DISABLE = "2";
    /**
     * Returned by getLoadMYWebBundleTimeout when the developer config is missing, empty or has no
     * timeout field.
     */
    private static final int CONSTANT_LOAD_MYWEB_BUNDLE_TIMEOUT = 30;
    /**
     * Sentinel cached for keys whose config is missing or unparsable; getConfigValue compares it
     * by identity so a known-absent config is not fetched again.
     */
    private static final JSONObject EMPTY_JSON = new JSONObject();
    /**
     * ConcurrentHashMap rejects null values, which is why absent configs are stored as EMPTY_JSON
     * instead.
     */
    private static final Map<String, JSONObject> CONFIG_VALUE_MAP = new ConcurrentHashMap<>();

    private static String sBundleVersionForTest = null;
    private static Boolean sMYWebInitResultForTest = null;
    /**
     * Once markDegrade sets it, getUseMYWebStatus returns DISABLED and useSingleKernel returns
     * false before any config is read.
     */
    private static boolean sShouldDegrade = false;
    private static boolean sAlreadyFetched = false;

    /**
     * Guards warmUpMYWeb so its body runs at most once, even when that first call finds no bundle.
     */
    public static boolean sAlreadyWarmUped = false;
    public static String sLastReportTime;

    enum MYWebStatus {
        // SwitchStatus = true, IsDowngrade = false
        ENABLED,
        // SwitchStatus = true, IsDowngrade = true
        ENABLED_WITH_DOWNGRADE,
        // SwitchStatus = false
        DISABLED;

        /**
         * 单内核已被强制关闭时按降级方式开启，否则正常开启
         */
        public static MYWebStatus autoEnabled() {
            // Used for an explicit mywebview=YES start param: after a force-disable MYWeb is still
            // allowed, but reported as downgraded.
            return sForceDisableSingleKernel ? ENABLED_WITH_DOWNGRADE : ENABLED;
        }

        public static boolean isEnabled(MYWebStatus useMYWebStatus) {
            // Only DISABLED counts as off; a null status counts as enabled.
            return !DISABLED.equals(useMYWebStatus);
        }
    }

    private MYWebViewSwitch() {
    }

    /**
     * Returns the test override when set and null otherwise; callers read null as the bundle not
     * being available, so tryUseMYWebView only requests it and useSingleKernelSwitch downgrades.
     */
    public static String getBundleVersion() {
        if (sBundleVersionForTest != null) {
            return sBundleVersionForTest;
        }

        return null;
    }

    /**
     * Returns the cached object for CFG_KEY, or null when EMPTY_JSON was cached. On a miss it
     * fetches from configService and caches the parse result, or EMPTY_JSON when parsing gives
     * null. A null configService returns null without caching, so the next call tries again.
     */
    private static JSONObject getConfigValue(ConfigService configService, String CFG_KEY) {
        JSONObject configValue = CONFIG_VALUE_MAP.get(CFG_KEY);
        if (configValue != null) {
            if (configValue == EMPTY_JSON) {
                configValue = null;
            }
            return configValue;
        }
        if (configService == null) {
            return null;
        }

        String configJsonStr = configService.getConfig(CFG_KEY);
        LoggerFactory.getTraceLogger().debug(TAG, "getConfig " + CFG_KEY + " from configService: " + configJsonStr);
        configValue = H5Utils.parseObject(configJsonStr);

        if (configValue == null) {
            configValue = EMPTY_JSON;
        }
        CONFIG_VALUE_MAP.put(CFG_KEY, configValue);
        // On the first fetch an absent config comes back as the empty EMPTY_JSON, on later calls
        // as null, so callers check both null and isEmpty.
        return configValue;
    }

    public static long getLoadMYWebBundleTimeout() {
        long timeout = CONSTANT_LOAD_MYWEB_BUNDLE_TIMEOUT;
        LauncherApplicationAgent launcherApplicationAgent = LauncherApplicationAgent.getInstance();
        ConfigService configService = (ConfigService) launcherApplicationAgent.getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName());
        String CFG_KEY = "myweb_new_developer_config";
        JSONObject configObject = getConfigValue(configService, CFG_KEY);
        if (configObject == null || configObject.isEmpty()) {
            return timeout;
        }
        // A non-empty object without a timeout field still yields the constant default of 30.
        timeout = H5Utils.getLong(configObject, "timeout", CONSTANT_LOAD_MYWEB_BUNDLE_TIMEOUT);
        return timeout;
    }

    /**
     * A null config fails. A config without bundle_version accepts any bundle version, even null.
     * Otherwise bundleVersion must be non-null and compareVersion against bundle_version must not
     * be negative.
     */
    private static boolean isBundleVersionEnabled(JSONObject configValue, String bundleVersion) {
        if (configValue == null) {
            return false;
        }
        final String validVersion = configValue.getString("bundle_version");
        if (!TextUtils.isEmpty(validVersion)) {
            if (bundleVersion == null || H5AppUtil.compareVersion(bundleVersion, validVersion) < 0) {
                H5Log.w(TAG, "bundleVersion is not match " + bundleVersion + " <" + validVersion);
                return false;
            }
        }
        return true;
    }

    public static void markDegrade() {
        sShouldDegrade = true;
        // The RuntimeException is only built so the logger prints the caller's stack; it is never
        // thrown.
        LoggerFactory.getTraceLogger().warn(TAG, "markDegrade with stack", new RuntimeException("Just Print"));
    }

    public static void markForceDisableSingleKernel(SingleKernelDowngradeReason reason) {
        markForceDisableSingleKernel(reason, null);
    }

    /**
     * Acts only on the first call, so the first downgrade reason and description passed to
     * MYWebViewUtils stand and later ones are dropped. ucReady is cleared only if the single
     * kernel had been enabled before in this process.
     */
    public static void markForceDisableSingleKernel(SingleKernelDowngradeReason reason, Map<String, String> description) {
        if (!sForceDisableSingleKernel) {
            // 之前已经以单UC内核方式运行过，现在降级了，之前内核肯定脏了
            if (sMYWebSingleKernelOnceEnabled && H5Flag.ucReady) {
                H5Flag.ucReady = false;
                resetFireUrgentUcInit();
            }
            sForceDisableSingleKernel = true;
            LoggerFactory.getTraceLogger().warn(TAG, "markForceDisableSingleKernel with stack", new RuntimeException("Just Print"));
            MYWebViewUtils.setSingleKernelDowngradeReason(reason, description);
        }
    }

    /**
     * Checks mywebview_appids first and myweb_force_open_appids only when the first gives no
     * match. The result becomes myweb_force_enabled only in the main process and only with a
     * non-null applyToBundle; getUseMYWebStatus passes null on its final fallback so that call
     * only computes.
     */
    private static boolean markForceUseMYWeb(ConfigService configService, String appId, Bundle appStartParams, Bundle applyToBundle) {
        boolean forceUseMYWeb = false;
        JSONObject configValue = getConfigValue(configService, CFG_MYWEBVIEW);
        forceUseMYWeb = shouldUseMYWeb(configValue, appId, appStartParams);

        if (!forceUseMYWeb) {
            configValue = getConfigValue(configService, CFG_MYWEB_FORCE_OPEN_APPIDS);
            forceUseMYWeb = shouldUseMYWeb(configValue, appId, appStartParams);
        }
        if (applyToBundle != null && ProcessUtils.isMainProcess()) {
            applyToBundle.putBoolean("myweb_force_enabled", forceUseMYWeb);
        }

        return forceUseMYWeb;
    }

    /**
     * 配置变更,用于更新缓存
     */
    public static void onConfigChange(String key, String value) {
        // key must be non-null, since a switch on a null String throws NullPointerException.
        switch (key) {
            case CFG_MYWEBVIEW:
            case CFG_MYWORKER:
            case CFG_MYWEB_FORCE_OPEN_APPIDS:
            case CFG_MYWEB_NEW_DEVELOPER_CONFIG:
            case CFG_MYWEB_SINGLE_KERNEL:
                JSONObject configValue;
                // An empty or unparsable value is cached as EMPTY_JSON, so later getConfigValue
                // calls return null rather than fetching again.
                if (TextUtils.isEmpty(value) || (configValue = H5Utils.parseObject(value)) == null) {
                    configValue = EMPTY_JSON;
                }
                CONFIG_VALUE_MAP.put(key, configValue);
                LoggerFactory.getTraceLogger().debug(TAG, "onConfigChange: " + value);
                break;
            // Other keys never enter the cache.
            default:
                break;
        }
    }

    /**
     * Empty input gives defaultVal; otherwise only "true" in any letter case gives true, so "1" or
     * "yes" give false rather than the default.
     */
    public static boolean parseBoolean(String value, boolean defaultVal) {
        if (TextUtils.isEmpty(value)) {
            return defaultVal;
        }

        try {
            return Boolean.parseBoolean(value);
        } catch (Throwable e) {
            H5Log.e(TAG, "parseBoolean error, ", e);
        }

        return defaultVal;
    }

    private static final String MYWEB_CONFIG_COVERAGE = "myweb_config_coverage";
    /**
     * Declared after onConfigChange, but as compile-time constants they are still valid case
     * labels there.
     */
    public static final String CFG_MYWEB_NEW_DEVELOPER_CONFIG = "myweb_new_developer_config";
    public static final String CFG_MYWEB_SINGLE_KERNEL = "myweb_single_kernel";
    public static final String CFG_MYWEB_FORCE_OPEN_APPIDS = "myweb_force_open_appids";

    /**
     * 触发框架require mywebview bundle
     */
    public static void requireBundle(Context context) {
        requireBundle(context, true);
    }

    /**
     * context is not used; the call goes straight to requireBundle(boolean).
     */
    public static void requireBundle(Context context, boolean useCache) {
        requireBundle(useCache);
    }

    public static void requireBundle(boolean useCache) {
        LoggerFactory.getTraceLogger().debug(TAG, "mywebview-android-sdk java require MYWeb feature.");
    }

    private static void resetFireUrgentUcInit() {
        LoggerFactory.getTraceLogger().debug(TAG, "resetFireUrgentUcInit ");
    }

    public static void resetMYWebSingleKernelForTest() {
        sForceDisableSingleKernel = false;
    }

    public static void setBundleVersionForTest(String bundleVersion) {
        sBundleVersionForTest = bundleVersion;
    }

    public static void setMYWebInitResultForTest(boolean initResult) {
        sMYWebInitResultForTest = initResult;
    }

    /**
     * applyToBundle must be non-null. warmUpMYWeb does nothing after its first call. myworker is
     * written only when true, so a disabled worker leaves the key absent rather than false.
     */
    public static void setUpMYWeb(String appId, Bundle appStartParams, Bundle applyToBundle, String bundleVersion) {
        LoggerFactory.getTraceLogger().debug(TAG, "useMYWebView bundleVersion = " + bundleVersion);
        applyToBundle.putBoolean("mywebview", true);
        warmUpMYWeb();

        boolean useMYWorker = useMYWorker(appId, appStartParams);
        if (useMYWorker) {
            applyToBundle.putBoolean("myworker", true);
        } else {
            LoggerFactory.getTraceLogger().debug(TAG, "useMYWorker not enabled");
        }
    }

    /**
     * The bundle version gate runs first; judgeSingleStart then checks appId alone, as it does not
     * read the start url.
     */
    private static boolean shouldUseMYWeb(JSONObject configValue, String appId, Bundle appStartParams) {
        if (!isBundleVersionEnabled(configValue, getBundleVersion())) {
            return false;
        }
        String startUrl = BundleUtils.getString(appStartParams, "url");
        return MYWebViewConfigUtils.judgeSingleStart(configValue, appId, startUrl);
    }

    /**
     * A null applyToBundle returns before any config is read. When enabled but no bundle version
     * is known, only the bundle is requested and applyToBundle keeps just what getUseMYWebStatus
     * wrote, such as myweb_single_kernel and myweb_force_enabled.
     */
    public static void tryUseMYWebView(String appId, Bundle appStartParams, Bundle applyToBundle) {
        if (applyToBundle == null) {
            return;
        }
        MYWebStatus useMYWebStatus = getUseMYWebStatus(appId, appStartParams, applyToBundle);
        if (MYWebStatus.isEnabled(useMYWebStatus)) {
            String bundleVersion = getBundleVersion();
            if (bundleVersion != null) {
                setUpMYWeb(appId, appStartParams, applyToBundle, bundleVersion);
            } else {
                MYWebViewSwitch.requireBundle(LauncherApplicationAgent.getInstance().getApplicationContext());
            }
        }
    }

    /**
     * True only when the developer config has enabled true and appId is not in its black_list. An
     * empty appId, a missing or empty config, or a missing enabled field give false. Entries are
     * compared as strings, so a numeric entry 123 matches appId "123".
     */
    public static boolean useMYWebForceDownloadBundle(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return false;
        }
        ConfigService configService = (ConfigService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName());
        JSONObject configObject = getConfigValue(configService, CFG_MYWEB_NEW_DEVELOPER_CONFIG);
        if (configObject == null || configObject.isEmpty()) {
            return false;
        }
        if (!H5Utils.getBoolean(configObject, "enabled", false)) {
            return false;
        }

        JSONArray jsonArray = H5Utils.getJSONArray(configObject, "black_list", null);
        if (jsonArray != null && !jsonArray.isEmpty()) {
            for (Object o : jsonArray) {
                String blackListAppId = TypeUtils.castToString(o);
                if (TextUtils.equals(blackListAppId, appId)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The order of checks decides the status: degrade flag, config service, an explicit mywebview
     * start param, the single-kernel config, and last the app id lists. A missing config service
     * also force-disables the single kernel.
     */
    protected static MYWebStatus getUseMYWebStatus(String appId, Bundle appStartParams, Bundle applyToBundle) {
        if (sShouldDegrade) {
            LoggerFactory.getTraceLogger().debug(TAG, "not enable mywebview because sShouldDegrade");
            return MYWebStatus.DISABLED;
        }

        ConfigService configService = (ConfigService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName());

        if (configService == null) {
            markForceDisableSingleKernel(SingleKernelDowngradeReason.CONFIG_SERVICE_IS_NOT_AVAILABLE);
            return MYWebStatus.DISABLED;
        }

        // The start param decides only if mywebview_enableParamOpen is empty or "true"; that flag
        // is read straight from configService, not through the cache.
        if (appStartParams != null && appStartParams.containsKey("mywebview")) {
            boolean enableParamOpen = parseBoolean(configService.getConfig(CFG_MYWEBVIEW + "_enableParamOpen"), true);
            if (enableParamOpen) {
                // Any value other than YES in any letter case, including an empty one, counts as
                // an explicit off and force-disables the single kernel.
                boolean useMYWebView = "YES".equalsIgnoreCase(appStartParams.getString("mywebview"));
                H5Log.d(TAG, "useMYWebView true (enable by mywebview=YES) " + useMYWebView);
                if (useMYWebView) {
                    return MYWebStatus.autoEnabled();
                } else {
                    markForceDisableSingleKernel(SingleKernelDowngradeReason.FORCE_DISABLED_BY_START_PARAMS);
                    return MYWebStatus.DISABLED;
                }
            }
        }

        JSONObject configObject = getConfigValue(configService, CFG_MYWEB_SINGLE_KERNEL);
        // This call also writes myweb_single_kernel into applyToBundle and may itself
        // force-disable the single kernel, which the branches below then see through
        // sForceDisableSingleKernel.
        if (useSingleKernelSwitch(configObject, applyToBundle)) {
            String url = BundleUtils.getString(appStartParams, "url");
            // A blacklisted app id or url prefix turns MYWeb off for this start and records the
            // app id and any url as the downgrade description.
            if (MYWebViewConfigUtils.judgeSingleKernelBlackList(configObject, appId, url)) {
                H5Log.d(TAG, "singleKernel: downgrade kernel for appid: " + appId);

                Map<String, String> description = new HashMap<>();
                description.put("appId", appId);
                if (!TextUtils.isEmpty(url)) {
                    description.put("url", url);
                }

                markForceDisableSingleKernel(SingleKernelDowngradeReason.BY_CONFIG_WITH_APPID_IN_BLACKLIST, description);
                return MYWebStatus.DISABLED;
            } else if (!sForceDisableSingleKernel) {
                H5Log.d(TAG, "singleKernel: hit by config");
                // The result is ignored; the call is made to write myweb_force_enabled into
                // applyToBundle.
                markForceUseMYWeb(configService, appId, appStartParams, applyToBundle);
                return MYWebStatus.ENABLED;
            } else if (!getMYWebInitResult()) {
                H5Log.d(TAG, "singleKernel: single uc kernel when downgrade without MYWeb");
                markForceUseMYWeb(configService, appId, appStartParams, applyToBundle);
                return MYWebStatus.DISABLED;
            } else {
                H5Log.d(TAG, "singleKernel: mixed kernel when downgrade with MYWeb");
            }
        } else {
            H5Log.d(TAG, "singleKernel: false by config");
        }

        // Fallback: downgraded MYWeb only when an app id list matches; passing null keeps
        // myweb_force_enabled from being written here.
        return markForceUseMYWeb(configService, appId, appStartParams, null) ? MYWebStatus.ENABLED_WITH_DOWNGRADE : MYWebStatus.DISABLED;
    }

    private static boolean getMYWebInitResult() {
        if (sMYWebInitResultForTest != null) {
            return sMYWebInitResultForTest;
        }
        return MYWebViewUtils.getInitResult();
    }

    /**
     * An explicit myworker start param decides alone, before any config. Otherwise the
     * myworker_appids config must exist, pass the bundle and appx version gates, and list appId in
     * appid_list.
     */
    public static boolean useMYWorker(String appId, Bundle appStartParams) {
        String bundleVersion = getBundleVersion();

        if (appStartParams != null && appStartParams.containsKey("myworker")) {
            boolean ret = "YES".equalsIgnoreCase(appStartParams.getString("myworker"));
            H5Log.d(TAG, "useMYWorker true (enable by myworker=YES) " + ret);
            return ret;
        }

        ConfigService configService = (ConfigService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName());
        JSONObject configObject = getConfigValue(configService, CFG_MYWORKER);
        // Null when there is no config service or the cached config was empty; a first fetch of an
        // absent config returns EMPTY_JSON instead, which reaches judgeSingleStart and gives false
        // there for lack of appid_list.
        if (configObject == null) {
            return false;
        }
        final String validVersion = configObject.getString("bundle_version");
        if (!TextUtils.isEmpty(validVersion)) {
            if (bundleVersion == null || H5AppUtil.compareVersion(bundleVersion, validVersion) < 0) {
                H5Log.w(TAG, "not use MYWorker because bundleVersion not match: " + bundleVersion + " < " + validVersion);
                return false;
            }
        }
        try {
            // The appx version is a fixed string, so only a configured appx_version that compares
            // higher than it blocks the worker.
            String appxVersion = "2.8.9";

            if (TextUtils.isEmpty(appxVersion)) {
                H5Log.d(TAG, "appxVersion got null!");
                return false;
            }

            H5Log.d(TAG, "current appxVersion: " + appxVersion);

            final String validAppxVersion = configObject.getString("appx_version");
            if (!TextUtils.isEmpty(validAppxVersion)) {
                if (H5AppUtil.compareVersion(appxVersion, validAppxVersion) < 0) {
                    H5Log.w(TAG, "not use MYWorker because appxVersion not match: " + appxVersion + " < " + validAppxVersion);
                    return false;
                }
            }
        } catch (Throwable ignore) {
            // Any exception during the version checks turns the worker off.
            return false;
        }

        return MYWebViewConfigUtils.judgeSingleStart(configObject, appId, null);
    }

    /**
     * Check without an app context: the degrade and force-disable flags return before config is
     * read; otherwise the full switch runs and may force-disable the single kernel itself.
     */
    public static boolean useSingleKernel() {
        if (sShouldDegrade) {
            return false;
        }
        if (sForceDisableSingleKernel) {
            return false;
        }
        return useSingleKernelSwitch(null, null);
    }

    /**
     * Also yields a processType for myweb_single_kernel: 1 when sub-process use is allowed, 2 when
     * limited to the main process, and 0 whenever the result is false. Each failing check
     * overwrites reason, so the last failure is reported: enabled with sub-process-enabled false,
     * in the main process and with a null bundle version, ends with MYWEB_BUNDLE_IS_NOT_EXIST and
     * processType 0.
     */
    private static boolean useSingleKernelSwitch(JSONObject configObject, Bundle applyToBundle) {
        if (configObject == null) {
            ConfigService configService = (ConfigService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName());

            configObject = getConfigValue(configService, CFG_MYWEB_SINGLE_KERNEL);
        }

        String bundleVersion = getBundleVersion();
        int processType = -1;

        // 降级单uc内核的原因，正常为不需要降级的场景
        SingleKernelDowngradeReason reason = SingleKernelDowngradeReason.UNEXPECTED;
        Map<String, String> description = new HashMap<>();

        boolean useSingleKernel = MYWebViewConfigUtils.judgeSingleKernelEnabled(configObject);

        if (useSingleKernel) {
            boolean shouldUseInSubProcess = MYWebViewConfigUtils.judgeSingleKernelSubProcessEnabled(configObject);
            if (shouldUseInSubProcess) {
                processType = 1;
            } else {
                processType = 2;
                // Outside the main process this gives false with reason
                // BY_CONFIG_WITH_IN_SUB_PROCESS, and the bundle checks below are skipped.
                useSingleKernel = ProcessUtils.isMainProcess();
                reason = SingleKernelDowngradeReason.BY_CONFIG_WITH_IN_SUB_PROCESS;
            }
        } else {
            reason = SingleKernelDowngradeReason.BY_CONFIG;
        }

        // The bundle check comes before the version check, so a missing bundle is requested and
        // reported as such rather than as a version mismatch.
        if (useSingleKernel && bundleVersion == null) {
            requireBundle(LauncherApplicationAgent.getInstance().getApplicationContext(), false);
            useSingleKernel = false;
            reason = SingleKernelDowngradeReason.MYWEB_BUNDLE_IS_NOT_EXIST;
        }

        if (useSingleKernel && !isBundleVersionEnabled(configObject, bundleVersion)) {
            useSingleKernel = false;
            reason = SingleKernelDowngradeReason.BY_CONFIG_WITH_BUNDLE_VERSION_MISMATCH;
            // description is filled only here, so every other reason is recorded with a null
            // description.
            description.put("bundle_version", bundleVersion);
        }

        if (!useSingleKernel) {
            markForceDisableSingleKernel(reason, description.isEmpty() ? null : description);
            processType = 0;
        } else {
            // Remembered so a later force-disable clears H5Flag.ucReady.
            sMYWebSingleKernelOnceEnabled = true;
        }

        if (applyToBundle != null) {
            // Written even when the result is false, as 0, unlike myworker, which is written only
            // when true.
            applyToBundle.putInt(CFG_MYWEB_SINGLE_KERNEL, processType);
        }

        return useSingleKernel;
    }

    public static void warmUpMYWeb() {
        if (sAlreadyWarmUped) {
            return;
        }
        // Set before the bundle check, so only the first call acts: without a bundle version it
        // requests the bundle and returns, and later calls return at once.
        sAlreadyWarmUped = true;

        String bundleVersion = getBundleVersion();
        if (TextUtils.isEmpty(bundleVersion)) {
            LoggerFactory.getTraceLogger().debug(TAG, "warmUpMYWeb getBundleVersion empty, requireBundle");
            requireBundle(LauncherApplicationAgent.getInstance().getApplicationContext(), false);
            return;
        }

        LoggerFactory.getTraceLogger().debug(TAG, "warmUpMYWeb trigger thread");

        // Init runs on the URGENT executor so the caller does not wait; any failure is logged and
        // not rethrown.
        H5Utils.getExecutor("URGENT").execute(new Runnable() {
            @Override
            public void run() {
                try {
                    LoggerFactory.getTraceLogger().debug(TAG, "warmUpMYWeb init begin");
                    MYWebViewUtils.init(LauncherApplicationAgent.getInstance().getApplicationContext());
                    LoggerFactory.getTraceLogger().debug(TAG, "warmUpMYWeb init end");
                } catch (Throwable e) {
                    LoggerFactory.getTraceLogger().warn(TAG, "MYWebViewUtils init exception", e);
                }
            }
        });
    }

}
