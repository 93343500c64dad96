/*
 * Reports MYWeb lifecycle events (WebView created before init, thread ANR, thread reset) as
 * exception logs. Each public method passes a fixed seed ID to logException, which tags the record
 * with the process flag and attaches the two caller maps as separate parameter groups.
 */
package com.alipay.mobile.nebulamyweb.sdk_shell.util;

import android.text.TextUtils;

import com.alipay.mobile.nebula.log.H5LogData;
import com.alipay.mobile.nebula.log.H5LogUtil;
import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebula.util.H5Utils;

import java.util.Map;

/**
 * this is a log helper.
 *
 */
public class LogHelper {

  private static final String TAG = "MYWeb:LogHelper";

  public static void logCreateWebViewBeforeInit(Map<String, Object> args1, Map<String, Object> args2) {
    logException(SEED_MYWEB_CREATE_EARLY, args1, args2);
  }

  public static void logANR(Map<String, Object> args1, Map<String, Object> args2) {
    logException(SEED_MYWEB_THREAD_ANR, args1, args2);
  }

  public static void logReset(Map<String, Object> args1, Map<String, Object> args2) {
    logException(SEED_MYWEB_THREAD_RESET, args1, args2);
  }

  private static final String SEED_MYWEB_CREATE_EARLY = "MYWEBVIEW_CREATE_EARLY";
  private static final String SEED_MYWEB_THREAD_ANR = "MYWEBVIEW_THREAD_ANR";
  private static final String SEED_MYWEB_THREAD_DUMP = "MYWEBVIEW_THREAD_DUMP";
  private static final String SEED_MYWEB_THREAD_RESET = "MYWEBVIEW_THREAD_RESET";

  /**
   * Returns without logging for a null or empty seed ID; every shown caller passes a non-empty
   * constant.
   */
  private static void logException(String seedId, Map<String, Object> args1, Map<String, Object> args2) {
    if (TextUtils.isEmpty(seedId)) {
      return;
    }
    try {
      // param1 holds the main-process flag and an empty monitor field, so args1 and args2 below
      // never mix with these keys.
      H5LogData logData = H5LogData.seedId(seedId).param1()
        .add("isMainProcess", String.valueOf(H5Utils.isMainProcess()))
        .add("monitor", null);

      if (args1 != null) {
        logData.param3().addMapParam(args1);
      }

      if (args2 != null) {
        logData.param4().addMapParam(args2);
      }

      H5LogUtil.logH5Exception(logData);
    } catch (Throwable e) {
      // Any failure while building or sending the record is only written to the local log, so the
      // ANR or reset path that called it keeps running.
      H5Log.e(TAG, "log exception error: " + e.getMessage());
    }
  }
}
