/*
 * Decides whether mini-app pages use the optionally loaded MYWeb web kernel, and drives that
 * kernel when they do. The decision draws on scene and start parameters, remote config and the
 * process type, and covers MYWeb itself, single-kernel mode, pre-rendering and the myrender
 * process. The kernel shell is reached only through reflection, so a missing kernel bundle yields
 * false, "" or null instead of an exception. Init state lives in MYWebInitState; downgrade and
 * exception flags, cached reflected classes, version caches and downgrade callbacks are
 * process-wide static fields. A single-kernel downgrade is one-way per process until
 * resetForTesting, and it notifies the callbacks registered before it once.
 */
package com.alipay.mobile.nebulax.engine.webview.mywebview;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.ProcessUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.RVResourceUtils;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.quinox.api.QuinoxAgent;
import com.alipay.mobile.quinox.bundle.MPaaSRemoteBundle;
import com.alipay.mobile.quinox.utils.ContextHolder;
import com.alipay.mywebview.sdk.setup.MYWebViewSdkLoader;
import com.mpaas.mriver.nebula.api.uc.MRUCService;
import com.mpaas.mriver.nebula.api.webview.APWebView;
import com.mpaas.myweb.api.MYWebInitState;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds only static members, so any value set by one caller is seen by every later caller in the
 * same process.
 */
public final class MYWebViewUtils {

    private static final String TAG = "MYWebView";

    private MYWebViewUtils() {
    }

    /**
     * Start-parameter key read by isUseMYRender; its boolean value, default false, turns on the
     * myrender path.
     */
    public static final String KEY_MY_RENDER = "MY_RENDER";

    /**
     * MYWebView扩展插件
     */
    public static final String MYWEBVIEW_BUDNLE_NAME = "mywebview-myweb-core";

    /**
     * UC内核插件
     */
    public static final String NEBULAUC_BUNDLE_NAME = "android-phone-wallet-nebulauc";

    /**
     * UCSDK插件
     */
    public static final String NEBULAUCSDK_BUNDLE_NAME = "android-phone-wallet-nebulaucsdk";

    public static final String PARAM_MYWEB_HAS_BEEN_TRIED = "myweb_has_been_tried";

    public static final String PARAM_CONTINUE_START_APP = "myweb_continue_start_app";

    /**
     * Scene-parameter key checked by shouldMYWebEnabled only after the regular switches left MYWeb
     * off, so it can turn MYWeb on but never off.
     */
    public static final String PARAM_MYWEB_DEV_ENABLED = "myweb_developer_enabled";

    // 单内核关闭
    public static final int MYWEB_SINGLE_KERNEL_DISABLED = 0;

    // 子进程关闭单内核
    public static final int MYWEB_SINGLE_KERNEL_SUB_DISABLED = -2;

    // 未配置
    public static final int MYWEB_SINGLE_KERNEL_UNDEFINED = -1;

    // 单内核全部开启
    public static final int MYWEB_SINGLE_KERNEL_ALL_ENABLED = 1;

    // 单内核仅在主进程开启
    public static final int MYWEB_SINGLE_KERNEL_MAIN_ENABLED = 2;

    // AP强制降级UC内核
    private static final AtomicBoolean MARK_DOWNGRADED = new AtomicBoolean(false);

    // 使用过程中出现异常
    private static final AtomicBoolean MARK_EXCEPTION = new AtomicBoolean(false);
    /**
     * 测试用的本地插件版本号
     */
    public static String sLocalBundleVersionForTest = null;

    /**
     * 从复用插件配置中读取的内核插件版本号
     */
    public static String sConfigBundleVersion = null;

    /**
     * @see MYWebSingleKernelDegradeCallback
     */
    private static List<MYWebSingleKernelDegradeCallback> sDowngradeCallbacks = new CopyOnWriteArrayList<>();

    /**
     * Test override for getInitResult; null means the shared MYWebInitState value is used.
     */
    private static Boolean sMYWebInitResultForTest = null;

    /**
     * Test override for isInited; null means the shared MYWebInitState value is used.
     */
    private static Boolean sMYWebIsInitedForTest = null;

    /**
     * 反射加载的内核初始化类
     */
    private static Class<?> sMYWebViewInitClazz = null;

    /**
     * Cached reflected shell config class, loaded lazily by getMYWebUserAgent,
     * tryPreCreateMWRender and isConfigWithMYRender; a failed load leaves it null, so the next
     * call retries.
     */
    private static Class<?> sMYWebViewConfigUtilsClazz = null;

