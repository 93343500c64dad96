/*
 * Reads dynamic config switches for MYWeb and builds related values such as the user agent. Each
 * getter fetches the raw value from H5ConfigUtil. If the text contains min_sdk_version, it is
 * parsed as JSON, and its value entry is used when checkIfSdkVersionEnabled accepts the running
 * product version; otherwise its default entry is used. Failures are caught and give the caller's
 * default or null. Other helpers read the render ANR timeout and the single-process decision from
 * their own keys.
 */
package com.alipay.mobile.nebulamyweb.sdk_shell.util;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebula.appcenter.util.H5AppUtil;
import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebulamyweb.util.H5ConfigUtil;
import com.alipay.mywebview.sdk.WebSettings;
import com.alipay.mywebview.sdk.WebViewConfig;
import com.alipay.mywebview.sdk.setup.SdkVersionConstants;

/**
 * Utility class to get myweb config
 *
 */
public final class MYWebConfigUtil {

  /** Logtag */
  private static final String LOGTAG = "MYWebConfigUtil";
  /** min version in config*/
  private static final String MIN_SDK_VESION = "min_sdk_version";
  private static final long PRE_RENDER_START_TOKEN = -1000;
  private static final String TAG = MYWebConfigUtil.class.getSimpleName();
  public static final String KEY_ENABLE_MY_RENDER = "MY_RENDER";
  public static final String KEY_RENDER_HOST_ID = "mwRenderHostId";


  /**
   * Fallback reasons, each carrying a fixed integer code in reason, numbered 0 to 4 in declaration
   * order.
   */
  enum MYRenderFallbackReason {
    UNKNOWN(0), PROCESS_CONFIG(1), RUNTIME_FALLBACK(2), SINGLE_KERNEL(3), IN_PROCESS_MODE(4);

    public int reason;

    private MYRenderFallbackReason(int r) {
      reason = r;
    }

  }


  private MYWebConfigUtil() {}

  /**
   * 获取config
   * @param configCode config code
   * @param defaultValue default value if you get config failed
   * @return
   */
  public static String getConfig(String configCode, String defaultValue) {
    String result = defaultValue;
    try {
      String config = H5ConfigUtil.getConfig(configCode, defaultValue);
      H5Log.d(TAG, "getConfig " + "key: " + configCode + ", value: " + config);
      // Plain values pass through unchanged. Only text containing the min_sdk_version key is
      // treated as a version-gated JSON object.
      if (config.indexOf(MIN_SDK_VESION) == -1) {
        result = config;
      } else {
        JSONObject jsonObject = H5Utils.parseObject(config);
        // Gated text that does not parse returns the caller's default.
        if (jsonObject == null) {
          return result;
        }
        String minSdkVersion = jsonObject.getString(MIN_SDK_VESION);
        
        // Example: with min_sdk_version 1_2_0 and product version 1.3.0 the value entry is
        // returned; with 1.1.0 the default entry is returned. If the chosen entry is missing, the
        // result is null, not defaultValue.
        result = jsonObject.getString(checkIfSdkVersionEnabled(minSdkVersion) ? "value" : "default");
        H5Log.d(TAG, "getConfig " + "key: " + configCode + ", value: " + result + ", minSdkVersion: " + minSdkVersion);
      }
      
    } catch (Exception e) {
      // Any exception, such as a null config string reaching indexOf, falls back to defaultValue.
      H5Log.e(TAG, "getConfig failed, " + e.getMessage());
      result = defaultValue;
    }
    return result;
  }

  /**
   * check if sdk version equal or greater than minSdkVersion.
   * @param minSdkVersion
   * @return
   */
  public static boolean checkIfSdkVersionEnabled(String minSdkVersion) {
    // Underscores become dots in both versions before comparing, so 1_2_0 and 1.2.0 are treated
    // alike. A null minSdkVersion is passed to compareVersion as is.
    String minVersionFormat = minSdkVersion;
    if (minSdkVersion != null && minSdkVersion.contains("_")) {
      minVersionFormat = minSdkVersion.replace("_", ".");
    }

    String productVersionFormat = SdkVersionConstants.PRODUCT_VERSION;
    if (SdkVersionConstants.PRODUCT_VERSION != null && SdkVersionConstants.PRODUCT_VERSION.contains("_")) {
      productVersionFormat = SdkVersionConstants.PRODUCT_VERSION.replace("_", ".");
    }
    int compareVersion = H5AppUtil.compareVersion(minVersionFormat, productVersionFormat);

    // True when compareVersion(min, product) returns zero or less.
    return compareVersion <= 0; 
  }

