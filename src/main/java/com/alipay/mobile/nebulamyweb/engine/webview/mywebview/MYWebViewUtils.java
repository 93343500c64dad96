/*
 * Static state and helpers that decide whether the MYWeb single-kernel mode may be used in this
 * process, and reflective entry points into the MYWeb SDK shell. A one-way downgrade flag, set by
 * markException or markForceDisableSingleKernel, records a reason and optional params, notifies
 * registered callbacks once, and from then on makes the single-kernel check return false. Init
 * state is kept in MYWebInitState, and test overrides take precedence over it until
 * resetForTesting clears them. Init, unzip and user-agent calls load SDK classes by name, cache
 * them, and turn any failure into false, a log entry or an empty string.
 */
package com.alipay.mobile.nebulamyweb.engine.webview.mywebview;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5Flag;
import com.alipay.mobile.nebula.appcenter.util.H5AppUtil;
import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebulamyweb.util.H5ConfigUtil;
import com.alipay.mobile.nebulax.common.utils.BundleUtils;
import com.alipay.mobile.nebulax.common.utils.ProcessUtils;
import com.alipay.mywebview.sdk.setup.MYWebViewSdkLoader;
import com.mpaas.myweb.api.MYWebInitState;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Final with a private constructor, so it is used only through its static members.
 */
public final class MYWebViewUtils {

  private MYWebViewUtils(){}

  private static final String       TAG                          = "MYWebView";
  /**
   * 参数：是否已经试过一次
   */
  public static final String PARAM_MYWEB_HAS_BEEN_TRIED = "myweb_has_been_tried";
  /**
   * 参数：是否使用MYWeb继续启动应用
   */
  public static final String PARAM_CONTINUE_START_APP = "myweb_continue_start_app";
  /**
   * 参数：是否开发者模式
   */
  public static final String PARAM_MYWEB_DEV_ENABLED = "myweb_developer_enabled";
  /**
   * ucpkg版的android-phone-wallet-nebulauc bundle名称
   */
  public static final String NEBULAUC_BUNDLE_NAME = "android-phone-wallet-nebulauc";

  /**
   * One-way downgrade flag. Its compareAndSet in markForceDisableSingleKernel makes the downgrade
   * body run at most once. It blocks new callbacks and single-kernel use, and only resetForTesting
   * clears it.
   */
  private static final AtomicBoolean MARK_DOWNGRADED                = new AtomicBoolean(false);
  /**
   * Set by markException; resetForTesting leaves it as it is.
   */
  private static final AtomicBoolean MARK_EXCEPTION                 = new AtomicBoolean(false);
  public static String sLocalBundleVersionForTest;                            //单元测试
  public static String sConfigBundleVersion;                                  //单元测试
  private static SingleKernelDowngradeReason sMYWebSingleKernelDowngradeReason;         //由于单内核降级而导致的无法使用mywebview的原因
  private static Map<String, String> sMYWebSingleKernelDowngradeParams;         //由于单内核降级而导致的无法使用mywebview的额外参数
  /**
   * A copy-on-write list, so the loop in markForceDisableSingleKernel can iterate while other
   * threads register callbacks.
   */
  private static List<MYWebSingleKernelDegradeCallback> sDowngradeCallbacks = new CopyOnWriteArrayList<>();

  /**
   * Switch values read by shouldMYWebSingleKernelEnabled. Only 0 and 2 are tested there, so 1, -1
   * and -2 all count as enabled.
   */
  public static final int MYWEB_SINGLE_KERNEL_DISABLED = 0;                    // 表示单内核关闭
  public static final int MYWEB_SINGLE_KERNEL_MAIN_ENABLED = 2 ;                    // 表示单内核开启，但是仅限主进程。
  public static final int MYWEB_SINGLE_KERNEL_UNDEFINED = -1;                  // 未定义
  public static final int MYWEB_SINGLE_KERNEL_ALL_ENABLED = 1;                  // 表示单内核开启
  public static final int MYWEB_SINGLE_KERNEL_SUB_DISABLED = -2;                // 表示子进程单内核关闭

  /**
   * Set by markMWSKEnabled. It is passed to callbacks on downgrade and decides whether
   * H5Flag.ucReady is cleared.
   */
  private static boolean sMYWebSingleKernelOnceEnabled;                      //单内核是否曾被启用
  private static Class<?>  sMYWebViewInitClazz = null;
  private static Class<?>  sMYWebViewConfigUtilsClazz = null;

