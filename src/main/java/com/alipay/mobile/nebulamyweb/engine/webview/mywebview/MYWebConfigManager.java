/*
 * Decides whether MYWebView and its single-kernel mode apply, using remote config values read
 * through ConfigService and cached in four typed ConfigMap caches (JSON, Boolean, Integer,
 * String). The first read of a key fetches the raw string, parses it, and caches the result or the
 * caller's default; onConfigChange later pushes updates into the cache that matches the key's
 * type. On top of this cache, the manager checks the process, whether a bundle exists, the minimum
 * core version, and bundle and URL blacklists. From these it derives the single-kernel mode, the
 * pre-render status and UC removal, and each single-kernel decision is recorded through
 * MYWebViewUtils marks.
 */
package com.alipay.mobile.nebulamyweb.engine.webview.mywebview;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.nebula.appcenter.util.H5AppUtil;
import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebulax.common.utils.ProcessUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MYWebConfigManager {
    private static final String TAG = "MYWebViewSwitch";
    /**
     * Mode values shared by the single-kernel mode and the mwsk_dg_in_blacklist_only setting;
     * UNDEFINED is also the integer cache's marker for a value that failed to parse.
     */
    public static final int DISABLED = 0;
    public static final int ENABLED_ALL = 1;
    public static final int ENABLED_MIXED = 2;
    public static final int UNDEFINED = -1;
    private static MYWebConfigManager sInstance = null;
    /**
     * Identity sentinel that lets getConfigValue tell "no usable JSON" apart from a real object;
     * it also serves as the lock for getConfigService.
     */
    private static final JSONObject EMPTY_JSON = new JSONObject();

    public static final String MYWEBVIEW_BUDNLE_NAME = "mywebview-myweb-core";

    /**
     * mwsk_dg_in_blacklist_only values of 1000 or more switch pre-render off, while the value
     * modulo 1000 still gives the downgrade mode.
     */
    private static final int NEED_PRE_RENDER_NG_MAX = 1000;

    public static final String CFG_MYWEB_SINGLE_KERNEL = "mwsk_enabled";
    public static final String CFG_MWSK_DG_IN_BLACKLIST_ONLY = "mwsk_dg_in_blacklist_only";
    public static final String CFG_MWSK_DG_BLACKLIST = "mwsk_dg_blacklist";

    /**
     * 离线包版本黑名单 {bundle_blacklist: [ ... ]}
     */
    public static final String CFG_MYWEB_BUNDLE_BLACKLIST = "myweb_bundle_blacklist";

    /**
     * 线上配置的 MYWebView 版本
     */
    public static final String KEY_MYWEB_CORE_VERSION = "myweb_core_version";

    /**
     * MYWeb 预创建UC建立
     */
    public static final String CFG_MWSK_DG_PRECREATE_UC = "mwsk_dg_precreate_uc";

    /**
     * MYWorker 配置
     */
    public static final String CFG_MYWORKER = "myworker_appids";

    /**
     * 是否强制打开 MYWebView
     */
    public static final String CFG_MYWEB_FORCE_OPEN_APPIDS = "myweb_force_open_appids";
    public static final String CFG_MYWEB_LITE_BLACK_LIST = "myweb_lite_black_list";

    /**
     * 外部startApp时使用MYWebview的配置
     */
    public static final String CFG_MYWEB_TRY_USE_IN_START_APP = "myweb_try_use_in_startApp";
    public static final String DEVMODE_FORCE_ENABLE = "1";
    public static final String DEVMODE_FORCE_DISABLE = "2";
    public static final String DEVMODE_IGNORE = "0";
    public static final String CFG_BOOLEAN_DEFAULT_TRUE = "test_boolean_default_true";
    public static final String CFG_BOOLEAN_DEFAULT_FALSE = "test_boolean_default_false";
    public static final String CFG_MYWEB_CHUNKED_CONFIG = "myweb_chunked_config";
    //MYWebView 是否启用新的channel
    public static final String CFG_MYWEB_ENABLE_NEW_CHANNEL = "myweb_enable_new_channel";
    public static final String CFG_MWSK_PRELOAD_UC_SERVICE = "mwsk_preload_uc_service";
    //WebView providershouldInterceptRequest的缓存开关  不修改开关默认为：开
    public static final String CFG_MYWEB_HTTP_CACHE_PROVIDER_MODE = "myweb_http_cache_provider_mode";
    /**
     * JSBridge js回调是否启用js evaluateJSWithCache
     */
    public static final String CFG_MYWEB_ENABLE_EVAL_JS_WITH_CACHE = "myweb_enable_eval_js_with_cache";

    /**
     * 禁用 UC
     */
    private static final String CFG_MWSK_FIELD_REMOVEUC = "removeUC";


    private ConfigService mConfigService;
    /**
     * Returns null for an empty or malformed string, so getConfig caches the EMPTY_JSON default
     * and getConfigValue reports null.
     */
    private final ConfigMap<JSONObject> mJSONObjectConfigs = new ConfigMap<JSONObject>() {
        @Override
        JSONObject onParse(String config) {
            if (!TextUtils.isEmpty(config)) {
                try {
                    return JSONObject.parseObject(config);
                } catch (Throwable e) {
                    LoggerFactory.getTraceLogger().warn(TAG, "parseJSONObject failed!!!", e);
                }
            }
            return null;
        }
    };
    /**
     * Accepts true/yes and false/no in any case: "YES" gives TRUE, while "1" gives null, and the
     * caller's default is then used.
     */
    private final ConfigMap<Boolean> mBooleanConfigs = new ConfigMap<Boolean>() {
        @Override
        Boolean onParse(String config) {
            if (!TextUtils.isEmpty(config)) {
                if ("true".equalsIgnoreCase(config) || "yes".equalsIgnoreCase(config)) {
                    return Boolean.TRUE;
                } else if ("false".equalsIgnoreCase(config) || "no".equalsIgnoreCase(config)) {
                    return Boolean.FALSE;
                }
            }
            return null;
        }
    };
    /**
     * "2" parses to 2; "2.0" or "abc" throws, is logged and gives null.
     */
    private final ConfigMap<Integer> mIntegerConfigs = new ConfigMap<Integer>() {
        @Override
        Integer onParse(String config) {
            if (!TextUtils.isEmpty(config)) {
                try {
                    return Integer.valueOf(config);
                } catch (Throwable e) {
                    LoggerFactory.getTraceLogger().warn(TAG, "parseInteger failed!!!", e);
                }
            }
            return null;
        }
    };
    /**
     * Passes the raw value through unchanged, even when it is empty; getConfigString replaces an
     * empty result with its default.
     */
    private final ConfigMap<String> mStringConfigs = new ConfigMap<String>() {
        @Override
        String onParse(String config) {
            return config;
        }
    };

    /**
     * The service lookup runs outside the lock; if two threads race, the first non-null result is
     * kept. A null lookup is not stored, so a later call tries again.
     */
    private ConfigService getConfigService() {
        synchronized (EMPTY_JSON) {
            if (mConfigService != null) {
                return mConfigService;
            }
        }
        ConfigService configService = LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName());
        synchronized (EMPTY_JSON) {
            if (mConfigService == null) {
                mConfigService = configService;
            }
            return mConfigService;
        }
    }

    public static MYWebConfigManager getInstance() {
        if (sInstance != null) {
            return sInstance;
        }
        synchronized (MYWebConfigManager.class) {
            if (sInstance == null) {
                sInstance = new MYWebConfigManager();
            }
            return sInstance;
        }
    }

    private String getTryUseMYWebViewMode() {
        return getConfigString(CFG_MYWEB_TRY_USE_IN_START_APP, "true");
    }

    /**
     * Any value other than exactly "false" allows the attempt, including the default "true" and
     * unknown strings.
     */
    public boolean canTryUseMYWebInStartApp() {
        return !TextUtils.equals("false", getInstance().getTryUseMYWebViewMode());
    }

    /**
     * Only the exact value "true" enables interception, so a value such as "auto" allows the
     * attempt but not interception.
     */
    public boolean shouldInterceptRetryUseMYWebView() {
        return TextUtils.equals("true", getInstance().getTryUseMYWebViewMode());
    }

    boolean getConfigBoolean(String key, boolean defaultValue) {
        return mBooleanConfigs.getConfig(key, defaultValue);
    }

    /**
     * A cached UNDEFINED (-1) from a failed parse maps back to the caller's default; a configured
     * literal "-1" also gives the default.
     */
    int getConfigInteger(String key, int defaultValue) {
        int invalidateResult = UNDEFINED;
        int config = mIntegerConfigs.getConfig(key, defaultValue);
        return config != invalidateResult ? config : defaultValue;
    }

    String getConfigString(String key, String defaultValue) {
        String config = mStringConfigs.getConfig(key, defaultValue);
        return !TextUtils.isEmpty(config) ? config : defaultValue;
    }

    /**
     * The identity check turns the cached EMPTY_JSON default into null, so callers see null when
     * the key is missing or malformed.
     */
    JSONObject getConfigValue(String key) {
        JSONObject value = mJSONObjectConfigs.getConfig(key, EMPTY_JSON);
        return value != EMPTY_JSON ? value : null;
    }

    public boolean getHttpCacheProviderEnabled() {
        // Defaults to 1, so the cache provider stays on unless the config is exactly 0.
        return getConfigInteger(CFG_MYWEB_HTTP_CACHE_PROVIDER_MODE, 1) != DISABLED;
    }

    public JSONObject getMWSKConfig() {
        return getConfigValue(CFG_MYWEB_SINGLE_KERNEL);
    }

    public JSONObject getMWSKDowngradeBlacklist() {
        return getConfigValue(CFG_MWSK_DG_BLACKLIST);
    }

    /**
     * For example, 1002 gives 2 (ENABLED_MIXED) and 1000 gives 0 (DISABLED).
     */
    public int getMWSKDowngradeInBlacklistOnly() {
        // 剔除 1000 及以上的部分，只保留余数作为模式
        return getConfigInteger(CFG_MWSK_DG_IN_BLACKLIST_ONLY, 0) % NEED_PRE_RENDER_NG_MAX;
    }

    /**
     * Requires the "enable" field (not "enabled") to be true in the JSON, and then the installed
     * bundle version must also pass isBundleVersionEnabled.
     */
    public boolean getMYWebEnableConfigValue(String configKey) {
        JSONObject configValue = getConfigValue(configKey);
        if (configValue == null) {
            return false;
        }

        boolean enabled = H5Utils.getBoolean(configValue, "enable", false);

        if(enabled) {
            String bundleVersion = MYWebViewUtils.getBundleVersion();
            enabled = isBundleVersionEnabled(configValue, bundleVersion);
            if (!enabled) {
                H5Log.w(TAG, "myweb not enable config" + configKey +  " because bundleVersion not match: " + bundleVersion);
            }
        }
        return enabled;
    }

    /**
     * 是否允许MYWebView  PreRender 内嵌小程序第一次启动StartApp 的时候初始化MYWebView
     * preRenderNg 表示启动内嵌小程序第一次使用MYWebView
     * 目前优先级最高的开关是 mwsk_enabled
     */
    public boolean getMYWebPreRenderNgStatus() {
        // The order of checks matters: the >= 1000 cutoff comes first, then single-kernel mode,
        // then the UC, process and mode checks.
        int inBlackListOnly = getConfigInteger(CFG_MWSK_DG_IN_BLACKLIST_ONLY, 0);
        if (inBlackListOnly >= NEED_PRE_RENDER_NG_MAX) {
            return false;
        }

        boolean shouldDisableUC = getInstance().shouldDisableUC();

        // Calling getMYWebSingleKernelMode here also writes the enable or downgrade mark through
        // MYWebViewUtils, as a side effect of this query.
        if (!MYWebViewUtils.isMWSKDowngraded() && getMYWebSingleKernelMode(null, null)) {
            return !shouldDisableUC; // 单内核模式下，只由是否禁用 UC 决定
        }

        // 禁用UC时 不走预渲染模式
        if (shouldDisableUC) {
            return false;
        }
        // Outside single-kernel mode, pre-render is only considered in the main process.
        if (!ProcessUtils.isMainProcess()) {
            return false;
        }

        if (inBlackListOnly == DISABLED) {
            return false;
        }

        if (ENABLED_ALL == inBlackListOnly) {
            return true;
        }

        if (ENABLED_MIXED == inBlackListOnly) {
            // In mixed mode the result depends on whether MYWebView initialisation succeeded.
            return MYWebViewUtils.getInitResult();
        }
        // Any other mode value, such as 5, falls through to true.
        return true;
    }

    /**
     * Result: 0 when disabled, 1 when enabled in every process, 2 when enabled in the main process
     * only; the value goes into the bundle and the method returns true for any non-zero mode. Each
     * failed step replaces the reason, so the last failure is the one recorded.
     */
    public boolean getMYWebSingleKernelMode(Bundle bundle, Runnable callback) {
        int mode = DISABLED;
        boolean isWebviewMode = false;
        SingleKernelDowngradeReason defaultReason = SingleKernelDowngradeReason.UNEXPECTED;
        SingleKernelDowngradeReason reason = defaultReason;
        HashMap<String, String> extra = null;
        JSONObject mwskConfig = getMWSKConfig();
        if (isEnabled(mwskConfig)) {
            // When sub-process-enabled is missing it defaults to true, which gives ENABLED_ALL in
            // any process; when it is false, only the main process gets ENABLED_MIXED.
            if (isSubProcessEnabled(mwskConfig)) {
                mode = ENABLED_ALL;
            } else if (ProcessUtils.isMainProcess()) {
                mode = ENABLED_MIXED;
            } else {
                reason = SingleKernelDowngradeReason.BY_CONFIG_WITH_IN_SUB_PROCESS;
            }
        } else {
            reason = SingleKernelDowngradeReason.BY_CONFIG;
        }
        String bundleVersion = MYWebViewUtils.getBundleVersion();
        // If the config enables the mode but no bundle version is installed, the callback runs and
        // the mode drops to DISABLED.
        if (mode != DISABLED && TextUtils.isEmpty(bundleVersion)) {
            if (callback != null) {
                callback.run();
            }
            reason = SingleKernelDowngradeReason.MYWEB_BUNDLE_IS_NOT_EXIST;
            mode = DISABLED;
        }
        if (mode != DISABLED) {
            JSONObject reasonConfig = getMWSKDowngradeBlacklist();
            // The downgrade blacklist supplies the minimum core version only when it contains
            // myweb_core_version; otherwise the value comes from mwsk_enabled.
            JSONObject config = reasonConfig != null && reasonConfig.containsKey(KEY_MYWEB_CORE_VERSION) ?
                    reasonConfig : mwskConfig;
            boolean bundleVersionEnabled = isBundleVersionEnabled(config, bundleVersion);
            if (!bundleVersionEnabled) {
                reason = SingleKernelDowngradeReason.BY_CONFIG_WITH_BUNDLE_VERSION_MISMATCH;
                extra = new HashMap<>();
                extra.put("bundle_version", bundleVersion);
                mode = DISABLED;
            }
        }
        // Every call records exactly one of the two marks.
        if (mode == DISABLED) {
            MYWebViewUtils.markForceDisableSingleKernel(reason, extra);
        } else {
            MYWebViewUtils.markMWSKEnabled();
        }
        if (bundle != null) {
            bundle.putInt("myweb_single_kernel", mode);
        }
        if (mode == DISABLED) {
            isWebviewMode = false;
        } else {
            isWebviewMode = true;
        }

        return isWebviewMode;
    }

    public JSONObject getMYWorker() {
        return getConfigValue(CFG_MYWORKER);
    }

    public JSONObject getMYWebLiteBlackList() {
        return getConfigValue(CFG_MYWEB_LITE_BLACK_LIST);
    }

    public JSONObject getMWBundleBlackList() {
        return getConfigValue(CFG_MYWEB_BUNDLE_BLACKLIST);
    }


    public JSONObject getMYWebForceOpenAppids() {
        return getConfigValue(CFG_MYWEB_FORCE_OPEN_APPIDS);
    }

    public static boolean isEnabled(JSONObject config) {
        // When "enabled" is absent, device support decides the default.
        return H5Utils.getBoolean(config, "enabled", supportMYWebBySystem());
    }

    public static boolean isSubProcessEnabled(JSONObject config) {
        return H5Utils.getBoolean(config, "sub-process-enabled", true);
    }

    private static boolean supportMYWebBySystem() {
        // System version > Android 6.0 (API 23)
        boolean systemVersionSupport = Build.VERSION.SDK_INT > 23;
        // 32bit app does not support
        boolean runningBit = LoggerFactory.getLogContext().runningBit() != 32;
        return systemVersionSupport && runningBit;
    }

    /**
     * Uses the dedicated downgrade blacklist when it is present, and otherwise the lists inside
     * mwsk_enabled.
     */
    public static boolean isInBlackList(String url, String bundleVersion) {
        MYWebConfigManager manager = MYWebConfigManager.getInstance();
        JSONObject blacklist = manager.getMWSKDowngradeBlacklist();
        if (blacklist == null) {
            JSONObject configValue = manager.getMWSKConfig();
            return isInBlackList(configValue, url, bundleVersion);
        } else {
            return isInBlackList(blacklist, url, bundleVersion);
        }
    }

    /**
     * First checks for an exact URL in black_list, then checks whether the bundle version starts
     * with any prefix in u_black_list: prefix "1.2" matches "1.2.5" and also "1.20". Any exception
     * gives false.
     */
    public static boolean isInBlackList(JSONObject config, String url, String bundleVersion) {
        try {
            JSONArray blackList = H5Utils.getJSONArray(config, "black_list", null);
            if (blackList != null && blackList.contains(url)) {
                return true;
            }
            if(!TextUtils.isEmpty(bundleVersion)) {
                JSONArray uBlackList = config.getJSONArray("u_black_list");
                if (uBlackList == null) {
                    return false;
                }
                for (int i = 0, size = uBlackList.size(); i < size; i++) {
                    String uPrefix = uBlackList.getString(i);
                    if (!TextUtils.isEmpty(uPrefix)) {
                        if (bundleVersion.startsWith(uPrefix)) {
                            return true;
                        }
                    }
                }
            }
        } catch (Throwable e) {
        }
        return false;
    }
    /**
     * For example, with myweb_core_version "1.4.0", bundle "1.3.0" fails because compareVersion is
     * negative, while "1.4.0" passes. An empty config version skips the minimum check. The
     * bundle_blacklist is checked only for a reused bundle, by exact string match.
     */
    public static boolean isBundleVersionEnabled(JSONObject config, String bundleVersion) {
        String configBundleVersion = H5Utils.getString(config, KEY_MYWEB_CORE_VERSION);
        if (!TextUtils.isEmpty(configBundleVersion)) {
            if(TextUtils.isEmpty(bundleVersion) || H5AppUtil.compareVersion(bundleVersion, configBundleVersion) < 0) {
                H5Log.w(TAG, "bundleVersion is not match " + bundleVersion + " <" + configBundleVersion);
                return false;
            }
        }
        if (null != bundleVersion) {
            if (MYWebViewUtils.isReusedBundle()) {
                JSONObject blackList = getInstance().getMWBundleBlackList();
                if (blackList != null) {
                    try {
                        JSONArray blackListArray = blackList.getJSONArray("bundle_blacklist");
                        if (blackListArray != null) {
                            for (int i = 0; i < blackListArray.size(); i++) {
                                if (TextUtils.equals(bundleVersion, blackListArray.getString(i))) {
                                    H5Log.w(TAG, "bundleVersion in blacklist");
                                    return false;
                                }
                            }
                        }

                    } catch (Exception e) {

                    }
                }
            }
        }
        return true;
    }

    /**
     * Process-wide memo for shouldDisableUC; onConfigChange and resetForTest do not clear it, so
     * the first computed answer remains for the life of the process.
     */
    private static Boolean mNeedRemoveUC = null;

    public int shouldPreloadUcServiceInstance() {
        return getConfigInteger(CFG_MWSK_PRELOAD_UC_SERVICE, 1);
    }

    /**
     * 是否禁用 UC
     */
    public boolean shouldDisableUC() {
        // Reads the static field once, so the null check and the returned value see the same
        // reference.
        Boolean result = mNeedRemoveUC;
        if (result != null) {
            return result;
        }
        JSONObject config = getMWSKConfig();
        // An explicit removeUC field wins; otherwise UC is removed when either the UC bundle
        // version or the UC SDK bundle version is empty.
        if (config != null && config.containsKey(CFG_MWSK_FIELD_REMOVEUC)) {
            result = H5Utils.getBoolean(getMWSKConfig(), CFG_MWSK_FIELD_REMOVEUC, false);
            LoggerFactory.getTraceLogger().debug(TAG, "removeUC: needRemoveUC = " + result);
        } else {
            result = TextUtils.isEmpty(MYWebViewUtils.getUCBundleVersion())
                    || TextUtils.isEmpty(MYWebViewUtils.getUCSdkBundleVersion());
            LoggerFactory.getTraceLogger().debug(TAG, "no removeUC field, set by bundle: mNeedRemoveUC = " + result);
        }
        return mNeedRemoveUC = result;
    }

    /**
     * 是否在单内核降级时 预先初始化 UC
     */
    public boolean needPreCreateUCWhenMYWebSingleKernelDowngrade() {
        JSONObject config = getConfigValue(CFG_MWSK_DG_PRECREATE_UC);
        // Defaults to true when the config has no "enabled" field.
        return H5Utils.getBoolean(config, "enabled", true);
    }

    public boolean useSingleKernel() {
        return useSingleKernel(null);
    }

    public boolean useSingleKernel(Runnable callback) {
        // A recorded exception or an earlier downgrade returns false before
        // getMYWebSingleKernelMode runs, so no new mark is written in those cases.
        if (MYWebViewUtils.hasException()) {
            return false;
        }
        if (MYWebViewUtils.isMWSKDowngraded()) {
            return false;
        }
        return getMYWebSingleKernelMode(null, callback);
    }

    public boolean cacheMYWebUserAgentAsync() {
        return getConfigBoolean("myjsi_cache_ua_async", true);
    }

    public boolean needReportMYWebDowngrade() {
        return getConfigBoolean("myweb_downgrade_report", true);
    }

    /**
     * Routes each key to the cache that matches its getter's type. JSON keys pass EMPTY_JSON as
     * the default, so a malformed update caches the sentinel and reads back as null; integer keys
     * pass UNDEFINED. Keys not listed here, such as myjsi_cache_ua_async, keep their first cached
     * value.
     */
    public void onConfigChange(String key, String value) {
        switch (key) {
            case CFG_MYWEB_BUNDLE_BLACKLIST:
            case CFG_MYWEB_CHUNKED_CONFIG:
            case CFG_MYWEB_ENABLE_EVAL_JS_WITH_CACHE:
            case CFG_MYWEB_ENABLE_NEW_CHANNEL:
            case CFG_MYWEB_FORCE_OPEN_APPIDS:
            case CFG_MYWEB_LITE_BLACK_LIST:
            case CFG_MWSK_DG_BLACKLIST:
            case CFG_MWSK_DG_PRECREATE_UC:
            case CFG_MYWORKER:
            case CFG_MYWEB_SINGLE_KERNEL:
                mJSONObjectConfigs.onConfigChange(key, value, EMPTY_JSON);
                break;
            case CFG_MWSK_PRELOAD_UC_SERVICE:
            case CFG_MYWEB_HTTP_CACHE_PROVIDER_MODE:
            case CFG_MWSK_DG_IN_BLACKLIST_ONLY:
                mIntegerConfigs.onConfigChange(key, value, UNDEFINED);
                break;
            case CFG_MYWEB_TRY_USE_IN_START_APP:
                mStringConfigs.onConfigChange(key, value, "");
                break;
            case CFG_BOOLEAN_DEFAULT_FALSE:
                mBooleanConfigs.onConfigChange(key, value, false);
                break;
            case CFG_BOOLEAN_DEFAULT_TRUE:
                mBooleanConfigs.onConfigChange(key, value, true);
                break;
            default:
                // no-op
                break;
        }
    }

    /**
     * Per-type cache keyed by config name; getConfig falls back to the outer getConfigService() on
     * a miss.
     */
    private abstract class ConfigMap<T> {
        private Map<String, T> mConfigs = new ConcurrentHashMap<>();

        void clear() {
            mConfigs.clear();
        }


        /**
         * An empty newValue removes the entry, so the next read fetches from ConfigService again.
         * A value that fails to parse stores the non-null default instead, so integer "abc" caches
         * -1 and boolean "maybe" on the default-false key caches false.
         */
        void onConfigChange(String key, String newValue, T defaultValue) {
            try {
                if (!TextUtils.isEmpty(newValue)) {
                    T config = onParse(newValue);
                    if (config != null || defaultValue == null) {
                        defaultValue = config;
                    }
                    if (defaultValue != null) {
                        mConfigs.put(key, defaultValue);
                    } else {
                        mConfigs.remove(key);
                    }
                } else {
                    mConfigs.remove(key);
                }
                LoggerFactory.getTraceLogger().debug(TAG, "onConfigChange: " + key + " with " + newValue);
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().error(TAG, "onConfigChange failed!!!", e);
            }
        }

        /**
         * Caches whatever it returns, including the default, so later reads skip ConfigService
         * until onConfigChange or clear. When the service is missing or an exception occurs, the
         * default is returned without being cached.
         */
        T getConfig(String key, T defaultValue) {
            try {
                T value = mConfigs.get(key);
                if (value != null) {
                    return value;
                }
                ConfigService configService = getConfigService();
                if (configService == null) {
                    LoggerFactory.getTraceLogger().warn(TAG, "configService is null");
                    return defaultValue;
                }
                String config = configService.getConfig(key);
                LoggerFactory.getTraceLogger().debug(TAG, "getConfig " + key + " from configService: " + config);
                value = onParse(config);
                if (value == null) {
                    value = defaultValue;
                }
                mConfigs.put(key, value);
                return value;
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().error(TAG, "getConfig failed!!!", e);
            }
            return defaultValue;
        }

        abstract T onParse(String config);
    }

    /**
     * Clears all four caches and the service reference so the next reads fetch fresh values;
     * sInstance and mNeedRemoveUC are left unchanged.
     */
    public synchronized void resetForTest() {
        mJSONObjectConfigs.clear();
        mIntegerConfigs.clear();
        mBooleanConfigs.clear();
        mStringConfigs.clear();
        mConfigService = null;
    }
}
