/*
 * Reads WebView kernel switches from the app's ConfigService and parses them into JSON, boolean,
 * integer or string values, each cached per key in a typed ConfigMap. Getters go through
 * getConfig, which asks ConfigService only on a cache miss and stores either the parsed value or
 * the caller's default. onConfigChange pushes a new raw value into the matching map or evicts the
 * key. getMYWebSingleKernelMode combines the single-kernel config, process type, installed bundle
 * version and version rules into a mode, and records the outcome through MYWebViewUtils. Other
 * methods derive UC removal, pre-creation and prerender decisions from the same reads, and a
 * lazily created singleton holds the caches that all callers share.
 */
package com.alipay.mobile.nebulax.engine.webview.mywebview;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.ProcessUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.RVResourceUtils;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MYWebConfigManager {
    private static final String TAG = "MYWebViewSwitch";

    // UC单内核降级时，红线数
    private static final int NEED_PRE_RENDER_NG_MAX = 1000;

    // for Test
    public static final String CFG_BOOLEAN_DEFAULT_FALSE = "test_boolean_default_false";
    public static final String CFG_BOOLEAN_DEFAULT_TRUE = "test_boolean_default_true";

    public static final String CFG_MWSK_PRELOAD_UC_SERVICE = "mwsk_preload_uc_service";
    public static final String CFG_MWSK_DG_PRECREATE_UC = "mwsk_dg_precreate_uc"; //降级预创建，有别于预创建
    public static final String CFG_MWSK_DG_IN_BLACKLIST_ONLY = "mwsk_dg_in_blacklist_only";
    public static final String CFG_MWSK_DG_BLACKLIST = "mwsk_dg_blacklist";
    /**
     * Field inside the single-kernel JSON config; when present it decides shouldDisableUC
     * directly, instead of the UC bundle check.
     */
    private static final String CFG_MWSK_FIELD_REMOVEUC = "removeUC";
    public static final String CFG_MYWEB_SINGLE_KERNEL = "mwsk_enabled";
    public static final String CFG_MYWEB_FORCE_OPEN_APPIDS = "myweb_force_open_appids";
    public static final String CFG_MYWEB_LITE_BLACK_LIST = "myweb_lite_black_list";

    public static final String CFG_MYWEB_BUNDLE_BLACKLIST = "myweb_bundle_blacklist";
    public static final String CFG_MYWEB_ENABLE_NEW_CHANNEL = "myweb_enable_new_channel";
    public static final String CFG_MYWEB_HTTP_CACHE_PROVIDER_MODE = "myweb_http_cache_provider_mode";
    public static final String CFG_MYWEB_CHUNKED_CONFIG = "myweb_chunked_config";
    public static final String CFG_MYWORKER = "myworker_appids";
    public static final String CFG_MYWEB_TRY_USE_IN_START_APP = "myweb_try_use_in_startApp";
    public static final String CFG_MYWEB_ENABLE_EVAL_JS_WITH_CACHE = "myweb_enable_eval_js_with_cache";

    public static final String KEY_MYWEB_CORE_VERSION = "myweb_core_version";
    /**
     * Shared empty object used as the default for JSON reads, so getConfigValue can spot a missing
     * or unparsable value by identity and return null; it is also the lock that guards
     * mConfigService.
     */
    private static final JSONObject EMPTY_JSON = new JSONObject();
    private static MYWebConfigManager sInstance;
    /**
     * Looked up lazily by getConfigService and kept once non-null; resetForTest clears it.
     */
    private ConfigService mConfigService;

    /**
     * Integer switch values. UNDEFINED (-1) is what onConfigChange stores for an unparsable
     * integer, and getConfigInteger maps it back to the caller's default.
     */
    public static final int DISABLED = 0;
    public static final int ENABLED_ALL = 1;
    public static final int ENABLED_MIXED = 2;
    public static final int UNDEFINED = -1;

    public static final String DEVMODE_IGNORE = "0";      // 忽略devMode
    public static final String DEVMODE_FORCE_ENABLE = "1";// 忽略配置，强制打开
    public static final String DEVMODE_FORCE_DISABLE = "2";//忽略配置，强制关闭

    public static final String MYWEBVIEW_BUDNLE_NAME = "mywebview-myweb-core";

    public boolean cacheMYWebUserAgentAsync() {
        return getConfigBoolean("myjsi_cache_ua_async", true);
    }

    /**
     * Per-type cache of parsed values keyed by config name, filled on first read from
     * ConfigService or by onConfigChange. Subclasses only supply onParse, which returns null for
     * input they cannot parse. A ConcurrentHashMap cannot hold null, so every stored value is
     * non-null.
     */
    private abstract class ConfigMap<T> {
        private Map<String, T> mConfigs = new ConcurrentHashMap<>();

        void clear() {
            mConfigs.clear();
        }

        /**
         * Cached value wins; otherwise the raw string is read, parsed, and either the parsed value
         * or defaultValue is cached. Because the default is cached too, a later call with another
         * default for the same key gets the first one until onConfigChange or clear. With no
         * ConfigService nothing is cached, so the next call retries; any exception yields
         * defaultValue.
         */
        T getConfig(String key, T defaultValue) {
            try {
                T t = mConfigs.get(key);
                if (null != t) {
                    return t;
                }

                ConfigService configService = getConfigService();
                if (null == configService) {
                    LoggerFactory.getTraceLogger().warn(TAG, "configService is null");
                    return defaultValue;
                }

                String value = configService.getConfig(key);
                LoggerFactory.getTraceLogger().debug(TAG, "getConfig " + key + " from configService: " + value);
                t = onParse(value);
                if (null == t) {
                    t = defaultValue;
                }
                mConfigs.put(key, t);
                return t;
            } catch (Throwable t) {
                LoggerFactory.getTraceLogger().error(TAG, "getConfig failed!!!", t);
            }

            return defaultValue;
        }

        /**
         * An empty value evicts the key, so the next getConfig reads ConfigService again. A
         * non-empty value that fails to parse is replaced by defConfig when one is given; with no
         * default it also evicts.
         */
        void onConfigChange(String key, String value, T defConfig) {
            try {
                if (!TextUtils.isEmpty(value)) {
                    T config = onParse(value);
                    if (null == config && null != defConfig) {
                        // onParse() returns null when parsing the value fails, fall back to the default.
                        config = defConfig;
                    }
                    if (null != config) {
                        mConfigs.put(key, config);
                    } else {
                        mConfigs.remove(key);
                    }
                } else {
                    mConfigs.remove(key);
                }

                LoggerFactory.getTraceLogger().debug(TAG, "onConfigChange: " + key + " with " + value);
            } catch (Throwable t) {
                LoggerFactory.getTraceLogger().error(TAG, "onConfigChange failed!!!", t);
            }
        }

        abstract T onParse(String value);
    }

    private final ConfigMap<JSONObject> mJSONObjectConfigs = new ConfigMap<JSONObject>() {
        @Override
        JSONObject onParse(String value) {
            // Malformed or empty text gives null, which getConfig turns into the default.
            if (!TextUtils.isEmpty(value)) {
                try {
                    return JSONObject.parseObject(value);
                } catch (Throwable t) {
                    LoggerFactory.getTraceLogger().warn(TAG,  "parseJSONObject failed!!!", t);
                }
            }
            return null;
        }
    };

    private final ConfigMap<Boolean> mBooleanConfigs = new ConfigMap<Boolean>() {
        @Override
        Boolean onParse(String value) {
            // Accepts true/yes and false/no in any letter case; anything else, such as 1, counts
            // as unparsable.
            if (!TextUtils.isEmpty(value)) {
                if ("true".equalsIgnoreCase(value) || "yes".equalsIgnoreCase(value)) {
                    return Boolean.TRUE;
                } else if ("false".equalsIgnoreCase(value) || "no".equalsIgnoreCase(value)) {
                    return Boolean.FALSE;
                }
            }
            return null;
        }
    };

    private final ConfigMap<Integer> mIntegerConfigs = new ConfigMap<Integer>() {
        @Override
        Integer onParse(String value) {
            // Text that Integer.valueOf rejects, such as a decimal or padded number, counts as
            // unparsable.
            if (!TextUtils.isEmpty(value)) {
                try {
                    return Integer.valueOf(value);
                } catch (Throwable t) {
                    LoggerFactory.getTraceLogger().warn(TAG,  "parseInteger failed!!!", t);
                }
            }
            return null;
        }
    };

    private final ConfigMap<String> mStringConfigs = new ConfigMap<String>() {
        @Override
        String onParse(String value) {
            // Kept as given, even when empty; getConfigString turns empty back into its default.
            return value;
        }
    };

    /**
     * The service lookup runs outside the lock. If two threads race, the first to store a non-null
     * result wins and both return the stored reference. A null lookup is not kept, so later calls
     * try again.
     */
    private ConfigService getConfigService() {
        synchronized (EMPTY_JSON) {
            if (null != mConfigService) {
                return mConfigService;
            }
        }

        ConfigService configService = (ConfigService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName());

        synchronized (EMPTY_JSON) {
            if (null == mConfigService) {
                mConfigService = configService;
            }
        }

        return mConfigService;
    }

    public boolean shouldInterceptRetryUseMYWebView() {
        // The mode defaults to true when unset or empty. This returns true only for the exact text
        // true, while canTryUseMYWebInStartApp is false only for the exact text false, so a value
        // like maybe turns interception off yet still allows trying.
        return TextUtils.equals("true", getInstance().getTryUseMYWebViewMode());
    }

    public boolean canTryUseMYWebInStartApp() {
        return !TextUtils.equals("false", getInstance().getTryUseMYWebViewMode());
    }

    /**
     * Lazily created singleton with double-checked locking on the class.
     */
    public static MYWebConfigManager getInstance() {
        if(null != sInstance) {
            return sInstance;
        }

        synchronized (MYWebConfigManager.class) {
            if (null == sInstance) {
                sInstance = new MYWebConfigManager();
            }
        }

        return sInstance;
    }

    public int shouldPreloadUcServiceInstance() {
        // Unset, unparsable or UNDEFINED values all read as ENABLED_ALL.
        return getConfigInteger(CFG_MWSK_PRELOAD_UC_SERVICE, ENABLED_ALL);
    }

    /**
     * UC单内核降级时，红线数
     */
    public int getMWSKDowngradeInBlacklistOnly() {
        // Example: a configured 1005 yields 5, 999 yields 999, and unset gives DISABLED, 0.
        return getConfigInteger(CFG_MWSK_DG_IN_BLACKLIST_ONLY, DISABLED) % NEED_PRE_RENDER_NG_MAX;
    }

    /**
     * UC单内核降级时，是否需要预创建
     */
    public boolean getMYWebPreRenderNgStatus() {
        // Same key as above but read unreduced. Order of checks: the 1000 cut-off, then the
        // single-kernel branch, then UC removal, then main process, then the configured value.
        // Example: value 2 in the main process, with single kernel off and UC kept, returns
        // MYWebViewUtils.getInitResult().
        int ngRedLine = getConfigInteger(CFG_MWSK_DG_IN_BLACKLIST_ONLY, DISABLED);

        //  配置值>=1000，配置不请求
        if(ngRedLine >= NEED_PRE_RENDER_NG_MAX) {
            return  false;
        }

        // shouldDisableUC is memoized, so this is cheap after the first call. The following check
        // calls getMYWebSingleKernelMode, which also records the enable or downgrade outcome
        // through MYWebViewUtils.
        boolean needRemoveUC = getInstance().shouldDisableUC();
        // 单内核模式下，删除UC时不能预创建
        if (!MYWebViewUtils.isMWSKDowngraded() && getMYWebSingleKernelMode(null, null)) {
            return !needRemoveUC;
        }

        if (needRemoveUC) {
            return false;
        }

        // Outside active single-kernel mode, pre-creation is limited to the main process.
        if(!ProcessUtils.isMainProcess()) {
            return false;
        }

        //  配置值=0，不预创建
        if(ngRedLine == 0) {
            return  false;
        }

        //  配置值=1，全开
        if(ngRedLine == 1) {
            return  true;
        }

        //  配置值=2，仅在UC初始化成功后才生效
        if(ngRedLine == 2) {
            return MYWebViewUtils.getInitResult();
        }

        //  配置值>2 and < 1000，配置不支持，产品默认行为打开
        return true;
    }

    public boolean needReportMYWebDowngrade() {
        return getConfigBoolean("myweb_downgrade_report", true);
    }

    public boolean getHttpCacheProviderEnabled() {
        // Any value other than 0 counts as enabled, so ENABLED_MIXED (2) does too.
        return getConfigInteger(CFG_MYWEB_HTTP_CACHE_PROVIDER_MODE, ENABLED_ALL) != DISABLED;
    }

    public boolean shouldDisableUC() {
        // Memoized in a static field for the process lifetime, so config changes after the first
        // call do not alter the answer.
        if (null != mNeedRemoveUC) {
            return mNeedRemoveUC;
        }

        JSONObject singleKernelConfig = getMWSKConfig();
        boolean needRemoveUC = true;
        // An explicit removeUC field wins, read with default false; without it, UC counts as
        // removed when either UC bundle version is empty.
        if (null != singleKernelConfig && singleKernelConfig.containsKey(CFG_MWSK_FIELD_REMOVEUC)) {
            needRemoveUC = JSONUtils.getBoolean(getMWSKConfig(), CFG_MWSK_FIELD_REMOVEUC, false);
            LoggerFactory.getTraceLogger().debug(TAG, "removeUC: needRemoveUC = " + needRemoveUC);
        } else {
            // 没有removeUC字段时，根据UC bundle是否存在判断
            needRemoveUC = TextUtils.isEmpty(MYWebViewUtils.getUCBundleVersion()) || TextUtils.isEmpty(MYWebViewUtils.getUCSdkBundleVersion());
            LoggerFactory.getTraceLogger().debug(TAG, "no removeUC field, set by bundle: mNeedRemoveUC = " + needRemoveUC);
        }
        mNeedRemoveUC = needRemoveUC;
        return needRemoveUC;
    }

    /**
     * Null until shouldDisableUC first runs; static, so shared by every instance.
     */
    private static Boolean mNeedRemoveUC = null;

    public JSONObject getMWSKDowngradeBlacklist() {
        return getConfigValue(CFG_MWSK_DG_BLACKLIST);
    }

    /**
     * 判断是否启用myweb单内核，并把模式写入bundle
     */
    public boolean getMYWebSingleKernelMode(Bundle bundle, final Runnable nextAction) {
        boolean result = true;
        // Mode 1 means single kernel in every process; mode 2 means main process only, chosen when
        // sub-process-enabled is false; 0 means disabled, with disableReason saying why. Example:
        // enabled true and sub-process-enabled false while running in a sub process gives 0 with
        // BY_CONFIG_WITH_IN_SUB_PROCESS.
        int mode = 0;	//0,1,2
        SingleKernelDowngradeReason disableReason = SingleKernelDowngradeReason.UNEXPECTED;
        JSONObject config = getMWSKConfig();
        if (isEnabled(config)) {
            if (isSubProcessEnabled(config)) {
                mode = 1;
            } else if (ProcessUtils.isMainProcess()) {
                mode = 2;
            } else {
                disableReason = SingleKernelDowngradeReason.BY_CONFIG_WITH_IN_SUB_PROCESS;
                mode = 0;
            }
        } else {
            disableReason = SingleKernelDowngradeReason.BY_CONFIG;
            mode = 0;
        }

        String bundleVersion = MYWebViewUtils.getBundleVersion();
        // 单内核并且bundle不存在，直接进行降级
        if (mode != 0 && TextUtils.isEmpty(bundleVersion)) {
            // nextAction runs only on this missing-bundle path, and only when single kernel would
            // otherwise have been on.
            if (nextAction != null) {
                nextAction.run();
            }
            disableReason = SingleKernelDowngradeReason.MYWEB_BUNDLE_IS_NOT_EXIST;
            mode = 0;
        }

        HashMap<String, String> extParams = null;
        if (mode != 0) {
            JSONObject downGradeBlackList = getMWSKDowngradeBlacklist();
            // The minimum-version rule comes from the downgrade blacklist when it defines
            // myweb_core_version, otherwise from the single-kernel config; a mismatch records the
            // installed version in extParams.
            if (!isBundleVersionEnabled(downGradeBlackList != null && downGradeBlackList.containsKey("myweb_core_version") ? downGradeBlackList : config, bundleVersion)) {
                disableReason = SingleKernelDowngradeReason.BY_CONFIG_WITH_BUNDLE_VERSION_MISMATCH;
                mode = 0;
                extParams = new HashMap<>();
                extParams.put("bundle_version", bundleVersion);
            }
        }

        // Every call records its outcome, so repeated calls repeat the mark.
        if (mode==0) {
            MYWebViewUtils.markForceDisableSingleKernel(disableReason, extParams);
        } else {
            MYWebViewUtils.markMWSKEnabled();
        }

        // The bundle is optional; callers passing null only want the boolean.
        if (null != bundle) {
            bundle.putInt("myweb_single_kernel", mode);
        }
        result = (mode != 0);

        return result;
    }

    public static boolean isInBlackList(String appId, String url) {
        // The downgrade blacklist takes precedence; the single-kernel config is consulted only
        // when it is absent.
        JSONObject downgradeBlacklist = getInstance().getMWSKDowngradeBlacklist();
        JSONObject config = downgradeBlacklist;
        if (null == config) {
            config = getInstance().getMWSKConfig();
        }

        return isInBlackList(config, appId, url);
    }

    public JSONObject getMWSKConfig() {
        return getConfigValue(CFG_MYWEB_SINGLE_KERNEL);
    }

    JSONObject getConfigValue(String key) {
        // Compared by identity: only the shared default maps to null, while a configured value
        // that parses to an empty object is returned as is.
        JSONObject ret = mJSONObjectConfigs.getConfig(key, EMPTY_JSON);
        if (EMPTY_JSON == ret) {
            ret = null;
        }
        return ret;
    }

    int getConfigInteger(String key, int defValue) {
        // getConfig returns the boxed default rather than null, so unboxing holds. Example: after
        // onConfigChange stored -1 for the text abc, this returns defValue.
        int value = mIntegerConfigs.getConfig(key, defValue);
        return UNDEFINED == value ? defValue : value;
    }

    String getConfigString(String key, String defValue) {
        String value = mStringConfigs.getConfig(key, defValue);
        return !TextUtils.isEmpty(value) ? value : defValue;
    }

    boolean getConfigBoolean(String key, boolean defValue) {
        Boolean config = mBooleanConfigs.getConfig(key, defValue);
        return config;
    }

    public JSONObject getMYWebForceOpenAppids() {
        return getConfigValue(CFG_MYWEB_FORCE_OPEN_APPIDS);
    }

    public JSONObject getMYWebLiteBlackList() {
        return getConfigValue(CFG_MYWEB_LITE_BLACK_LIST);
    }

    public JSONObject getMWBundleBlackList() {
        return getConfigValue(CFG_MYWEB_BUNDLE_BLACKLIST);
    }

    public boolean getMYWebEnableConfigValue(String key) {
        JSONObject config = getConfigValue(key);
        if (config == null) {
            return false;
        }

        // The enable flag holds only when the installed bundle meets the config's minimum version
        // and, for a reused bundle, is not blacklisted; a missing config means off.
        boolean enable = JSONUtils.getBoolean(config, "enable", false);

        // check current myweb bundle version
        if(enable) {
            String bundleVersion = MYWebViewUtils.getBundleVersion();
            if (!isBundleVersionEnabled(config, bundleVersion)) {
                RVLogger.w(TAG, "myweb not enable config" + key + " because bundleVersion not match: " + bundleVersion);
                return false;
            }
        }
        return enable;
    }

    public boolean useSingleKernel() {
        return useSingleKernel(null);
    }

    public boolean useSingleKernel(Runnable runnableId) {
        // A recorded MYWebView exception or an earlier downgrade returns false without reading
        // config or recording a new outcome.
        if (MYWebViewUtils.hasException()) {
            // myweb出现过异常，全部降级
            return false;
        }

        if (MYWebViewUtils.isMWSKDowngraded()) {
            return false;
        }

        return getMYWebSingleKernelMode(null, runnableId);
    }

    public static boolean isBundleVersionEnabled(JSONObject config, String bundleVersion) {
        // Example: when myweb_core_version requires a newer version than the installed bundle, or
        // no bundle version is known, the result is false; without a required version this check
        // passes.
        final String requireVersion = JSONUtils.getString(config, KEY_MYWEB_CORE_VERSION);
        if (!TextUtils.isEmpty(requireVersion) &&
                (TextUtils.isEmpty(bundleVersion) || RVResourceUtils.compareVersion(bundleVersion, requireVersion) < 0)) {
            //未达到要求的myweb版本
            RVLogger.w(TAG, "bundleVersion is not match " + bundleVersion + " <" + requireVersion);
            return false;
        }

        // 复用bundle的情况下，禁用myweb的某些版本
        if (bundleVersion != null && MYWebViewUtils.isReusedBundle()) {
            JSONObject bundleVersionBlackList = getInstance().getMWBundleBlackList();
            if (bundleVersionBlackList != null) {
                try {
                    JSONArray jsonArray = bundleVersionBlackList.getJSONArray("bundle_blacklist");
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.size(); i++) {
                            if (TextUtils.equals(bundleVersion, jsonArray.getString(i))) {
                                RVLogger.w(TAG, "bundleVersion in blacklist");
                                return false;
                            }
                        }
                    }
                } catch (Exception e) {
                    // ignore
                }
            }
        }

        return true;
    }

    public static boolean isEnabled(JSONObject config) {
        // The default when enabled is absent comes from the device check in supportMYWebBySystem.
        return JSONUtils.getBoolean(config, "enabled", supportMYWebBySystem());
    }

    public static boolean isInBlackList(JSONObject config, String appId, String url) {
        try {
            // App ids match exactly; urls match by prefix against u_black_list entries, skipping
            // empty entries, so entry abc matches url abcdef. Any exception during lookup gives
            // false.
            JSONArray blackList = JSONUtils.getJSONArray(config, "black_list", null);
            if (null != blackList && blackList.contains(appId)) {
                return true;
            }

            if (!TextUtils.isEmpty(url)) {
                JSONArray ucBlackList = config.getJSONArray("u_black_list");
                if (null == ucBlackList) {
                    return false;
                }
                int size = ucBlackList.size();
                for (int i = 0; i < size; i++) {
                    String s = ucBlackList.getString(i);
                    if (!TextUtils.isEmpty(s) && url.startsWith(s)) {
                        return true;
                    }
                }
            }
        } catch (Throwable e) {

        }

        return false;
    }

    public static boolean isSubProcessEnabled(JSONObject config) {
        // Defaults to true, so mode 2 needs an explicit false.
        return JSONUtils.getBoolean(config, "sub-process-enabled", true);
    }

    private static boolean supportMYWebBySystem() {
        // Requires API level 24 or higher and a process whose reported running bitness is not 32.
        return Build.VERSION.SDK_INT > 23 && LoggerFactory.getLogContext().runningBit() != 32;
    }

    public boolean needPreCreateUCWhenMYWebSingleKernelDowngrade()  {
        JSONObject config = getConfigValue(CFG_MWSK_DG_PRECREATE_UC);
        // Defaults to true when the enabled field is absent.
        boolean needPreCreate = JSONUtils.getBoolean(config, "enabled", true);
        return needPreCreate;
    }

    public JSONObject getMYWorker() {
        return getConfigValue(CFG_MYWORKER);
    }

    public void onConfigChange(String key, String value) {
        // Routes a pushed value to the typed map its getter reads. Integer keys default to -1, so
        // a bad value reads back as the getter's default; JSON keys default to the shared empty
        // object, so a bad value reads back as null. Keys without a case, such as
        // myweb_downgrade_report, are ignored and keep their first cached value. A null key makes
        // the string switch throw.
        switch (key) {
            case CFG_MWSK_PRELOAD_UC_SERVICE:
            case CFG_MYWEB_HTTP_CACHE_PROVIDER_MODE:
            case CFG_MWSK_DG_IN_BLACKLIST_ONLY:
                mIntegerConfigs.onConfigChange(key, value, -1);
                break;
            case CFG_MWSK_DG_BLACKLIST:
            case CFG_MWSK_DG_PRECREATE_UC:
            case CFG_MYWEB_FORCE_OPEN_APPIDS:
            case CFG_MYWEB_LITE_BLACK_LIST:
            case CFG_MYWEB_BUNDLE_BLACKLIST:
            case CFG_MYWEB_SINGLE_KERNEL:
            case CFG_MYWEB_CHUNKED_CONFIG:
            case CFG_MYWEB_ENABLE_NEW_CHANNEL:
            case CFG_MYWORKER:
            case CFG_MYWEB_ENABLE_EVAL_JS_WITH_CACHE:
                mJSONObjectConfigs.onConfigChange(key, value, EMPTY_JSON);
                break;
            case CFG_BOOLEAN_DEFAULT_FALSE:
                mBooleanConfigs.onConfigChange(key, value, false);
                break;
            case CFG_BOOLEAN_DEFAULT_TRUE:
                mBooleanConfigs.onConfigChange(key, value, true);
                break;
            case CFG_MYWEB_TRY_USE_IN_START_APP:
                // onParse never fails on non-empty text here, so this empty default is not used.
                mStringConfigs.onConfigChange(key, value, "");
                break;
        }
    }

    private String getTryUseMYWebViewMode() {
        // Defaults to true, which keeps interception on and trying allowed.
        return getConfigString(CFG_MYWEB_TRY_USE_IN_START_APP, "true");

    }

    public synchronized void resetForTest() {
        // Next reads go back to ConfigService. The memoized removeUC answer is a separate static
        // and is not cleared here.
        mJSONObjectConfigs.clear();
        mIntegerConfigs.clear();
        mBooleanConfigs.clear();
        mStringConfigs.clear();
        mConfigService = null;
    }
}
