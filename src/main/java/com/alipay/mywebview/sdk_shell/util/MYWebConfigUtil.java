/*
 * Reads remote switches for the MYWeb kernel and decides, per mini-app, whether MYRender, MYWorker
 * and in-process modes apply. Each config getter fetches a string from RVConfigService. When that
 * string mentions min_sdk_version, the getter treats it as a JSON object: its "value" entry
 * applies if checkIfSdkVersionEnabled accepts the stated minimum, and its "default" entry applies
 * otherwise. The render checks combine the process-wide MYWebViewInit.sConfigMYRenderMode switch
 * with the MY_RENDER start param, and isRunWithMYRender lets a WebView's own reflected answer take
 * precedence.
 */
package com.alipay.mywebview.sdk_shell.util;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.RVResourceUtils;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.nebulax.engine.webview.mywebview.MYWebViewUtils;
import com.alipay.mywebview.adapter.H5Utils;
import com.alipay.mywebview.adapter.UcService;
import com.alipay.mywebview.sdk.WebSettings;
import com.alipay.mywebview.sdk.WebView;
import com.alipay.mywebview.sdk.WebViewConfig;
import com.alipay.mywebview.sdk.setup.SdkVersionConstants;
import com.alipay.mywebview.sdk_shell.MYWebViewInit;

public final class MYWebConfigUtil {
    /**
     * Start-param flag read as a boolean, defaulting to false, by isConfigWithMYRender and
     * getMYRenderFallbackReason.
     */
    public static final String KEY_ENABLE_MY_RENDER = "MY_RENDER";
    public static final String KEY_RENDER_HOST_ID = "mwRenderHostId";
    private static final String LOGTAG = "MYWebConfigUtil";
    /**
     * A config value containing this text anywhere, even inside another field, is parsed as a
     * versioned JSON object rather than used as is.
     */
    private static final String MIN_SDK_VESION = "min_sdk_version";
    private static final long PRE_RENDER_START_TOKEN = -1000;
    private static final String TAG = "MYWebConfigUtil";

    private MYWebConfigUtil() {
    }

    /**
     * Turns underscores into dots in both the given minimum and
     * SdkVersionConstants.PRODUCT_VERSION, so "10_2_0" is compared as "10.2.0". It returns true
     * when RVResourceUtils.compareVersion ranks the minimum at or below the product version. A
     * null string skips the replacement and is passed on unchanged.
     */
    public static boolean checkIfSdkVersionEnabled(String str) {
        String replace = (str == null || !str.contains("_")) ? str : str.replace("_", ".");
        String str2 = SdkVersionConstants.PRODUCT_VERSION;
        return RVResourceUtils.compareVersion(replace, (str2 == null || !str2.contains("_")) ? str2 : str2.replace("_", ".")) <= 0;
    }

    /**
     * With an App in MYRender mode, this stores the app's vhost as the render constructor URL and
     * the app's start token in the config. Without an App, it only tries to parse the bundle's
     * render host id and logs a parse failure. Every path returns false.
     */
    public static boolean configForMYRender(WebViewConfig webViewConfig, App app, Bundle bundle) {
        if (app != null && isConfigWithMYRender(app)) {
            webViewConfig.renderConstructUrl = getConstructorUrlByConfig(app);
            webViewConfig.renderStartToken = app.getStartToken();
            RVLogger.d(LOGTAG, "config with MYRender! " + app.getAppId() + ", renderStartToken=" + webViewConfig.renderStartToken);
        } else if (app == null && bundle != null && bundle.containsKey(KEY_RENDER_HOST_ID)) {
            String string = bundle.getString(KEY_RENDER_HOST_ID, "-1");
            try {
                Integer.parseInt(string);
            } catch (Throwable th) {
                RVLogger.w(LOGTAG, "configForMYRender parseInt failed", th);
            }
        }
        return false;
    }