  //add for test
  private static Boolean sMYWebIsInitedForTest = null;
  private static Boolean sMYWebInitResultForTest = null;

  public static boolean hasException() {
    return MARK_EXCEPTION.get();
  }

  /**
   * A callback is kept only while not downgraded. Once downgraded it is logged and dropped, never
   * called.
   */
  public static void addSingleKernelDowngradeCallback(MYWebSingleKernelDegradeCallback callback) {
    if (!MARK_DOWNGRADED.get()) {
      sDowngradeCallbacks.add(callback);
    } else {
      LoggerFactory.getTraceLogger().warn(TAG, "addSingleKernelDowngradeCallback but already downgrade");
    }
  }

  /**
   * Only the first call has an effect. It logs the current stack through a throwaway exception,
   * then downgrades with reason BY_DEGRADE.
   */
  public static void markException() {
    if (!MARK_EXCEPTION.get()) {
      MARK_EXCEPTION.set(true);
      LoggerFactory.getTraceLogger().warn(TAG, "markDegrade with stack", new RuntimeException("Just Print"));
      markForceDisableSingleKernel(SingleKernelDowngradeReason.BY_DEGRADE);
    }
  }

  /**
   * A null or empty value is ignored, so an earlier non-empty directory stays in place.
   * getAssetDir prefers this value over the SDK unzip directory.
   */
  public static void setAssetDir(String assetDir){
    if(!TextUtils.isEmpty(assetDir)){
      sAssetDir = assetDir;
    }
  }

  public static void waitDelayBundleUpdate(){
  }

  public static void markForceDisableSingleKernel(SingleKernelDowngradeReason reason) {
    markForceDisableSingleKernel(reason, null);
  }

