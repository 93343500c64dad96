/*
 * Reports MYWebView thread ANR, thread reset and early WebView creation events as H5 exception
 * logs. Each public method picks its seed id and forwards to logException.
 */
package com.alipay.mywebview.sdk_shell.util;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alipay.mywebview.adapter.H5LogData;
import com.alipay.mywebview.adapter.H5LogUtil;
import com.alipay.mywebview.adapter.H5Utils;

import java.util.Map;

public class LogHelper {

    private static final String TAG = "MYWeb:LogHelper";

    private static final String SEED_MYWEB_THREAD_ANR = "MYWEBVIEW_THREAD_ANR";
    private static final String SEED_MYWEB_THREAD_RESET = "MYWEBVIEW_THREAD_RESET";
    private static final String SEED_MYWEB_THREAD_DUMP = "MYWEBVIEW_THREAD_DUMP";
    private static final String SEED_MYWEB_CREATE_EARLY = "MYWEBVIEW_CREATE_EARLY";

    /**
     * Param1 always carries whether this is the main process, plus a monitor entry set to null.
     * When not null, extraParam1 goes to param3 and extraParam2 to param4. Any error while
     * building or sending is caught and logged, so callers never get an exception from here.
     */
    private static void logException(String seedId,
                                     Map<String, Object> extraParam1,
                                     Map<String, Object> extraParam2) {
        if (TextUtils.isEmpty(seedId)) {
            return;
        }

        try {
            H5LogData logData = H5LogData.seedId(seedId)
                    .param1().add("isMainProcess", String.valueOf(H5Utils.isMainProcess()))
                    .add("monitor", null);

            if (null != extraParam1) {
                logData.param3().addMapParam(extraParam1);
            }

            if (null != extraParam2) {
                logData.param4().addMapParam(extraParam2);
            }

            H5LogUtil.logH5Exception(logData);
        } catch (Throwable ignore) {
            RVLogger.e(TAG, "log exception error: " + ignore.getMessage());
        }
    }


    public static void logANR(Map<String, Object> extraParam1, Map<String, Object> extraParam2) {
        logException(SEED_MYWEB_THREAD_ANR, extraParam1, extraParam2);
    }

    public static void logReset(Map<String, Object> extraParam1, Map<String, Object> extraParam2) {
        logException(SEED_MYWEB_THREAD_RESET, extraParam1, extraParam2);
    }

    public static void logCreateWebViewBeforeInit(Map<String, Object> extraParam1,
                                                  Map<String, Object> extraParam2) {
        logException(SEED_MYWEB_CREATE_EARLY, extraParam1, extraParam2);
    }
}