    /**
     * 渲染资源展开的目录，为空时从SDK获取
     */
    private static String sAssetDir = "";

    /**
     * Set by markMWSKEnabled and cleared only by resetForTesting; read at downgrade time to decide
     * whether MRUCService.ucReady is reset, and passed to each downgrade callback.
     */
    private static boolean sMYWebSingleKernelOnceEnabled = false;

    /**
     * Null until setSingleKernelDowngradeReason records a reason; getSingleKernelDowngradeReason
     * exposes its enum name.
     */
    private static SingleKernelDowngradeReason sMYWebSingleKernelDowngradeReason = null;

    private static Map<String, String> sMYWebSingleKernelDowngradeParams = null;

    /**
     * Returns true when a "delayUpdateBundles.cfg" file exists in the app's private "plugins"
     * directory; a null context or any thrown error gives false.
     */
    private static boolean needWaitDelayBundleUpdate() {
        boolean needWaitBundleUpdate = false;
        try {
            Context context = ContextHolder.getContext();
            if (context != null) {
                File downloadLogFile = new File(context.getDir("plugins", Context.MODE_PRIVATE), "delayUpdateBundles.cfg");
                if (downloadLogFile.exists()) {
                    needWaitBundleUpdate = true;
                    LoggerFactory.getTraceLogger().warn(TAG, "needWaitDelayBundleUpdate!!!");
                }
            }
        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().warn(TAG, "needWaitDelayBundleUpdate exception", t);
        }
        return needWaitBundleUpdate;
    }

    public static void waitDelayBundleUpdate() {
    }

    /**
     * 内核是否初始化成功
     */
    public static boolean getInitResult() {
        // A value set through setMYWebInitResultForTest wins over the shared init state until
        // resetForTesting clears it.
        if (sMYWebInitResultForTest != null) {
            return sMYWebInitResultForTest;
        }
        return MYWebInitState.sInitResult;
    }

    public static void setInitResult(boolean initResult) {
        // Writes only the shared state and leaves the test override alone, so while an override is
        // set, getInitResult keeps returning the override.
        MYWebInitState.sInitResult = initResult;
    }

    /**
     * 手动标记已经初始化完成
     */
    public static void markInited() {
        // Sets only the inited flag; the success flag read by getInitResult is separate and keeps
        // its value.
        MYWebInitState.sIsInited = true;
    }

    /**
     * 是否已经初始化完成，不论是成功还是失败
     */
    public static boolean isInited() {
        // A value set through setIsInitedForTesting wins over the shared flag until
        // resetForTesting clears it.
        if (sMYWebIsInitedForTest != null) {
            return sMYWebIsInitedForTest;
        }
        return MYWebInitState.sIsInited;
    }

    /**
     * 手动初始化内核
     *
     * @param context
     * @return 初始化是否成功
     */
    public static boolean init(Context context) {
        try {
            waitDelayBundleUpdate();
            // If the class could not be loaded, the field stays null and the getMethod call throws
            // a NullPointerException, which the catch turns into false. A null result from the
            // kernel's init fails when unboxed on return and also yields false.
            ensureMYWebViewInitClazzInited();
            Method getMethod = sMYWebViewInitClazz.getMethod("init", Context.class);
            Object retVal = getMethod.invoke(null, context);
            return (Boolean) retVal;
        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().warn(TAG, "init error", t);
        }
        return false;
    }

    /**
     * 根据context获取UA
     *
     * @param context
     * @param isMainProcess
     * @return
     */
    public static String getMYWebUserAgent(Context context, boolean isMainProcess) {
        try {
            if (sMYWebViewConfigUtilsClazz == null) {
                // The class is cached across calls, but the method is looked up again on each
                // call.
                sMYWebViewConfigUtilsClazz = Class.forName("com.alipay.mywebview.sdk_shell.util.MYWebConfigUtil");
            }
            Method getMethod = sMYWebViewConfigUtilsClazz.getMethod("getMYWebUserAgent",
                Context.class, boolean.class);
            Object retVal = getMethod.invoke(null, context, isMainProcess);
            if (retVal instanceof String) {
                return (String) retVal;
            } else {
                // A null or non-String result falls through to the same "" as a thrown error.
                RVLogger.w(TAG, "Unexpected getMYWebUserAgent");
            }
        } catch (Throwable t) {
            RVLogger.w(TAG, "getMYWebUserAgent error!", t);
        }
        return "";
    }