    /**
     * Example: {"min_sdk_version":"10_2_0","value":"a","default":"b"} yields "a" when 10.2.0 is at
     * or below the product version, and "b" otherwise. An unparseable object or any exception
     * yields the caller's default.
     */
    public static String getConfig(String str, String str2) {
        try {
            RVConfigService rVConfigService = (RVConfigService) RVProxy.get(RVConfigService.class);
            String config = rVConfigService.getConfig(str, str2);
            RVLogger.d(LOGTAG, "getConfig key: " + str + ", value: " + config);
            if (config.indexOf(MIN_SDK_VESION) == -1) {
                return config;
            }
            JSONObject parseObject = JSONUtils.parseObject(config);
            if (parseObject == null) {
                return str2;
            }
            String string = parseObject.getString(MIN_SDK_VESION);
            String string2 = parseObject.getString(checkIfSdkVersionEnabled(string) ? "value" : "default");
            RVLogger.d(LOGTAG, "getConfig key: " + str + ", value: " + string2 + ", minSdkVersion: " + string);
            return string2;
        } catch (Exception e) {
            RVLogger.e(LOGTAG, "getConfig failed, " + e.getMessage());
            return str2;
        }
    }

    /**
     * On the plain path only a case-insensitive "true" gives true, so a stored "yes" or "1" gives
     * false rather than z. z comes back only when the versioned object fails to parse or an
     * exception is thrown.
     */
    public static boolean getConfigBoolean(String str, boolean z) {
        try {
            RVConfigService rVConfigService = (RVConfigService) RVProxy.get(RVConfigService.class);
            String config = rVConfigService.getConfig(str, Boolean.toString(z));
            RVLogger.d(LOGTAG, "getConfigBoolean key: " + str + ", value: " + config);
            if (config.indexOf(MIN_SDK_VESION) == -1) {
                return "true".equalsIgnoreCase(config);
            }
            JSONObject parseObject = JSONUtils.parseObject(config);
            if (parseObject == null) {
                return z;
            }
            String string = parseObject.getString(MIN_SDK_VESION);
            boolean booleanValue = parseObject.getBooleanValue(checkIfSdkVersionEnabled(string) ? "value" : "default");
            RVLogger.d(LOGTAG, "getConfigBoolean key: " + str + ", value: " + booleanValue + ", minSdkVersion: " + string);
            return booleanValue;
        } catch (Exception e) {
            RVLogger.e(LOGTAG, "getConfigBoolean failed, " + e.getMessage());
            return z;
        }
    }

    /**
     * If a versioned value fails to parse, the null object makes getString throw, so this returns
     * null through the catch, as it does for any other failure.
     */
    public static JSONArray getConfigJSONArray(String str) {
        try {
            RVConfigService rVConfigService = (RVConfigService) RVProxy.get(RVConfigService.class);
            String config = rVConfigService.getConfig(str, "");
            RVLogger.d(LOGTAG, "getConfigJSONArray key: " + str + ", value: " + config);
            if (config.indexOf(MIN_SDK_VESION) == -1) {
                return JSONUtils.parseArray(config);
            }
            JSONObject parseObject = JSONUtils.parseObject(config);
            String string = parseObject.getString(MIN_SDK_VESION);
            RVLogger.d(LOGTAG, "getConfigJSONArray key: " + str + ", value: " + config + ", minSdkVersion: " + string);
            if (checkIfSdkVersionEnabled(string)) {
                return parseObject.getJSONArray("value");
            }
            return parseObject.getJSONArray("default");
        } catch (Exception e) {
            RVLogger.e(LOGTAG, "getConfigJSONArray failed, " + e.getMessage());
            return null;
        }
    }

    /**
     * Asks with a null default; a null result makes indexOf throw and the catch return null. A
     * versioned value is fetched again through the service's getConfigJSONObject instead of
     * parsing the string.
     */
    public static JSONObject getConfigJSONObject(String str) {
        try {
            RVConfigService rVConfigService = (RVConfigService) RVProxy.get(RVConfigService.class);
            String config = rVConfigService.getConfig(str, null);
            RVLogger.d(LOGTAG, "getConfigJSONObject key: " + str + ", value: " + config);
            if (config.indexOf(MIN_SDK_VESION) == -1) {
                return JSONUtils.parseObject(config);
            }
            JSONObject configJSONObject = rVConfigService.getConfigJSONObject(str);
            String string = configJSONObject.getString(MIN_SDK_VESION);
            RVLogger.d(LOGTAG, "getConfigJSONObject key: " + str + ", value: " + config + ", minSdkVersion: " + string);
            if (checkIfSdkVersionEnabled(string)) {
                return configJSONObject.getJSONObject("value");
            }
            return configJSONObject.getJSONObject("default");
        } catch (Exception e) {
            RVLogger.e(LOGTAG, "getConfigJSONObject failed, " + e.getMessage());
            return null;
        }
    }

