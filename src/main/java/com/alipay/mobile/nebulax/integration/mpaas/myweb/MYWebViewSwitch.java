/*
 * Decides for each app launch whether the MYWeb container, its single-kernel mode and MYWorker are
 * used, and starts MYWeb initialization early. tryUseMYWebView calls getUseMYWebStatus, which
 * checks the process degrade flag, then the start parameters, then the single-kernel config
 * through useSingleKernelSwitch, and then the appId lists through markForceUseMYWeb. When the
 * result is enabled and the bundle is installed, setUpMYWeb writes flags into the extra bundle,
 * starts warm-up and checks the worker config. Config JSON is parsed lazily into CONFIG_VALUE_MAP
 * and replaced by onConfigChange. Once sForceDisableSingleKernel is set, only the test reset
 * clears it, and nothing in this class clears sShouldDegrade.
 */
package com.alipay.mobile.nebulax.integration.mpaas.myweb;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.ProcessUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.RVResourceUtils;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.TypeUtils;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.nebulax.engine.webview.mywebview.MYWebViewUtils;
import com.alipay.mobile.nebulax.engine.webview.mywebview.SingleKernelDowngradeReason;
import com.alipay.mobile.quinox.api.QuinoxAgent;
import com.alipay.mobile.quinox.bundle.Bundle;
import com.mpaas.mriver.nebula.api.uc.MRUCService;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MYWebViewSwitch {

    private static final String TAG = "MYWebViewSwitch";

    public static final String NEBULAINTEGRATION_BUNDLE_NAME = "mobile-nebulaintegration";
    private static final String MYWEBVIEW_BUDNLE_NAME = "mywebview-android-sdk";

    private static final String DEVMODE_IGNORE = "0";
    private static final String DEVMODE_FORCE_ENABLE = "1";
    private static final String DEVMODE_FORCE_DISABLE = "2";

    /**
     * Config keys read through ConfigService. onConfigChange refreshes the cache for these keys
     * and for myworker_appids, but not for myweb_config_coverage.
     */
    public static final String CFG_MYWEBVIEW = "mywebview_appids";
    public static final String CFG_MYWEB_NEW_DEVELOPER_CONFIG = "myweb_new_developer_config";
    public static final String CFG_MYWEB_SINGLE_KERNEL = "myweb_single_kernel";
    public static final String CFG_MYWEB_FORCE_OPEN_APPIDS = "myweb_force_open_appids";
    private static final String MYWEB_CONFIG_COVERAGE = "myweb_config_coverage";

    /**
     * Fallback returned by getLoadMYWebBundleTimeout when the developer config is missing, is
     * empty or has no timeout key.
     */
    private static final int CONSTANT_LOAD_MYWEB_BUNDLE_TIMEOUT = 30;

    public static final String CFG_MYWORKER = "myworker_appids";

    /** 代表已经发起过Urgent的MYWeb初始化了（可能正在初始化也可能已经完成了）*/
    public static boolean sAlreadyWarmUped = false;

    /** 单内核是否曾经被启用过 */
    private static boolean sMYWebSingleKernelOnceEnabled = false;

    /**
     * When this is non-null, getBundleVersion returns it without querying the installed bundle;
     * setBundleVersionForTest sets it.
     */
    private static String sBundleVersionForTest = null;
    /**
     * Null means getMYWebInitResult asks MYWebViewUtils; a value set here overrides that answer.
     */
    private static Boolean sMYWebInitResultForTest = null;

    /** 上次上报的时间，可能为空 */
    public static String sLastReportTime = null;

    /**
     * Sentinel cached for a config that is missing or fails to parse, so ConfigService is not
     * asked again. It is compared by identity, so a config that parses to an empty object is a
     * different instance and is returned unchanged.
     */
    private static final JSONObject EMPTY_JSON = new JSONObject();
    /**
     * Keyed by config name. getConfigValue fills it lazily and onConfigChange overwrites it; it is
     * a concurrent map, so both can touch it without a shared lock.
     */
    private static final Map<String, JSONObject> CONFIG_VALUE_MAP = new ConcurrentHashMap<>();

    /**
     * 应用内是否降级（降级之后不会再使用MY容器）
     */
    private static boolean sShouldDegrade = false;

    /**
     * 是否已强制禁用单内核
     */
    private static boolean sForceDisableSingleKernel = false;

    private MYWebViewSwitch() {
    }

    /** 该方法不会触发MYWeb的下载 */
    public static String getBundleVersion() {
        // The test override takes priority over the real bundle lookup.
        if (sBundleVersionForTest != null) {
            return sBundleVersionForTest;
        }
        // Any failure while finding the bundle returns null, the same result as a bundle that is
        // not installed; callers treat null as absent.
        try {
            Bundle bundle = QuinoxAgent.getInstance().findBundleByName(MYWEBVIEW_BUDNLE_NAME);
            return bundle == null ? null : bundle.getVersion();
        } catch (Throwable ignore) {
            return null;
        }
    }

    /**
     * Returns the parsed JSON for a config name. ConfigService is read only on the first request
     * for that name and the result is cached; after that, the cached value changes only through
     * onConfigChange.
     */
    private static JSONObject getConfigValue(ConfigService configService, String name) {
        JSONObject configValue = CONFIG_VALUE_MAP.get(name);
        if (null != configValue) {
            // A cached sentinel is reported to the caller as null.
            return EMPTY_JSON == configValue ? null : configValue;
        }

        // On a cache miss, configService is dereferenced here, so the caller must pass a non-null
        // service.
        String configContent = configService.getConfig(name);
        LoggerFactory.getTraceLogger().debug(TAG, "getConfig " + name + " from configService: " + configContent);
        configValue = JSONUtils.parseObject(configContent);

        // A missing or unparseable value is cached as EMPTY_JSON, so the next call takes the cache
        // branch instead of asking ConfigService again.
        configValue = null != configValue ? configValue : EMPTY_JSON;
        CONFIG_VALUE_MAP.put(name, configValue);

        return configValue;
    }

    /**
     * Reads timeout from the developer config and falls back to 30 when the config is missing, is
     * empty or has no timeout key; for example, {"timeout":60} gives 60.
     */
    public static long getLoadMYWebBundleTimeout() {
        final ConfigService configService = (ConfigService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName());
        JSONObject configData = getConfigValue(configService,CFG_MYWEB_NEW_DEVELOPER_CONFIG);
        if (null == configData || configData.isEmpty()) {
            return CONSTANT_LOAD_MYWEB_BUNDLE_TIMEOUT;
        }
        return JSONUtils.getLong(configData,"timeout", CONSTANT_LOAD_MYWEB_BUNDLE_TIMEOUT);
    }

    /**
     * Returns the test override if one is set, otherwise the init result from MYWebViewUtils.
     * getUseMYWebStatus uses it after single kernel was force-disabled, to decide whether MYWeb
     * can still render.
     */
    private static boolean getMYWebInitResult() {
        if (null != sMYWebInitResultForTest) {
            return sMYWebInitResultForTest;
        }
        return MYWebViewUtils.getInitResult();
    }

    /**
     * MY容器的使用状态
     */
    enum MYWebStatus {

        /**
         * isEnabled treats ENABLED_WITH_DOWNGRADE as enabled; only DISABLED turns MYWeb off.
         */
        ENABLED, ENABLED_WITH_DOWNGRADE, DISABLED;

        /**
         * Chooses between the two enabled states from the current force-disable flag, so the
         * answer depends on whether single kernel was disabled earlier in this process.
         */
        public static MYWebStatus autoEnabled() {
            return sForceDisableSingleKernel ? ENABLED_WITH_DOWNGRADE : ENABLED;
        }

        public static boolean isEnabled(MYWebStatus status) {
            return !MYWebStatus.DISABLED.equals(status);
        }
    }

    /**
     * Checks rules in order, and the first match decides. Process degrade gives DISABLED. A
     * missing ConfigService force-disables single kernel. A mywebview start parameter forces the
     * result. Next come the single-kernel config and its blacklists. Last, the appId lists choose
     * between ENABLED_WITH_DOWNGRADE and DISABLED. Several branches force-disable single kernel
     * for the rest of the process, so the order of launches affects later results.
     */
    protected static MYWebStatus getUseMYWebStatus(String appId, android.os.Bundle startParams, android.os.Bundle extra) {
        if (sShouldDegrade) {
            LoggerFactory.getTraceLogger().debug(TAG, "not enable mywebview because sShouldDegrade");
            return MYWebStatus.DISABLED;
        }
        final ConfigService configService = (ConfigService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName());
        // defend config service not available service
        if (configService == null) {
            markForceDisableSingleKernel(SingleKernelDowngradeReason.CONFIG_SERVICE_IS_NOT_AVAILABLE);
            return MYWebStatus.DISABLED;
        }
        // 开发模式
        if (null != startParams && startParams.containsKey("mywebview") && MYWebViewSwitch.parseBoolean(configService.getConfig("mywebview_enableParamOpen"), true)) {
            // Only YES, in any case, enables; any other value, including a missing one, disables
            // MYWeb and force-disables single kernel.
            boolean result = "YES".equalsIgnoreCase(startParams.getString("mywebview"));
            RVLogger.d(TAG,"useMYWebView " + "true (enable by mywebview=YES) " + result);
            if (!result) {
                markForceDisableSingleKernel(SingleKernelDowngradeReason.FORCE_DISABLED_BY_START_PARAMS);
                return MYWebStatus.DISABLED;
            }
            return MYWebStatus.autoEnabled();
        }
        String reason = "singleKernel: false by config";
        final JSONObject singleKernelConfig = getConfigValue(configService, CFG_MYWEB_SINGLE_KERNEL);
        // useSingleKernelSwitch also writes myweb_single_kernel into extra, and force-disables
        // single kernel itself when it returns false.
        if (useSingleKernelSwitch(singleKernelConfig, extra)) {
            reason = "singleKernel: mixed kernel when downgrade with MYWeb";
            final String url = BundleUtils.getString(startParams,"url");
            // A blacklisted appId or url prefix disables MYWeb for this launch and force-disables
            // single kernel, recording appId and, if present, url in the reason params.
            if (MYWebViewConfigUtils.judgeSingleKernelBlackList(singleKernelConfig, appId, url)) {
                RVLogger.d(TAG, "singleKernel: downgrade kernel for appid: " + appId);
                final Map<String, String> stats = new HashMap<>();
                stats.put("appId", appId);
                if (!TextUtils.isEmpty(url)) {
                    stats.put("url", url);
                }
                markForceDisableSingleKernel(SingleKernelDowngradeReason.BY_CONFIG_WITH_APPID_IN_BLACKLIST, stats);
                return MYWebStatus.DISABLED;
            }
            // 单内核未被强制禁用时直接启用
            if (!sForceDisableSingleKernel) {
                reason = "singleKernel: hit by config";
                RVLogger.d(TAG, reason);
                // Called so that myweb_force_enabled is written into extra; its return value is
                // ignored because single kernel already enables MYWeb.
                markForceUseMYWeb(configService, appId, startParams, extra);
                return MYWebStatus.ENABLED;
            }
            // 能够渲染网页就行，打log
            if (!getMYWebInitResult()) {
                RVLogger.d(TAG, "singleKernel: single uc kernel when downgrade without MYWeb");
                markForceUseMYWeb(configService, appId, startParams, extra);
                // The appId-list result is still written into extra, but the status is DISABLED
                // whatever that result is.
                return MYWebStatus.DISABLED;
            }
        }
        // Reached when single kernel is off, or when it was force-disabled but MYWeb did
        // initialise. extra is passed as null here, so myweb_force_enabled is not written on this
        // path.
        RVLogger.d(TAG, reason);
        boolean useMYWeb = markForceUseMYWeb(configService, appId, startParams, null);
        // For example, an appId listed in mywebview_appids with a high enough bundle version gives
        // ENABLED_WITH_DOWNGRADE.
        return useMYWeb ? MYWebStatus.ENABLED_WITH_DOWNGRADE : MYWebStatus.DISABLED;
    }

    /**
     * A null config fails, and a config without bundle_version passes. Otherwise the installed
     * version must be known and at least bundle_version; for example, installed 1.2.0 against a
     * minimum of 1.3.0 fails.
     */
    private static boolean isBundleVersionEnabled(JSONObject config, String currentBundleVersion) {
        if (config == null) {
            return false;
        }
        final String minBundleVersion = config.getString("bundle_version");
        if (!TextUtils.isEmpty(minBundleVersion) && (null == currentBundleVersion || RVResourceUtils.compareVersion(currentBundleVersion, minBundleVersion) < 0)) {
            RVLogger.w(TAG, "bundleVersion is not match " + currentBundleVersion + " <" + minBundleVersion);
            return false;
        }
        return true;
    }

    /**
     * 标记当前进程降级，不仅仅使用mywebview，而且不再使用单内核（总的兜底开关）
     */
    public static void markDegrade() {
        // getUseMYWebStatus and useSingleKernel check this flag first, so every later call in the
        // process returns DISABLED or false.
        sShouldDegrade = true;
        // The RuntimeException is created only to log the caller's stack trace; it is not thrown.
        LoggerFactory.getTraceLogger().warn(TAG, "markDegrade with stack", new RuntimeException("Just Print"));
    }

    // 所有因各种原因降级单内核的操作，都经过此方法，并传入合适的原因
    public static void markForceDisableSingleKernel(SingleKernelDowngradeReason reason) {
        markForceDisableSingleKernel(reason, null);
    }
    public static void markForceDisableSingleKernel(SingleKernelDowngradeReason reason, Map<String, String> params) {
        // Acts only once per process. After the first call the flag is set and later reasons are
        // ignored, so only the first reason reaches MYWebViewUtils.
        if (!sForceDisableSingleKernel) {
            // If single kernel was turned on earlier and MRUCService.ucReady is set, that shared
            // flag is cleared before resetFireUrgentUcInit runs.
            if (sMYWebSingleKernelOnceEnabled && MRUCService.ucReady) {
                MRUCService.ucReady = false;
                resetFireUrgentUcInit();
            }
            sForceDisableSingleKernel = true;
            LoggerFactory.getTraceLogger().warn(TAG, "markForceDisableSingleKernel with stack", new RuntimeException("Just Print"));

            MYWebViewUtils.setSingleKernelDowngradeReason(reason, params);
        }
    }

    /**
     * True when appId is allowed by either mywebview_appids or myweb_force_open_appids, each gated
     * by its own bundle_version. The result is written into extra as myweb_force_enabled only in
     * the main process.
     */
    private static boolean markForceUseMYWeb(ConfigService configService, String appId, android.os.Bundle startParams, android.os.Bundle extra) {
        boolean useMYWeb = shouldUseMYWeb(getConfigValue(configService, CFG_MYWEBVIEW), appId, startParams)
                || shouldUseMYWeb(getConfigValue(configService, CFG_MYWEB_FORCE_OPEN_APPIDS), appId, startParams);
        if (extra != null && ProcessUtils.isMainProcess()) {
            extra.putBoolean("myweb_force_enabled", useMYWeb);
        }
        return useMYWeb;
    }

    /**
     * The installed bundle version must meet the config's minimum before appid_list is checked;
     * the url is passed on, but judgeSingleStart does not read it.
     */
    private static boolean shouldUseMYWeb(JSONObject config, String appId, android.os.Bundle startParams) {
        final String currentBundleVersion = getBundleVersion();
        if (!isBundleVersionEnabled(config, currentBundleVersion)) {
            return false;
        }
        return MYWebViewConfigUtils.judgeSingleStart(config, appId, BundleUtils.getString(startParams, "url"));
    }


    /**
     * Replaces the cached JSON for the five watched config names. An empty or unparseable value is
     * cached as EMPTY_JSON, so later getConfigValue calls report it as null. Other names are
     * ignored.
     */
    public static void onConfigChange(String name, String newValue) {
        switch (name) {
            case CFG_MYWEBVIEW:
            case CFG_MYWEB_NEW_DEVELOPER_CONFIG:
            case CFG_MYWEB_SINGLE_KERNEL:
            case CFG_MYWORKER:
            case CFG_MYWEB_FORCE_OPEN_APPIDS:
                final JSONObject configData;
                if (!TextUtils.isEmpty(newValue) && null != (configData = JSONUtils.parseObject(newValue))) {
                    CONFIG_VALUE_MAP.put(name, configData);
                } else {
                    CONFIG_VALUE_MAP.put(name, EMPTY_JSON);
                }
                LoggerFactory.getTraceLogger().debug(TAG, "onConfigChange: " + newValue);
                break;
            default:
                break;
        }
    }

    public static boolean parseBoolean(String cfgVal, boolean defValue) {
        // Null or empty returns defValue. Otherwise the result is true only for "true" ignoring
        // case, so "yes" or "1" give false rather than the default.
        if (TextUtils.isEmpty(cfgVal)) {
            return defValue;
        }
        try {
            return Boolean.parseBoolean(cfgVal);
        } catch (Throwable ignore) {
            RVLogger.e(TAG, "parseBoolean error, ", ignore);
        }
        return defValue;
    }

    public static void requireBundle(Context extensionLoaderContext) {
        requireBundle(extensionLoaderContext, true);
    }

    public static void requireBundle(Context extensionLoaderContext, boolean needResult) {
        requireBundle(needResult);
    }

    public static void requireBundle(boolean needResult) {
        LoggerFactory.getTraceLogger().debug(TAG, "mywebview-android-sdk java require MYWeb feature.");
    }

    private static void resetFireUrgentUcInit() {
        LoggerFactory.getTraceLogger().debug(TAG, "resetFireUrgentUcInit ");
    }


    /**
     * Clears only the force-disable flag; sShouldDegrade and sMYWebSingleKernelOnceEnabled keep
     * their values.
     */
    public static void resetMYWebSingleKernelForTest() {
        sForceDisableSingleKernel = false;
    }

    public static void setBundleVersionForTest(String version) {
        sBundleVersionForTest = version;
    }

    public static void setMYWebInitResultForTest(boolean value) {
        sMYWebInitResultForTest = value;
    }

    public static void setUpMYWeb(String appId, android.os.Bundle startParams, android.os.Bundle extra, String bundleVersion) {
        // extra must be non-null. bundleVersion is used only in this log line.
        LoggerFactory.getTraceLogger().debug(TAG, "useMYWebView " + "bundleVersion = " + bundleVersion);

        extra.putBoolean("mywebview", true);

        // Warm-up runs only once per process, so repeated launches do not start initialization
        // again.
        MYWebViewSwitch.warmUpMYWeb();

        if (MYWebViewSwitch.useMYWorker(appId, startParams)) {
            extra.putBoolean("myworker", true);
        } else {
            LoggerFactory.getTraceLogger().debug(TAG, "useMYWorker not enabled");
        }
    }


    public static void tryUseMYWebView(String appId, android.os.Bundle startParams, android.os.Bundle extra){
        // Results are returned only through extra, so a null extra means nothing is decided.
        if(extra == null) {
            return;
        }

        if(MYWebStatus.isEnabled(MYWebViewSwitch.getUseMYWebStatus(appId, startParams, extra))){
            String bundleVersion = MYWebViewSwitch.getBundleVersion();
            if (bundleVersion != null){
                MYWebViewSwitch.setUpMYWeb(appId, startParams, extra, bundleVersion);
            }else {
                Context extensionLoaderContext = LauncherApplicationAgent.getInstance().getApplicationContext();
                MYWebViewSwitch.requireBundle(extensionLoaderContext);
            }
        }
    }

    /**
     * 是否应该强制下载 MYWeb
     * param appId appId
     * return true 应该强制下载 MYWeb，false 不应该强制下载
     */
    public static boolean useMYWebForceDownloadBundle(String appId) {
        // An empty appId, a missing or empty developer config, or enabled not being true all give
        // false. Otherwise any black_list entry equal to appId gives false, and the result is
        // true.
        if (TextUtils.isEmpty(appId)) {
            return false;
        }

        final ConfigService configService = (ConfigService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName());
        JSONObject configData = getConfigValue(configService, CFG_MYWEB_NEW_DEVELOPER_CONFIG);
        if (null == configData || configData.isEmpty()) {
            return false;
        }

        boolean enabled = JSONUtils.getBoolean(configData, "enabled", false);
        if (!enabled) {
            return false;
        }
        JSONArray blackAppIdList = JSONUtils.getJSONArray(configData, "black_list", null);
        if (blackAppIdList != null && !blackAppIdList.isEmpty()) {
            for (Object id : blackAppIdList) {
                // castToString lets non-string entries match too; for example, the number 2021 in
                // the list matches appId "2021".
                if (TextUtils.equals(TypeUtils.castToString(id), appId)) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean useMYWorker(String appId, android.os.Bundle startParams) {
        final String currentBundleVersion = getBundleVersion();

        // A myworker start parameter overrides the config: YES in any case enables, and any other
        // value disables.
        if (startParams != null && startParams.containsKey("myworker")) {
            boolean result = "YES".equalsIgnoreCase(startParams.getString("myworker"));
            RVLogger.d(TAG,"useMYWorker " + "true (enable by myworker=YES) " + result);
            return result;
        }

        final ConfigService configService = (ConfigService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName());
        final JSONObject configValue = getConfigValue(configService, CFG_MYWORKER);

        // A null config disables the worker. An empty config passes both version checks below, but
        // it has no appid_list, so it also ends in false.
        if (null == configValue) {
            return false;
        }

        final String minBundleVersion = configValue.getString("bundle_version");
        // The same minimum-bundle-version rule as isBundleVersionEnabled, applied to the myworker
        // config.
        if (!TextUtils.isEmpty(minBundleVersion) && (null == currentBundleVersion || RVResourceUtils.compareVersion(currentBundleVersion, minBundleVersion) < 0)) {
            RVLogger.w(TAG, "not use MYWorker because bundleVersion not match: " + currentBundleVersion + " < " + minBundleVersion);
            return false;
        }

        try {
            String appVersion = "2.8.9";
            if (TextUtils.isEmpty(appVersion)) {
                RVLogger.d(TAG, "appxVersion got null!");
                return false;
            }
            RVLogger.d(TAG, "current appxVersion: " + appVersion);
            String greyLower = configValue.getString("appx_version");
            // appx_version is a lower bound. For example, with appVersion 2.8.9 a configured 3.0.0
            // disables the worker, while 2.8.0 lets appid_list decide.
            if(!TextUtils.isEmpty(greyLower) && RVResourceUtils.compareVersion(appVersion, greyLower) < 0){
                RVLogger.w(TAG, "not use MYWorker because appxVersion not match: " + appVersion + " < " + greyLower);
                return false;
            }

            // url is passed as null, because worker selection depends only on appid_list.
            return MYWebViewConfigUtils.judgeSingleStart(configValue, appId, null);

        } catch (Throwable ignore) {
        }
        return false;
    }

    public static boolean useSingleKernel() {
        // Check for the whole process with no particular app. Both flags short-circuit to false
        // before any config is read, and no extra is written.
        if (sShouldDegrade) {
            return false;
        }
        if (sForceDisableSingleKernel) {
            return false;
        }
        // Passing nulls makes useSingleKernelSwitch load the config itself; a false result there
        // also force-disables single kernel.
        return useSingleKernelSwitch(null, null);
    }

    // 根据单内核配置判断是否使用单内核，并把模式写入 extra
    private static boolean useSingleKernelSwitch(JSONObject singleKernelConfig, android.os.Bundle extra) {
        // Null means the caller has not loaded the config, so it is fetched here from the cache or
        // from ConfigService.
        if (null == singleKernelConfig) {
            final ConfigService configService = (ConfigService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName());
            singleKernelConfig = getConfigValue(configService, CFG_MYWEB_SINGLE_KERNEL);
        }

        final String currentBundleVersion = getBundleVersion();
        // The final mode is 1 when sub-process use is allowed, 2 when only the main process may
        // use single kernel, and 0 whenever single kernel ends up off. -1 is never written to
        // extra, because every path sets one of these values.
        int mode = -1;
        // 记录当最终不渲染时，记录结果原因
        SingleKernelDowngradeReason reason = SingleKernelDowngradeReason.UNEXPECTED;
        Map<String, String> params = new HashMap<>();

        boolean singleKernel = MYWebViewConfigUtils.judgeSingleKernelEnabled(singleKernelConfig);
        if (singleKernel) {
            if (MYWebViewConfigUtils.judgeSingleKernelSubProcessEnabled(singleKernelConfig)) {
                mode = 1;
            } else {
                // With sub-process use turned off, single kernel stays on only in the main
                // process; in a sub-process the reason set here leads to mode 0.
                singleKernel = ProcessUtils.isMainProcess();
                mode = 2;
                reason = SingleKernelDowngradeReason.BY_CONFIG_WITH_IN_SUB_PROCESS;
            }
        } else {
            reason = SingleKernelDowngradeReason.BY_CONFIG;
        }

        // A missing bundle is requested without waiting, and single kernel is turned off for this
        // call.
        if (singleKernel && null == currentBundleVersion) {
            requireBundle(LauncherApplicationAgent.getInstance().getApplicationContext(), false);
            singleKernel = false;
            reason = SingleKernelDowngradeReason.MYWEB_BUNDLE_IS_NOT_EXIST;
        }

        // The version check runs last, so a bundle that is too old overrides an enabled config;
        // the installed version goes into the params.
        if (singleKernel && !isBundleVersionEnabled(singleKernelConfig, currentBundleVersion)) {
            singleKernel = false;
            reason = SingleKernelDowngradeReason.BY_CONFIG_WITH_BUNDLE_VERSION_MISMATCH;
            params.put("bundle_version", currentBundleVersion);
        }

        if (!singleKernel) {
            // Every failing path ends in this single call with the last reason set. Because that
            // call acts only once per process, an earlier recorded reason is kept.
            markForceDisableSingleKernel(reason, params);
            mode = 0;
        } else {
            // 只打开不关闭单内核实验
            sMYWebSingleKernelOnceEnabled = true;
        }

        if (extra != null) {
            // 标识还是否需要MYWeb过程化初始化
            extra.putInt("myweb_single_kernel", mode);
        }

        return singleKernel;
    }

    /** 预加载MYWeb */
    public static void warmUpMYWeb() {
        // A plain static flag lets only the first call per process go on. The flag is set before
        // the bundle check, so later calls do not retry when the bundle was missing.
        if (sAlreadyWarmUped) {
            return;
        }
        sAlreadyWarmUped = true;
        // TextUtils.isEmpty treats both a null and an empty version as not installed.
        if (TextUtils.isEmpty(MYWebViewSwitch.getBundleVersion())) {
            LoggerFactory.getTraceLogger().debug(TAG, "warmUpMYWeb getBundleVersion empty, requireBundle");
            requireBundle(LauncherApplicationAgent.getInstance().getApplicationContext(), false);
            return;
        }
        LoggerFactory.getTraceLogger().debug(TAG, "warmUpMYWeb trigger thread");
        // trigger thread
        ExecutorUtils.execute(ExecutorType.URGENT, new Runnable() {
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