    public static Map<String, String> getSingleKernelDowngradeParams() {
        return sMYWebSingleKernelDowngradeParams;
    }

    public static String getSingleKernelDowngradeReason() {
        return (sMYWebSingleKernelDowngradeReason == null) ? null : sMYWebSingleKernelDowngradeReason.name();
    }

    /**
     * 获取渲染资源解压/安装的展开地址
     *
     * @return the path retrieve from inner implementation
     */
    public static String getAssetDir() {
        try {
            // An explicitly set directory wins. Otherwise the SDK loader is asked on every call,
            // because its answer is never stored in sAssetDir.
            if (!TextUtils.isEmpty(sAssetDir)) {
                return sAssetDir;
            }
            Context applicationContext = LauncherApplicationAgent.getInstance().getApplicationContext();
            return MYWebViewSdkLoader.getUnzipTargetDir(applicationContext).getAbsolutePath();
        } catch (Throwable t) {
            RVLogger.w("MYWeb", "getAssetDir error!", t);
        }
        return "";
    }

    /**
     * 设置渲染资源展开的地址
     *
     * @param assetDir asset dir
     */
    public static void setAssetDir(String assetDir) {
        // Null or empty input is ignored, so once a directory is set it cannot be switched back to
        // the SDK lookup through this method.
        if (!TextUtils.isEmpty(assetDir)) {
            MYWebViewUtils.sAssetDir = assetDir;
        }
    }

    /**
     * 获取复用插件配置中的内核插件版本号
     *
     * @return
     */
    public static String getConfigBundleVersion() {
        // Null means not loaded yet or the last load found nothing, so each call retries until a
        // version is found; a value from setConfigBundleVersionForTest skips loading entirely.
        if (sConfigBundleVersion == null) {
            initConfigBundleVersion();
        }
        return sConfigBundleVersion;
    }

    /**
     * 从复用插件配置初始化内核插件版本
     */
    private static void initConfigBundleVersion() {
        try {
            // The map goes from bundle name to package name to versions; the MYWeb bundle's name
            // is used both as the outer key and as the package key.
            Map<String, Map<String, Set<String>>> reuseBundles = MPaaSRemoteBundle.getInstance().getReusedBundle();
            if (reuseBundles.containsKey(MYWEBVIEW_BUDNLE_NAME)) {
                Map<String, Set<String>> packageNames = reuseBundles.get(MYWEBVIEW_BUDNLE_NAME);
                Set<String> versions = packageNames.get(MYWEBVIEW_BUDNLE_NAME);
                if (!versions.isEmpty()) {
                    // With several versions the first in the set's iteration order is taken; an
                    // empty set leaves the field null.
                    String[] items = versions.toArray(new String[versions.size()]);
                    sConfigBundleVersion = items[0];
                }
            }
        } catch (Throwable t) {
            // A missing inner map or set throws inside the try and is only logged, leaving
            // sConfigBundleVersion null for the next retry.
            LoggerFactory.getTraceLogger().warn(TAG, "init config bundle version failed", t);
        }

    }

    /**
     * 设置版本号用于UT
     *
     * @param version
     */
    public static void setConfigBundleVersionForTest(String version) {
        sConfigBundleVersion = version;
    }

    /**
     * 设置版本号用于UT
     *
     * @param version
     */
    public static void setBundleVersionForTest(String version) {
        sLocalBundleVersionForTest = version;
    }

    /**
     * 获取用于UT的版本号
     */
    public static String getBundleVersionForTest() {
        return sLocalBundleVersionForTest;
    }

    /**
     * 设置InitResult 用于测试
     *
     * @param result
     */
    public static void setMYWebInitResultForTest(boolean result) {
        // Stays in effect until resetForTesting sets the override back to null.
        sMYWebInitResultForTest = result;
    }

    /**
     * return the bundle version of mywebview-myweb-core, the prior is the version from
     * test(sLocalBundleVersionForTest)
     *
     * @return the bundle version
     */
    public static String getBundleVersion() {
        // Prior to test version
        if (sLocalBundleVersionForTest != null) {
            return sLocalBundleVersionForTest;
        }
        return getBundleVersionByName(MYWEBVIEW_BUDNLE_NAME);
    }