    /**
     * Same versioned handling and default fallback as getConfig, but read through the service's
     * process-cached lookup.
     */
    public static String getConfigWithProcessCache(String str, String str2) {
        try {
            RVConfigService rVConfigService = (RVConfigService) RVProxy.get(RVConfigService.class);
            String configWithProcessCache = rVConfigService.getConfigWithProcessCache(str, str2);
            RVLogger.d(LOGTAG, "getConfigWithProcessCache key: " + str + ", value: " + configWithProcessCache);
            if (configWithProcessCache.indexOf(MIN_SDK_VESION) == -1) {
                return configWithProcessCache;
            }
            JSONObject parseObject = JSONUtils.parseObject(configWithProcessCache);
            if (parseObject == null) {
                return str2;
            }
            String string = parseObject.getString(MIN_SDK_VESION);
            String string2 = parseObject.getString(checkIfSdkVersionEnabled(string) ? "value" : "default");
            RVLogger.d(LOGTAG, "getConfigWithProcessCache key: " + str + ", value: " + string2 + ", minSdkVersion: " + string);
            return string2;
        } catch (Exception e) {
            RVLogger.e(LOGTAG, "getConfigWithProcessCache failed, " + e.getMessage());
            return str2;
        }
    }

    /**
     * configForMYRender stores this vhost as the render constructor URL. It is null when the app,
     * its AppModel or its info model is missing.
     */
    public static String getConstructorUrlByConfig(App app) {
        if (app == null) {
            return null;
        }
        AppModel appModel = (AppModel) app.getData(AppModel.class, false);
        if (appModel == null || appModel.getAppInfoModel() == null) {
            return null;
        }
        return appModel.getAppInfoModel().getVhost();
    }

    /**
     * Apps that did not ask for MY_RENDER get UNKNOWN, and a disabled process switch gives
     * PROCESS_CONFIG. After that, a myweb_single_kernel scene param of 0 gives SINGLE_KERNEL, and
     * any other value gives UNKNOWN.
     */
    public static MYRenderFallbackReason getMYRenderFallbackReason(App app) {
        if (app == null || !BundleUtils.getBoolean(app.getStartParams(), KEY_ENABLE_MY_RENDER, false)) {
            return MYRenderFallbackReason.UNKNOWN;
        }
        if (!MYWebViewInit.sConfigMYRenderMode) {
            return MYRenderFallbackReason.PROCESS_CONFIG;
        }
        if (0 != app.getSceneParams().getInt("myweb_single_kernel")) {
            return MYRenderFallbackReason.UNKNOWN;
        }
        return MYRenderFallbackReason.SINGLE_KERNEL;
    }

    /**
     * Any Throwable while reading the constant yields the fixed fallback version string.
     */
    private static String getMYWebSDKVersion() {
        try {
            return SdkVersionConstants.PRODUCT_VERSION;
        } catch (Throwable th) {
            RVLogger.w(TAG, "getMYWebSDKVersion error!", th);
            return "0.11.0.000000000000";
        }
    }

    /**
     * With z true, tries the SDK's default user agent first and falls through on any Throwable.
     * Otherwise it builds one from the JVM http.agent property plus fixed engine tokens and the
     * current MYWeb SDK version.
     */
    public static String getMYWebUserAgent(Context context, boolean z) {
        if (z) {
            try {
                return WebSettings.getDefaultUserAgent(context);
            } catch (Throwable unused) {
            }
        }
        return System.getProperty("http.agent") + " Chrome/105.0.5195.148 MYWeb/" + getMYWebSDKVersion() + " UWS/3.22.2.9999 UCBS/3.22.2.9999_220000000000 Mobile Safari/537.36";
    }

