/*
 * Handles failed MYWeb initialization by choosing between forcing a fresh unzip and rolling back
 * the MYWeb bundles, and reports each choice as an exception log. handleInitException stores the
 * caller's failure count in sInitFailCount, which both report methods include. The count picks the
 * stage: above four nothing happens, three or four go straight to rollback, and up to two the
 * error message decides. Rollback needs the myweb_enable_revert_bundle switch and the main
 * process.
 */
package com.alipay.mobile.nebulamyweb.sdk_shell.util;

import android.text.TextUtils;
import android.util.Log;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.nebula.log.H5LogData;
import com.alipay.mobile.nebula.log.H5LogUtil;
import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebulamyweb.myweb.MYWebViewSwitch;
import com.alipay.mobile.nebulamyweb.sdk_shell.MYWebViewInit;
import com.alipay.mywebview.sdk.setup.SdkVersionConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * 对于myweb Bundle的一些操作
 * 
 *
 */
public class MYWebBundleUtil {

  private static final String TAG = "MYWebBundleUtil";
  public static final String MYWEBVIEW_ALIPAY_BUNDLE = "mywebview-android-sdk";
  public static final String MYWEBVIEW_MYWEB_CORE = "mywebview-myweb-core";

  
  /**
   * Substrings that call for a forced unzip. They are checked after REVERT_BUNDLE_REASON, so a
   * message matching both lists leads to a rollback.
   */
  private static final String [] FORCE_UNZIP_REASON = new String[]{
          "PRODUCT_VERSION not match MYWEBVIEW_VERSION",
          "Relase build mode should only get 1 dex",
          "Dex error"
  };

  /**
   * Failure counts above this skip message matching and go straight to rollback.
   */
  private static final int MAX_RETRY_FORCE_UNZIP_TIME = 2;

  /**
   * Substrings of the init error that call for a rollback. They are matched with String.contains,
   * so case must match exactly.
   */
  private static final String [] REVERT_BUNDLE_REASON = new String[]{
      "File Not Exist",
      "error in opening zip file",
      "UnsatisfiedLinkError",
      "bad signature",
      "bad central directory offset",
      "invalid entry name",
      "zip file is empty",
      "No such file or directory"
  };

  /**
   * Failure counts above this stop all handling.
   */
  private static final int MAX_RETRY_REVERT_BUNDLE_TIME = 4;

  /**
   * Last count given to handleInitException. It is static so reportForceUnzip and revertBundles
   * can log it. It is set before the limit checks, so it updates even when handling stops.
   */
  private static int sInitFailCount = 0;
  protected MYWebBundleUtil() {
  }
  
  public static String getMYWebBundleLocation() {
    return "test";
  }
  
  public static String getCoreBundleLocation() {
    return "test"; 

  }

  public static boolean checkIfDiffBundle() {
    return false;
  }

  /**
   * get bundle version from bundleVersion.
   * @param bundleVersion
   * @return
   */
  public static String getOriginalBundleVersion(String bundleVersion) {
    // Keeps only the first four dot-separated parts, so 1.2.3.4.5 becomes 1.2.3.4. Input with
    // fewer than four parts, or null or empty input, is returned unchanged.
    if (!TextUtils.isEmpty(bundleVersion)) {
      String[] splits = bundleVersion.split("\\.");
      if (splits.length >= 4) {
        return splits[0] + "." + splits[1] + "." + splits[2] + "." +  splits[3];
      }
    }
    return bundleVersion;
  }