    /**
     * @return the bundle version of uc
     */
    public static String getUCBundleVersion() {
        return getBundleVersionByName(NEBULAUC_BUNDLE_NAME);
    }

    /**
     * @return the bundle version of ucsdk
     */
    public static String getUCSdkBundleVersion() {
        return getBundleVersionByName(NEBULAUCSDK_BUNDLE_NAME);
    }

    /**
     * return the version of the bundle with the given name
     *
     * @return the bundle version, or "" if not found
     */
    public static String getBundleVersionByName(String bundleName) {
        // "" covers three cases: no bundle found, a null version, or the lookup throwing. Callers
        // should therefore test with TextUtils.isEmpty rather than null.
        String retVal = "";
        try {
            com.alipay.mobile.quinox.bundle.Bundle bundle = QuinoxAgent.getInstance().findBundleByName(bundleName);
            if (bundle == null) {
                return "";
            }
            retVal = bundle.getVersion();
        } catch (Throwable e) {
            // 查询失败时返回空版本
        }
        return retVal == null ? "" : retVal;
    }

    public static boolean useMYWebSingleKernel(Bundle sceneParams) {
        // A missing key reads as MYWEB_SINGLE_KERNEL_UNDEFINED (-1), which passes. Because
        // forceEnabled is true and shouldBlackListHelp is false, only state 0, state 2 outside the
        // main process or an earlier downgrade give false, and this check never records a
        // downgrade. Example: state 2 in a sub-process gives false.
        int enabledState = BundleUtils.getInt(sceneParams, "myweb_single_kernel", MYWEB_SINGLE_KERNEL_UNDEFINED);
        return shouldMYWebSingleKernelEnabled(enabledState, true, false);
    }

    public static boolean useMYWebView(App app) {
        // Uses the forced variant, so the lite blacklist check and a rejected single-kernel check
        // may both mark the process-wide downgrade, unlike getUseMYWebStatus(app).
        return getUseMYWebStatus(app, true);
    }

    public static String getConfig(String key) {
        // Returns "" when the key has no configured value.
        return RVProxy.get(RVConfigService.class).getConfig(key, "");
    }

    public static boolean useMYWorker(App app) {

        if (app == null) {
            RVLogger.e(TAG, "useMYWorker app is null");
            return false;
        }

        // Uses the non-forced status, so this check never triggers a downgrade.
        if (!getUseMYWebStatus(app)) {
            RVLogger.d(TAG, "disable MYWorker due to myweb not force enabled!");
            return false;
        }

        // The xriver branch only logs; every path through this method returns false.
        if (app.isTinyApp() && isXRiver(app.getStartParams())) {
            RVLogger.d(TAG, "disable MYWorker when app not CRVapp!");
        }

        // 默认关闭Worker
        return false;
    }

    public static boolean isXRiver(Bundle bundle) {
        String xriver = BundleUtils.getString(bundle, "xriver");
        // The comparison ignores case, so "yes" and "Yes" also match; a missing key gives false.
        return "YES".equalsIgnoreCase(xriver);
    }

    /**
     * 通过内核创建WebView
     *
     * @return retVal, null on failure
     */
    public static APWebView createWebView(Context context, App app, Page page) {
        try {
            waitDelayBundleUpdate();
            ensureMYWebViewInitClazzInited();
            // The method is looked up reflectively on each call. Any failure, including absent
            // kernel classes or a failed cast, returns null, so callers must handle null.
            Method getMethod = sMYWebViewInitClazz.getMethod("createWebView", Context.class, App.class, Page.class);
            Object retVal = getMethod.invoke(null, context, app, page);
            return (APWebView) retVal;
        } catch (Throwable t) {
            RVLogger.w(TAG, "createWebView error!", t);
        }
        return null;
    }

    /**
     * 通过内核创建WebView，附带额外参数
     *
     * @return retVal, null on failure
     */
    public static APWebView createWebView(Context context, App app, Page page, Bundle extras) {
        try {
            waitDelayBundleUpdate();
            ensureMYWebViewInitClazzInited();
            // Same as the three-argument overload, but it targets the four-argument kernel method
            // and forwards extras unchanged.
            Method getMethod = sMYWebViewInitClazz.getMethod("createWebView", Context.class, App.class,
                Page.class, Bundle.class);
            Object retVal = getMethod.invoke(null, context, app, page, extras);
            return (APWebView) retVal;
        } catch (Throwable t) {
            RVLogger.w(TAG, "createWebView error!", t);
        }
        return null;
    }