  /**
   * MYRender is never configured here; always returns false.
   */
  public static boolean configForMYRender(WebViewConfig config, H5Page page, Bundle bundle) {
    return false;
  }

  /**
   * 获取config
   * @param configCode config code
   * @param defaultBoolean default value if you get config failed.
   * @return
   */
  public static boolean getConfigBoolean(String configCode, boolean defaultBoolean) {
    boolean result = defaultBoolean;
    try {
      // Passing the default's own text as the lookup default lets a missing key come back as
      // defaultBoolean below.
      String config = H5ConfigUtil.getConfig(configCode, Boolean.toString(defaultBoolean));
      H5Log.d(TAG, "getConfigBoolean " + "key: " + configCode + ", value: " + config);
      if (config.indexOf(MIN_SDK_VESION) == -1) {
        // Only the text true, in any case, gives true. Any other plain string gives false.
        result = "true".equalsIgnoreCase(config);
      } else {
        JSONObject jsonObject = H5Utils.parseObject(config);
        if (jsonObject == null) {
          return defaultBoolean;
        }
        String minSdkVersion = jsonObject.getString(MIN_SDK_VESION);
        // getBooleanValue yields false for a missing entry, so a gated object without value or
        // default reads as false rather than defaultBoolean.
        result = jsonObject.getBooleanValue(checkIfSdkVersionEnabled(minSdkVersion) ? "value" : "default");
        H5Log.d(TAG, "getConfigBoolean " + "key: " + configCode + ", value: " + result + ", minSdkVersion: " + minSdkVersion);
      }
    } catch (Exception e) {
      H5Log.e(TAG, "getConfigBoolean failed, " + e.getMessage());
      result = defaultBoolean;
    }
    return result;
  }

  public static JSONObject getConfigJSONObject(String configCode) {
    JSONObject result = null;
    try {
      // Lookup default is null. If null comes back, indexOf throws and the catch leaves the result
      // null.
      String config = H5ConfigUtil.getConfig(configCode, null);
      H5Log.d(TAG, "getConfigJSONObject " + "key: " + configCode + ", value: " + config);
      if (config.indexOf(MIN_SDK_VESION) == -1) {
        result = H5Utils.parseObject(config);
      } else {
        // The gated branch re-reads the key through H5ConfigUtil.getConfigJSONObject instead of
        // parsing config. If that returns null, getString throws and the method returns null.
        JSONObject jsonObject = H5ConfigUtil.getConfigJSONObject(configCode);
        String minSdkVersion = jsonObject.getString(MIN_SDK_VESION);
        H5Log.d(TAG, "getConfigJSONObject " + "key: " + configCode + ", value: " + config + ", minSdkVersion: " + minSdkVersion);
        if (checkIfSdkVersionEnabled(minSdkVersion)) {
          result = jsonObject.getJSONObject("value");
        } else {
          result = jsonObject.getJSONObject("default");
        }
      }
    } catch (Exception e) {
      // Unlike the string and boolean getters, failures here and in getConfigJSONArray return
      // null, not a default.
      H5Log.e(TAG, "getConfigJSONObject failed, " + e.getMessage());
    }
    return result;
  }

  public static JSONArray getConfigJSONArray(String configCode) {
    JSONArray result = null;
    try {
      String config = H5ConfigUtil.getConfig(configCode, "");
      H5Log.d(TAG, "getConfigJSONArray " + "key: " + configCode + ", value: " + config);
      if (config.indexOf(MIN_SDK_VESION) == -1) {
        result = H5Utils.parseArray(config);
      } else {
        // If parseObject returns null, getString throws and the catch leaves the result null.
        JSONObject jsonObject = H5Utils.parseObject(config);
        String minSdkVersion = jsonObject.getString(MIN_SDK_VESION);
        H5Log.d(TAG, "getConfigJSONArray " + "key: " + configCode + ", value: " + config + ", minSdkVersion: " + minSdkVersion);
        if (checkIfSdkVersionEnabled(minSdkVersion)) {
          result = jsonObject.getJSONArray("value");
        } else {
          result = jsonObject.getJSONArray("default");
        }
      }         
    } catch (Exception e) {
      H5Log.e(TAG, "getConfigJSONArray failed, " + e.getMessage());
    }
    return result;
  }
  