    /**
     * Reads the "timeout" field of the myweb_render_anr_ignore object, passing 1000 ms as the
     * fallback; getConfigJSONObject returns null when the lookup fails.
     */
    public static long ignoreRenderAnrAfterResumeInMilliseconds() {
        return JSONUtils.getLong(getConfigJSONObject("myweb_render_anr_ignore"), "timeout", 1000);
    }

    /**
     * True only when the process-wide render mode is on, the app and its start params exist, and
     * MY_RENDER is true in them.
     */
    public static boolean isConfigWithMYRender(App app) {
        return MYWebViewInit.sConfigMYRenderMode && app != null && app.getStartParams() != null && BundleUtils.getBoolean(app.getStartParams(), KEY_ENABLE_MY_RENDER, false);
    }

    /**
     * A null answer, which MYWebCoreUtils.isMWRender also returns when reflection fails, falls
     * back to the config-based check.
     */
    public static boolean isRunWithMYRender(WebView webView, App app) {
        Boolean isMWRender = MYWebCoreUtils.isMWRender(webView);
        return isMWRender == null ? isConfigWithMYRender(app) : isMWRender.booleanValue();
    }

    public static void preCreateMWRenderIfNeed(App app, boolean z) {
        isConfigWithMYRender(app);
    }

    public static boolean shouldPreCreateMWRender() {
        return false;
    }

    /**
     * Returns true unless the myweb_disable_inprocess config sets allDisable or lists the
     * launching app's id in appList. The id is the appId query parameter of the jump scheme
     * UcService recorded, or of the process startup data when that scheme is null. Missing config,
     * an empty list or no resolvable id all give true.
     */
    public static boolean shouldRunWithSingleProcess() {
        JSONObject configJSONObject = ((RVConfigService) RVProxy.get(RVConfigService.class)).getConfigJSONObject("myweb_disable_inprocess");
        if (configJSONObject != null) {
            if (configJSONObject.getBooleanValue("allDisable")) {
                return false;
            }
            JSONArray jSONArray = configJSONObject.getJSONArray("appList");
            if (jSONArray != null && !jSONArray.isEmpty()) {
                Uri uri = UcService.sOriginJumpScheme;
                if (uri == null) {
                    uri = LoggerFactory.getProcessInfo().getStartupData();
                }
                RVLogger.d(LOGTAG, "shouldRunWithSingleProcess, OriginJumpScheme=" + UcService.sOriginJumpScheme + ", final uri=" + uri);
                if (uri != null) {
                    String queryParameter = uri.getQueryParameter("appId");
                    if (queryParameter != null && jSONArray.contains(queryParameter)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Requires a non-null app and page, MYWebView enabled for the app, an XRiver tiny app and a
     * page not used for embedding. Only then does the myworker scene param, defaulting to false,
     * decide.
     */
    public static boolean useMYWorker(App app, Page page) {
        if (app == null) {
            RVLogger.e(LOGTAG, "useMYWorker app is null");
            return false;
        } else if (page == null) {
            RVLogger.e(LOGTAG, "useMYWorker page is null");
            return false;
        } else if (!MYWebViewUtils.useMYWebView(app)) {
            RVLogger.d(LOGTAG, "disable MYWorker due to myweb not force enabled!");
            return false;
        } else if (!app.isTinyApp() || !H5Utils.isXRiver(app.getStartParams()) || page.isUseForEmbed()) {
            return false;
        } else {
            return BundleUtils.getBoolean(app.getSceneParams(), "myworker", false);
        }
    }

    /**
     * reason holds a numeric code that follows declaration order, from 0 to 4.
     */
    public enum MYRenderFallbackReason {
        UNKNOWN(0),
        PROCESS_CONFIG(1),
        RUNTIME_FALLBACK(2),
        SINGLE_KERNEL(3),
        IN_PROCESS_MODE(4);
        
        public int reason;

        MYRenderFallbackReason(int i) {
            this.reason = i;
        }
    }
}