    private static void ensureMYWebViewInitClazzInited() {
        try {
            if (sMYWebViewInitClazz == null) {
                // 先确认内核SDK类可加载
                Class.forName("com.alipay.mywebview.sdk.WebView");
                sMYWebViewInitClazz = Class.forName("com.alipay.mywebview.sdk_shell.MYWebViewInit");
            }
        } catch (Throwable t) {
            RVLogger.w(TAG, "ensureMYWebViewInitClazzInited error!", t);
        }
    }

    public static void markMWSKEnabled() {
        // One-way flag: nothing here clears it except resetForTesting.
        sMYWebSingleKernelOnceEnabled = true;
    }

    public static boolean isReusedBundle() {
        // True only when the reuse-config version is newer than the installed bundle version, and
        // false when no installed version is known. Example: config "2.0" and installed "1.9" give
        // compareVersion > 0, so true.
        String version = getBundleVersion();
        if (TextUtils.isEmpty(version)) {
            return false;
        }
        return RVResourceUtils.compareVersion(getConfigBundleVersion(), version) > 0;
    }

    public static boolean isReusedBundleForTest() {
        // Reads the raw fields without lazy loading, so a test must set both versions through the
        // test setters.
        if (sLocalBundleVersionForTest == null) {
            return false;
        }
        return RVResourceUtils.compareVersion(sConfigBundleVersion, sLocalBundleVersionForTest) > 0;
    }

    public static boolean getUseMYWebStatus(App app) {
        // Non-forced variant: neither the lite blacklist nor a rejected single-kernel check will
        // mark a downgrade.
        return getUseMYWebStatus(app, false);
    }

    private static boolean getUseMYWebStatus(App app, boolean forced) {
        if (app == null) {
            RVLogger.e(TAG, "useMYWeb app is null");
            return false;
        }
        // The scene-parameter decision comes first; the bizType list below is consulted only when
        // it returned false.
        boolean retVal = shouldMYWebEnabled(app, forced);
        if (retVal) {
            LoggerFactory.getTraceLogger().debug(TAG, "useMYWebView by appId config");
        } else {
            // Fallback when scene params did not enable MYWeb. This is an exact match against the
            // entries of the comma-separated config string, which defaults to "bizType_rtc,bizType_pdf". An empty
            // config leaves the result false.
            String bizType = BundleUtils.getString(app.getStartParams(), "bizType");
            if (!TextUtils.isEmpty(bizType)) {
                String bizTypes = RVProxy.get(RVConfigService.class).getConfig("mywebview_bizTypes",
                    "bizType_rtc,bizType_pdf");
                if (!TextUtils.isEmpty(bizTypes)) {
                    // Example: config " bizType_rtc , bizType_pdf " is trimmed, then split on
                    // commas with any surrounding spaces into bizType_rtc and bizType_pdf; a start
                    // param of "bizType_pdf" gives true, "pdf" gives false.
                    retVal = Arrays.asList(bizTypes.trim().split("\\s*,\\s*")).contains(bizType);
                    LoggerFactory.getTraceLogger().debug(TAG, "useMYWebView by bizType: "
                        + bizType);
                }
            }
        }
        return retVal;
    }

    public static boolean supportMYPreRender() {
        return supportMYPreRender(null);
    }

    public static boolean supportMYPreRender(App app) {
        return supportMYPreRender(app, MYWebViewUtils.getBundleVersion());
    }

    /**
     * 根据myweb_prerender配置判断是否支持预渲染
     *
     * @param bundleVersion
     * @return result
     */
    public static boolean supportMYPreRender(App app, String bundleVersion) {
        // Gates run in order: main process and successful kernel init, then the myweb_prerender
        // JSON with its enable flag, a non-empty min_sdk_version and a non-empty bundle version,
        // then the version check.
        if (!ProcessUtils.isMainProcess() || !getInitResult()) {
            return false;
        }
        JSONObject config = RVProxy.get(RVConfigService.class).getConfigJSONObject("myweb_prerender");
        if (config == null || !config.getBooleanValue("enable")) {
            return false;
        }

        String api_minVersion = config.getString("min_sdk_version");
        if (TextUtils.isEmpty(api_minVersion) || TextUtils.isEmpty(bundleVersion)) {
            return false;
        }

        // Example: min_sdk_version "1.2" and bundle "1.1.9" compare below zero, so pre-rendering
        // is refused for every app.
        if (RVResourceUtils.compareVersion(bundleVersion, api_minVersion) < 0) {
            return false;
        }

        // A null app skips per-app filtering, so the no-app overloads only answer whether
        // pre-rendering is available at all.
        if (app == null) {
            return true;
        }

        // "all" true admits every app; otherwise the app id must be in white_list. Example:
        // white_list ["A"] without "all" gives true for app "A" and false for "B".
        if (config.getBooleanValue("all")) {
            return true;
        } else {
            JSONArray appWhiteList = config.getJSONArray("white_list");
            if (appWhiteList != null && appWhiteList.contains(app.getAppId())) {
                return true;
            }
        }

        return false;
    }