  /**
   * Resolves the value through the same getConfig lookup and version gate as getConfig, with the
   * same fallbacks.
   */
  public static String getConfigWithProcessCache(String configCode, String defaultValue) {
    String result = defaultValue;
    try {
      String value = H5ConfigUtil.getConfig(configCode, defaultValue);
      H5Log.d(TAG, "getConfigWithProcessCache " + "key: " + configCode + ", value: " + value);
      if (value.indexOf(MIN_SDK_VESION) == -1) {
        result = value;
      } else {
        JSONObject jsonObject = H5Utils.parseObject(value);
        if (jsonObject == null) {
          return result;
        }
        String minSdkVersion = jsonObject.getString(MIN_SDK_VESION);
        result = jsonObject.getString(checkIfSdkVersionEnabled(minSdkVersion) ? "value" : "default");
        H5Log.d(TAG, "getConfigWithProcessCache " + "key: " + configCode + ", value: " + result + ", minSdkVersion: " + minSdkVersion);
      }
    } catch (Exception e) {
      H5Log.e(TAG, "getConfigWithProcessCache failed, " + e.getMessage());
      result = defaultValue;
    }
    return result;
  }

  /**
   * 获取当前的myweb版本号
   * @return 当前的mywebSDK版本号
   */
  private static String getMYWebSDKVersion() {

    // Returned only if reading PRODUCT_VERSION throws.
    String version = "0.11.0.000000000000";
    try {
      version = SdkVersionConstants.PRODUCT_VERSION;
    } catch (Throwable throwable) {
      H5Log.w(TAG, "getMYWebSDKVersion error!", throwable);
    }
    return version;
  }

  /**
   * 获取MYWeb的UA
   * @param context 当前 Android 上下文环境
   * @param simulateUCLocalVersion 为true时优先返回WebSettings的默认UA
   * @return 当前前端UA
   */
  public static String getMYWebUserAgent(Context context, boolean simulateUCLocalVersion) {
    // When simulateUCLocalVersion is set, the WebSettings default UA is tried first. If that
    // throws, the error is dropped and the built UA below is returned.
    if (simulateUCLocalVersion) {
      try {
        return WebSettings.getDefaultUserAgent(context);
      } catch (Throwable throwable) {

      }
    }
    // Starts from the system http.agent property, which becomes the text null if unset. Fixed
    // browser tokens follow, with the current SDK version placed after MYWeb/.
    String newUserAgent = System.getProperty("http.agent")
            + " Chrome/105.0.5195.148"
            + " MYWeb/" + getMYWebSDKVersion()
            + " UWS/3.22.2.9999"
            + " UCBS/3.22.2.9999_220000000000"
            + " Mobile Safari/537.36";
    return newUserAgent;
  }

  /**
   * 获取毫秒数
   * @return 毫秒数
   */
  public static long ignoreRenderAnrAfterResumeInMilliseconds() {

    // Reads the timeout key of myweb_render_anr_ignore, passing 1000 as the default to
    // H5Utils.getLong.
    JSONObject config = getConfigJSONObject("myweb_render_anr_ignore");
    return H5Utils.getLong(config, "timeout", 1000L);
  }

  /**
   * 是否当前的myweb 应该是单进程方式启动
   * @return 是否单进程
   */
  public static boolean shouldRunWithSingleProcess() {

    // Returns true by default. Only allDisable, or a startup appId listed in appList, gives false.
    // Example: with appList [A, B] and a startup URI carrying appId=B the result is false, and
    // with appId=C it is true.
    JSONObject disableInprocessConfig = H5ConfigUtil.getConfigJSONObject("myweb_disable_inprocess");
    if (disableInprocessConfig != null) {

      boolean allDisable = disableInprocessConfig.getBooleanValue("allDisable");
      if (allDisable) {
        // 若服务端下发了全量关闭进程内的开关，则让本次初始化按照老的逻辑走。
        return false;
      }

      JSONArray disableInprocessAppList = disableInprocessConfig.getJSONArray("appList");
      if (disableInprocessAppList != null && !disableInprocessAppList.isEmpty()) {

        // 否则判断是否在onStartup阶段就识别出来了，本次初始化的应用是黑名单应用，则让本次初始化按照老的逻辑走
        Uri onStartupUri = LoggerFactory.getProcessInfo().getStartupData();
        H5Log.d(TAG, "shouldRunWithSingleProcess, OriginJumpScheme=" + "" + ", final uri=" + onStartupUri);
        // Without startup data the app list cannot match, so the method falls through to true.
        if (onStartupUri != null) {
          String appId = onStartupUri.getQueryParameter("appId");
          if (appId != null && disableInprocessAppList.contains(appId)) {
            return false;
          }
        }
      }
    }
    return true;
  }

}