  public static void markForceDisableSingleKernel(SingleKernelDowngradeReason reason, Map<String, String> params) {
    // When config says to disable UC, nothing is marked: no flag, no reason and no callbacks.
    if(MYWebConfigManager.getInstance().shouldDisableUC()) {
      return;
    }

    if (MARK_DOWNGRADED.compareAndSet(false, true)) {

      // ucReady is cleared only if the single kernel was enabled at some point, so a kernel that
      // was never enabled leaves the flag alone.
      if(sMYWebSingleKernelOnceEnabled && H5Flag.ucReady) {
        H5Flag.ucReady = false;
        resetFireUrgentUcInit();
      }

      // The message is built only for the log. The catch lets a failure here still fall through to
      // recording the reason and notifying callbacks.
      try {
        StringBuilder sb = new StringBuilder("Just Print!!!");
        sb.append(" reason: ").append(reason == null ? "unknown" : reason);
        if (params != null) {
          sb.append(". params: ");
          for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(entry.getKey()).append('=').append(entry.getValue()).append(',');
          }
        }
        LoggerFactory.getTraceLogger().warn(TAG, "markForceDisableSingleKernel with stack", new RuntimeException(sb.toString()));
      } catch (Throwable t) {
        LoggerFactory.getTraceLogger().warn(TAG, "markForceDisableSingleKernel unknown reason", t);
      }
      // Overwrites any reason and params stored by an earlier setSingleKernelDowngradeReason call.
      setSingleKernelDowngradeReason(reason,params);

      // Each callback gets the once-enabled state and the reason. Clearing the list afterwards
      // ensures no callback fires twice.
      for (MYWebSingleKernelDegradeCallback callback : sDowngradeCallbacks) {
        callback.onDegrade(sMYWebSingleKernelOnceEnabled,reason);
      }
      sDowngradeCallbacks.clear();
    }
  }

  /**
   * is MWSK downgraded
   */
  public static boolean isMWSKDowngraded() {
    return MARK_DOWNGRADED.get();
  }

  public static void markInited() {
    MYWebInitState.sIsInited = true;
  }

  public static boolean isInited() {
    // A test override, when set, wins over the shared init state.
    return (sMYWebIsInitedForTest != null ? sMYWebIsInitedForTest : MYWebInitState.sIsInited);
  }

  static void setIsInitedForTesting(boolean value){
    sMYWebIsInitedForTest = value;
  }

  public static void markMWSKEnabled() {
    sMYWebSingleKernelOnceEnabled = true;
  }

  public static boolean isXRiver(Bundle startParams) {
    return "YES".equalsIgnoreCase(BundleUtils.getString(startParams, "xriver"));
  }

  /**
   * The result is false at once if already downgraded. Otherwise the causes are checked in order:
   * switch 0, then switch 2 outside the main process, then incompatibility. For example, ucSwitch
   * 2 in a sub process yields BY_CONFIG_WITH_IN_SUB_PROCESS and returns false, and it marks a
   * global downgrade only when needDegrade is true.
   */
  private static boolean shouldMYWebSingleKernelEnabled(int ucSwitch, boolean compatible, boolean needDegrade) {
    boolean ret = !MARK_DOWNGRADED.get();
    if (ret) {
      SingleKernelDowngradeReason downReason = null;
      if (ucSwitch == MYWEB_SINGLE_KERNEL_DISABLED) {
        //单内核被配置关闭
        downReason = SingleKernelDowngradeReason.BY_CONFIG_FROM_SCENE_PARAMS;
      } else if ((ucSwitch == MYWEB_SINGLE_KERNEL_MAIN_ENABLED) && !ProcessUtils.isMainProcess()) {
          //单内核仅限主进程，当前为子进程
          downReason = SingleKernelDowngradeReason.BY_CONFIG_WITH_IN_SUB_PROCESS;
      } else if (!compatible) {
        //降级原因：未开启状态，或者不兼容
        downReason = SingleKernelDowngradeReason.FORCE_DISABLED_BY_SCENE_PARAMS;
      }
      if (downReason != null) {
        if (needDegrade) {
          markForceDisableSingleKernel(downReason);
        }
        ret = false;
      }
    }
    return ret;
  }

  public static boolean useMYWebSingleKernel(Bundle startParams) {
    // A missing key reads as -1, which counts as enabled. Because needDegrade is false, this query
    // never changes the downgrade state; it returns false only when already downgraded, when the
    // switch is 0, or when it is 2 outside the main process.
    return shouldMYWebSingleKernelEnabled(BundleUtils.getInt(startParams, "myweb_single_kernel", -1), true, false);
  }

  private static void resetFireUrgentUcInit() {
  }

  public static Map<String, String> getSingleKernelDowngradeParams() {
    return sMYWebSingleKernelDowngradeParams;
  }

  public static String getSingleKernelDowngradeReason() {
    return sMYWebSingleKernelDowngradeReason != null ? sMYWebSingleKernelDowngradeReason.name() : null;
  }

  public static void setSingleKernelDowngradeReason(SingleKernelDowngradeReason reason, Map<String, String> params) {
    sMYWebSingleKernelDowngradeReason = reason;
    sMYWebSingleKernelDowngradeParams = params;
  }

  public static void resetForTesting() {
    sMYWebSingleKernelOnceEnabled = false;
    MARK_DOWNGRADED.set(false);
    sDowngradeCallbacks.clear();
    sMYWebInitResultForTest = null;
    sMYWebIsInitedForTest = null;
  }

  public static void setMYWebInitResultForTest(boolean value) {
    sMYWebInitResultForTest = value;
  }

  public static void setInitResult(boolean value) {
    MYWebInitState.sInitResult = value;
  }

  public static boolean getInitResult(){
    // A test override, when set, wins over MYWebInitState.sInitResult.
    return (sMYWebInitResultForTest != null ? sMYWebInitResultForTest : MYWebInitState.sInitResult);
  }

  /**
   * Calls the SDK shell's static init(Context) reflectively. If the class could not be loaded, the
   * field is still null, getMethod throws, and the catch returns false.
   */
  public static boolean init(Context context){
    try{
      waitDelayBundleUpdate();
      ensureMYWebViewInitClazzInited();
      Method method = sMYWebViewInitClazz.getMethod("init", Context.class);
      return (Boolean) method.invoke(null, context);
    }catch (Throwable t){
      LoggerFactory.getTraceLogger().warn(TAG, "init error", t);
      return false;
    }
  }

  /**
   * The class is cached after the first success. A failure is only logged and leaves the field
   * null, so a later call tries loading again.
   */
  private static void ensureMYWebViewInitClazzInited(){
    try{
      if(sMYWebViewInitClazz == null) {
        //先加载 com.alipay.mywebview.sdk.WebView，再加载MYWebViewInit
        Class.forName("com.alipay.mywebview.sdk.WebView");
        sMYWebViewInitClazz = Class.forName("com.alipay.mobile.nebulamyweb.sdk_shell.MYWebViewInit");
      }
    }catch(Throwable t){
      H5Log.w(TAG, "ensureMYWebViewInitClazzInited error!", t);
    }
  }

  /**
   * The config class is cached once found. A non-String result or any thrown error makes the
   * method return an empty string.
   */
  public static String getMYWebUserAgent(Context context, boolean forceReset){
    try{
      if(sMYWebViewConfigUtilsClazz == null) {
        sMYWebViewConfigUtilsClazz = Class.forName("com.alipay.mobile.nebulamyweb.sdk_shell.util.MYWebConfigUtil");
      }
      Method method = sMYWebViewConfigUtilsClazz.getMethod("getMYWebUserAgent", Context.class, boolean.class);
      Object ua = method.invoke(null, context, forceReset);
      if(ua instanceof String){
        return (String)ua;
      }else{
        H5Log.w(TAG, "Unexpected getMYWebUserAgent");
      }
    }catch (Throwable t){
      H5Log.w(TAG, "getMYWebUserAgent error!", t);
    }
    return "";
  }


  /**
   * 预先解压MYWeb bundle
   * @param context
   */
  public static void preUnzipMYWebBundle(Context context){
    try{
      H5Log.d(TAG, "preUnzipMYWebBundle");
      waitDelayBundleUpdate();
      ensureMYWebViewInitClazzInited();
      Method method = sMYWebViewInitClazz.getMethod("preUnzipMYWebBundle", Context.class);
        method.invoke(null, context);
    }catch (Throwable t){
      H5Log.w(TAG, "preUnzip MYWeb error!", t);
    }
  }

  private static void initConfigBundleVersion(){
  }

  public static String getConfigBundleVersion(){
    // Loads lazily when null. setConfigBundleVersionForTest can preset the value so this path is
    // skipped.
    if(sConfigBundleVersion == null){
      initConfigBundleVersion();
    }
    return sConfigBundleVersion;
  }

  /**
   * 获取ucpkg版bundle 'android-phone-wallet-nebulauc' 的版本
   */
  public static String getUCBundleVersion(){
    return getBundleVersionByName(NEBULAUC_BUNDLE_NAME);
  }

  public static final String NEBULAUCSDK_BUNDLE_NAME = "android-phone-wallet-nebulaucsdk";
  /**
   * 获取uc sdk版bundle 'android-phone-wallet-nebulaucsdk' 的版本
   */
  public static String getUCSdkBundleVersion(){
    return getBundleVersionByName(NEBULAUCSDK_BUNDLE_NAME);
  }

  public static String getBundleVersionForTest(){
    return sLocalBundleVersionForTest;
  }

  public static String getBundleVersion(){
    // The test version, when non-null, wins over the installed bundle lookup.
    if(sLocalBundleVersionForTest != null){
      return sLocalBundleVersionForTest;
    }
    return getBundleVersionByName(MYWEBVIEW_BUDNLE_NAME);
  }

  public static final String MYWEBVIEW_BUDNLE_NAME = "mywebview-myweb-core";
  public static String getBundleVersionByName(String bundleName){
      return "";
  }

  public static boolean isReusedBundle(){
    // True only when the local version is non-empty and compareVersion ranks the config version
    // above it. For example, config 2.0 against local 1.9 gives a positive result, so the method
    // returns true.
    String bundleVersion = getBundleVersion();
    return !TextUtils.isEmpty(bundleVersion) && H5AppUtil.compareVersion(getConfigBundleVersion(), bundleVersion) > 0;
  }

  //单元测试用
  public static boolean isReusedBundleForTest(){
    // Same comparison, but on the raw test fields, with null instead of empty as the guard.
    return (sLocalBundleVersionForTest != null && H5AppUtil.compareVersion(sConfigBundleVersion, sLocalBundleVersionForTest) > 0);
  }

  private static String sAssetDir = "";
  /**
   * Returns the directory from setAssetDir if any, else the SDK unzip target under the application
   * context. Any error is logged and yields an empty string.
   */
  public static String getAssetDir(){
    try{
      if(!TextUtils.isEmpty(sAssetDir)){
        return sAssetDir;
      }
      return MYWebViewSdkLoader.getUnzipTargetDir(LauncherApplicationAgent.getInstance().getApplicationContext()).getAbsolutePath();
    }catch (Throwable t){
      H5Log.w("MYWeb", "getAssetDir error!", t);
    }
    return "";
  }

  public static void setBundleVersionForTest(String version){
    sLocalBundleVersionForTest = version;
  }

  public static void setConfigBundleVersionForTest(String version){
    sConfigBundleVersion = version;
  }

  public static String getConfig(String configKey){
    // Returns an empty string when the key has no configured value.
    return H5ConfigUtil.getConfig(configKey, "");
  }

  public static final String KEY_MY_RENDER = "MY_RENDER";
}