    /**
     * 主动触发预先创建myrender
     *
     * @return whether the pre create was triggered
     */
    public static boolean tryPreCreateMWRender(App app) {
        try {
            // A null app or a failed init returns false before the config class is even loaded.
            if (app != null && getInitResult()) {

                if (sMYWebViewConfigUtilsClazz == null) {
                    sMYWebViewConfigUtilsClazz = Class.forName("com.alipay.mywebview.sdk_shell.util.MYWebConfigUtil");
                }

                RVLogger.d(TAG, "tryPreCreateMWRender app:" + app + " has Loaded, try precreate myrender process.");
                Method preCreateMethod = sMYWebViewConfigUtilsClazz.getMethod("preCreateMWRenderIfNeed", App.class, boolean.class);
                preCreateMethod.invoke(null, app, false);
                // True means the reflective call returned without throwing; it says nothing about
                // what the kernel decided to create.
                return true;
            }
        } catch (Throwable t) {
            RVLogger.w(TAG, "tryPreCreateMWRender error!", t);
        }
        return false;
    }

    public static boolean hasMYWebSingleKernelField(App app) {
        // Tests only that the key is present; an explicit value of 0 still counts.
        return app != null && BundleUtils.contains(app.getSceneParams(), "myweb_single_kernel");
    }

    private static boolean shouldMYWebSingleKernelEnabled(int enabledState, boolean forceEnabled, boolean shouldBlackListHelp) {
        // Once the process is downgraded the answer is false for any input, and nothing further is
        // recorded.
        boolean result = !MARK_DOWNGRADED.get();
        if (result) {
            SingleKernelDowngradeReason reason = null;
            // Precedence: explicit DISABLED (0) first, then MAIN_ENABLED (2) outside the main
            // process, then forceEnabled false. Any other state, including -1, 1 and -2, passes
            // when forceEnabled is true.
            if (enabledState == MYWEB_SINGLE_KERNEL_DISABLED) {
                reason = SingleKernelDowngradeReason.BY_CONFIG_FROM_SCENE_PARAMS;
            } else if (enabledState == MYWEB_SINGLE_KERNEL_MAIN_ENABLED && !ProcessUtils.isMainProcess()) {
                reason = SingleKernelDowngradeReason.BY_CONFIG_WITH_IN_SUB_PROCESS;
            } else if (!forceEnabled) {
                reason = SingleKernelDowngradeReason.FORCE_DISABLED_BY_SCENE_PARAMS;
            }
            if (reason != null) {
                // Only callers passing true turn the rejection into a process-wide downgrade; the
                // others just get false.
                if (shouldBlackListHelp) {
                    markForceDisableSingleKernel(reason);
                }
                result = false;
            }
        }
        return result;
    }

    /**
     * 是否配置了 myrender
     */
    public static boolean isConfigWithMYRender(App app) {
        try {
            // Like tryPreCreateMWRender, this needs a non-null app and a successful init before
            // any reflection happens.
            if (app != null && getInitResult()) {

                if (sMYWebViewConfigUtilsClazz == null) {
                    sMYWebViewConfigUtilsClazz = Class.forName("com.alipay.mywebview.sdk_shell.util.MYWebConfigUtil");
                }

                Method getEnabledMethod = sMYWebViewConfigUtilsClazz.getMethod("isConfigWithMYRender", App.class);
                Object retVal = getEnabledMethod.invoke(null, app);
                // A null result from the kernel fails when unboxed and is caught, giving false.
                return (Boolean) retVal;
            }
        } catch (Throwable t) {
            RVLogger.w(TAG, "isConfigWithMYRender error!", t);
        }
        return false;
    }