  /**
   * 接受到init异常的时候，触发异常处理，如回退bundle操作、触发强制解压等
   */
  public static void handleInitException(final String errMsg, final boolean mywebPreUnzipSuccess, int initFailCount) {
    H5Log.d(TAG, "handleInitException errMessage: " + errMsg + ", usePreUnzipFile: " +
        mywebPreUnzipSuccess + ", initFailCount: " + initFailCount);

    sInitFailCount = initFailCount;
    if (sInitFailCount > MAX_RETRY_REVERT_BUNDLE_TIME) {
      // 已经超过最大回退次数，不再回退
      return;
    }

    // Example: with initFailCount 3 the first check passes (3 is not above 4) but this one
    // matches, so the unzip flag is set and the bundles are reverted without looking at errMsg.
    if (sInitFailCount > MAX_RETRY_FORCE_UNZIP_TIME) {
      // 强制解压失败了，执行回退操作
      MYWebViewInit.markForceUnzipInit();
      revertMYWebBundles(errMsg);
      return;
    }

    // 是否使用预解压的文件进行解压
    if (mywebPreUnzipSuccess) {
      // A failure while using pre-unzipped files always asks for a forced unzip, whatever errMsg
      // says.
      MYWebViewInit.markForceUnzipInit();
      // 使用预解压文件初始化出现问题
      reportForceUnzip("pre unzip init failed");
    } else if (!TextUtils.isEmpty(errMsg)) {
      // 解压失败的时候，是否支持回退
      for (String revertBundleReason : REVERT_BUNDLE_REASON) {
        // The first matching rollback reason wins, and returning here skips the force-unzip list.
        if (errMsg.contains(revertBundleReason)) {
          MYWebViewInit.markForceUnzipInit();
          revertMYWebBundles(errMsg);
          return;
        }
      }

      // If errMsg matches neither list, the method ends without marking a forced unzip or
      // reporting anything.
      for (String unzipReason : FORCE_UNZIP_REASON) {
        if (errMsg.contains(unzipReason)) {
          MYWebViewInit.markForceUnzipInit();
          reportForceUnzip(errMsg);
          return;
        }
      }
    }
  }


  private static void reportForceUnzip(String reason) {
    // The reason, failure count, SDK product version and core bundle version all go into param3.
    H5LogUtil.logH5Exception(H5LogData.seedId("MYWEBVIEW_FORCE_UNZIP_INIT")
        .param3().add("reason", reason)
        .add("initFailCount", sInitFailCount)
        .add("mywebVersion", SdkVersionConstants.PRODUCT_VERSION)
        .add("coreVersion", MYWebViewSwitch.getBundleVersion()));
  }


  /**
   * 回退指定的bundle并上报日志，仅在主进程执行
   */
  public static void revertBundles(List<String> bundles, final String revertReason) {
    if (!H5Utils.isMainProcess()) {
      // 非主进程不回退，也不上报日志
      return;
    }
    // Becomes the throwable's message for the ext0 field only if updateBundles throws.
    String errMsg = "";
    try {
      LauncherApplicationAgent.getInstance().getBundleContext()
          .updateBundles(Collections.emptyList(), bundles, new HashSet<String>());
    } catch (Throwable throwable) {
      H5Log.d(TAG, "myweb revert bundle error: " + throwable.getMessage()
        + " stack: " + Log.getStackTraceString(throwable));
      errMsg = throwable.getMessage();
    } finally {
      // The finally block reports every attempt, whether updateBundles returned or threw.
      H5LogUtil.logH5Exception(H5LogData.seedId("MYWEBVIEW_REVERT_BUNDLE")
          .param3().add("revertReason", revertReason)
          .param3().add("initFailCount", sInitFailCount)
          .param3().add("mywebVersion", SdkVersionConstants.PRODUCT_VERSION)
          .param3().add("coreVersion", MYWebViewSwitch.getBundleVersion())
          .param4().add("ext0", errMsg));
    }
  }

  public static void revertMYWebBundles(final String revertReason) {
    // The switch defaults to false, so rollback is off unless config turns it on. The config value
    // may be version-gated through getConfigBoolean.
    boolean enableRevertBundle = MYWebConfigUtil.getConfigBoolean("myweb_enable_revert_bundle", false);
    if (!enableRevertBundle) {
      return;
    }
    List<String> bundles = new ArrayList<String>();

    // The SDK shell bundle and the core bundle are always reverted together.
    bundles.add(MYWEBVIEW_ALIPAY_BUNDLE);
    bundles.add(MYWEBVIEW_MYWEB_CORE);

    revertBundles(bundles, revertReason);
  }
}