    public static void savedMemory(App app) {
        // Does nothing unless kernel init succeeded, so no reflection is attempted before init.
        if (!MYWebViewUtils.getInitResult()) {
            return;
        }
        try {
            ensureMYWebViewInitClazzInited();
            Method onSavedMemoryMethod = sMYWebViewInitClazz.getMethod("onSavedMemory");
            onSavedMemoryMethod.invoke(null);
        } catch (Throwable t) {
            RVLogger.w(TAG, "savedMemory error!", t);
        }
    }

    static void setIsInitedForTesting(boolean isInited) {
        sMYWebIsInitedForTest = isInited;
    }

    public static void addSingleKernelDowngradeCallback(MYWebSingleKernelDegradeCallback callback) {
        // After a downgrade the callback is refused and never called. The list is copy-on-write,
        // so an add during notification does not disturb the running loop.
        if (MARK_DOWNGRADED.get()) {
            LoggerFactory.getTraceLogger()
                .warn(TAG, "addSingleKernelDowngradeCallback but already downgrade");
            return;
        }
        sDowngradeCallbacks.add(callback);
    }

    private static void shouldLiteBlackListDowngrade(App app, boolean forceEnabled) {
        // lite degrade
        if (MYWebConfigManager.isInBlackList(MYWebConfigManager.getInstance().getMYWebLiteBlackList(), app.getAppId(), null)
            && forceEnabled) {
            markForceDisableSingleKernel(SingleKernelDowngradeReason.MYWEB_LITE_SINGLE_KERNEL_BLACKLIST);
        }
    }

    /**
     * 根据场景参数判断是否开启MYWeb
     * @param app
     * @return
     */
    private static boolean shouldMYWebEnabled(App app, boolean shouldLiteBlackListDown) {
        final Bundle sceneParams = app.getSceneParams();
        //如果没配置，默认关闭
        boolean enabled = BundleUtils.getBoolean(sceneParams, "mywebview", false);
        // Single-kernel state read here is used twice: to gate the sub-process override and as the
        // input to the single-kernel check at the end.
        int singleKernel = BundleUtils.getInt(sceneParams, "myweb_single_kernel", MYWEB_SINGLE_KERNEL_UNDEFINED);
        // A missing key (-1) counts as enabled; only an explicit 0 turns the sub-process override
        // off.
        final boolean singleKernelEnabled = singleKernel != MYWEB_SINGLE_KERNEL_DISABLED;
        // 非主进程且未关闭单内核时，读取强制开启配置
        if (singleKernelEnabled && !ProcessUtils.isMainProcess()) {
            // In sub-processes myweb_force_enabled overrides mywebview and falls back to its value
            // when absent. Example: mywebview true with myweb_force_enabled false gives false
            // here, and only the developer switch below can turn it back on.
            enabled = BundleUtils.getBoolean(sceneParams, "myweb_force_enabled", enabled);
            shouldLiteBlackListDowngrade(app, shouldLiteBlackListDown);
            RVLogger.d(TAG, "shouldMYWebEnabled: enable " + enabled);
        }
        // 未开启时检查开发者开关
        if (!enabled) {
            enabled = BundleUtils.getBoolean(sceneParams, PARAM_MYWEB_DEV_ENABLED, false);
            RVLogger.d(TAG, "shouldMYWebEnabled: developer enable " + enabled);
        }
        // 同步检查单内核状态
        shouldMYWebSingleKernelEnabled(singleKernel, enabled, shouldLiteBlackListDown);
        return enabled;
    }

    public static boolean isUseMYRender(App app) {
        // Reads the start parameters, not the scene parameters used by the other switches.
        return app != null && app.getStartParams() != null &&
            BundleUtils.getBoolean(app.getStartParams(), KEY_MY_RENDER, false);
    }

    public static boolean hasException() {
        return MARK_EXCEPTION.get();
    }

    public static boolean isMWSKDowngraded() {
        return MARK_DOWNGRADED.get();
    }

    /**
     * 预解压内核插件
     *
     * @param context
     */
    public static void preUnzipMYWebBundle(Context context) {
        try {
            RVLogger.d(TAG, "preUnzipMYWebBundle");
            waitDelayBundleUpdate();
            ensureMYWebViewInitClazzInited();
            // The kernel shell's unzip entry point is reached reflectively; any failure, including
            // absent kernel classes, is only logged.
            Method preUnzipMethod = sMYWebViewInitClazz.getMethod("preUnzipMYWebBundle", Context.class);
            preUnzipMethod.invoke(null, context);
        } catch (Throwable t) {
            RVLogger.w(TAG, "preUnzip MYWeb error!", t);
        }
    }

    private static void resetFireUrgentUcInit() {
    }

    public static void resetForTesting() {
        // Clears the once-enabled flag, the downgrade flag, the callbacks and both test overrides.
        // MARK_EXCEPTION, the recorded reason and params, the version fields, the asset dir and
        // the cached classes keep their values.
        sMYWebSingleKernelOnceEnabled = false;
        MARK_DOWNGRADED.set(false);
        sDowngradeCallbacks.clear();
        sMYWebInitResultForTest = null;
        sMYWebIsInitedForTest = null;
    }

    /**
     * 强制降级单内核，只生效一次，并通知已注册的回调
     *
     * @param ucDowngradeReason the downgrade reason
     */
    public static void markForceDisableSingleKernel(SingleKernelDowngradeReason ucDowngradeReason, Map<String, String> customParams) {
        // When config says shouldDisableUC, the method returns without setting the flag, recording
        // a reason or notifying callbacks, so a later call can still downgrade.
        if (MYWebConfigManager.getInstance().shouldDisableUC()) {
            return;
        }
        // compareAndSet lets exactly one caller through even when calls race; every later call
        // does nothing.
        if (MARK_DOWNGRADED.compareAndSet(false, true)) {

            if (sMYWebSingleKernelOnceEnabled) {
                // ucReady is cleared only when the single kernel was marked enabled and UC
                // reported ready.
                if (MRUCService.ucReady) {
                    MRUCService.ucReady = false;
                    resetFireUrgentUcInit();
                }
            }
            try {
                StringBuilder builder = new StringBuilder();
                // The RuntimeException is built only so its stack trace is logged with the
                // message; it is never thrown. Example message: "Just Print!!! reason: BY_DEGRADE.
                // params: k=v,".
                builder.append("Just Print!!! reason: ").append(ucDowngradeReason == null ? "unknown" : ucDowngradeReason);
                if (customParams != null) {
                    builder.append(". params: ");
                    for (Map.Entry<String, String> e : customParams.entrySet()) {
                        builder.append(e.getKey()).append('=').append(e.getValue()).append(',');
                    }
                }
                LoggerFactory.getTraceLogger().warn(TAG, "markForceDisableSingleKernel with stack",
                    new RuntimeException(builder.toString()));
            } catch (Throwable t) {
                LoggerFactory.getTraceLogger().warn(TAG, "markForceDisableSingleKernel unknown reason", t);
            }

            // The reason is recorded before the callbacks run, so a callback that reads
            // getSingleKernelDowngradeReason sees the new reason.
            setSingleKernelDowngradeReason(ucDowngradeReason, customParams);

            for (MYWebSingleKernelDegradeCallback callback : sDowngradeCallbacks) {
                callback.onDegrade(sMYWebSingleKernelOnceEnabled, ucDowngradeReason);
            }
            // The list is cleared after one notification pass, so each callback fires at most
            // once.
            sDowngradeCallbacks.clear();
        }
    }

    public static void markForceDisableSingleKernel(SingleKernelDowngradeReason reason) {
        markForceDisableSingleKernel(reason, null);
    }

    public static void markException() {
        // 只标记一次
        if (!MARK_EXCEPTION.get()) {
            MARK_EXCEPTION.set(true);
            // The first call logs a stack trace and downgrades the single kernel with BY_DEGRADE.
            // The flag is never cleared, not even by resetForTesting, so hasException keeps
            // returning true.
            LoggerFactory.getTraceLogger().warn(TAG, "markDegrade with stack",
                new RuntimeException("Just Print"));

            // 同时降级单内核
            markForceDisableSingleKernel(SingleKernelDowngradeReason.BY_DEGRADE);
        }
    }

    /**
     * 设置降级原因和参数。
     *
     * @see SingleKernelDowngradeReason
     */
    public static void setSingleKernelDowngradeReason(SingleKernelDowngradeReason reason, Map<String, String> params) {
        // Overwrites both fields, even with null, and has none of the one-shot guard of
        // markForceDisableSingleKernel.
        sMYWebSingleKernelDowngradeReason = reason;
        sMYWebSingleKernelDowngradeParams = params;
    }
}
