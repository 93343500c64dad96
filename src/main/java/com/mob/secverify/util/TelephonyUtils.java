/*
 * Static helpers for SIM and mobile-data state, network type, and mapping carrier codes to names
 * or numbers. Also includes stack-trace formatting, thread dispatch of SafeTask and uppercase hex
 * decoding. Most methods catch their own errors and return a default: false, true, -1, 0, null or
 * "UNKNOWN".
 */
package com.mob.secverify.util;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.mob.AppContext;
import com.mob.core.utils.DeviceHelper;
import com.mob.secverify.log.SecLogger;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 电话相关工具类
 */
public class TelephonyUtils {

    /**
     * Above API 22, an absent SIM returns false at once. Otherwise it reflectively calls
     * getMobileDataEnabled on the ConnectivityManager from the passed context. Any failure, such
     * as reflection errors or a null result when unboxing, is logged and returns false.
     */
    public static boolean isMobileDataEnabled(Context context) {
        try {
            if (Build.VERSION.SDK_INT > 22) {
                TelephonyManager manager = (TelephonyManager) DeviceHelper.getInstance(AppContext.getContext()).getSystemService("phone");

                if (manager.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
                    SecLogger.getInstance().log("NO SIM");
                    return false;
                }
            }

            boolean enable = (Boolean) DeviceHelper.getInstance(AppContext.getContext()).invokeMethod(context.getSystemService(Context.CONNECTIVITY_SERVICE), "getMobileDataEnabled");
            return enable;
        } catch (Throwable t) {
            SecLogger.getInstance().log(t);
        }
        return false;
    }

    /**
     * 网络连接方式 判断
     *
     * @return 无网返回false
     */
    public static boolean isNetworkConnected() {
        // Only these five type strings, in any case, count as connected. Any other value,
        // including null, gives false.
        String networkType = DeviceHelper.getInstance(AppContext.getContext()).getNetworkType();
        return ("2g".equalsIgnoreCase(networkType)
                || "3g".equalsIgnoreCase(networkType)
                || "4g".equalsIgnoreCase(networkType)
                || "5g".equalsIgnoreCase(networkType)
                || "wifi".equalsIgnoreCase(networkType));
    }

    /**
     * wifi连接状态 判断
     *
     * @param context
     * @return 是否为wifi连接，context为空时返回true
     */
    public static boolean isWifiConnected(Context context) {
        // A null context returns true. Otherwise the context is only null-checked, and the type is
        // read through AppContext.
        boolean result  = true;

        if (context == null) {
            return result;
        }

        String networkType = DeviceHelper.getInstance(AppContext.getContext()).getNetworkType();
        result = ("wifi".equalsIgnoreCase(networkType));
        return result;
    }

    /**
     * 获取运营商类型
     *
     * @return CUCC、CTCC或UNKNOWN
     */
    public static String getCarrierName() {
        // Only six codes are named: "46001", "46006" and "46009" give CUCC, and "46003", "46005"
        // and "46011" give CTCC. Every other code, and a null MNC, stays UNKNOWN.
        String carrier = "UNKNOWN";

        // MNC，Mobile Network Code（移动网络号码），用于识别移动用户所归属的移动通信网
        String mnc = TelephonyUtils.getMnc();

        try {
            if ("46001".equals(mnc) || "46006".equals(mnc) || "46009".equals(mnc)) {
                carrier = "CUCC";
            } else if ("46003".equals(mnc) || "46005".equals(mnc) || "46011".equals(mnc)) {
                carrier = "CTCC";
            }

        } catch (Throwable t) {

        }
        return carrier;
    }

    /**
     * API 30 and later read the active data subscription. API 24 to 29 read the default data
     * subscription. Older devices, or an exception, return -1.
     */
    public static int getDefaultDataSubId() {
        int defaultDataSubId = -1;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                defaultDataSubId = SubscriptionManager.getActiveDataSubscriptionId();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                defaultDataSubId = SubscriptionManager.getDefaultDataSubscriptionId();
            }
        } catch (Exception e) {
        }
        return defaultDataSubId;
    }


    /**
     * 检查是否插入sim卡
     *
     * @return 未插入sim卡返回false，否则返回true。
     */
    public static boolean hasSim(Context context) {
        // Returns false only when the SIM state is read as absent on API 23 or later. Older
        // devices and any exception return true.
        try {
            if (Build.VERSION.SDK_INT > 22) {
                TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                int state = manager.getSimState();
                if (state == TelephonyManager.SIM_STATE_ABSENT) {
                    SecLogger.getInstance().info("[SecPure] ==>%s", "NO SIM");
                    return false;
                }
            }
        } catch (Throwable t) {
        }
        return true;
    }

    /**
     * Maps a code to 1, 2 or 3 by the lists below. Unknown or null codes return 0.
     */
    public static int getOperatorType(String netCode) {
        int network = 0;
        try {
            if ("46000".equals(netCode) ||
                    "46002".equals(netCode) || "46004".equals(netCode) || "46007".equals(netCode) || "46008".equals(netCode)) {
                network = 1;//移动
            } else if ("46001".equals(netCode)
                    || "46006".equals(netCode) || "46009".equals(netCode)) {
                network = 2;//联通

            } else if ("46003".equals(netCode) || "46005".equals(netCode)
                    || "46011".equals(netCode)) {
                network = 3;//电信
            }
        } catch (Throwable t) {
            SecLogger.getInstance().log(t, "[SecPure][%s][%s] ==>%s", "Util", "isMobileDataEnabled",
                    "Check mobile data encountered exception");
        }
        return network;
    }

    /**
     * Returns the MNC from DeviceHelper, or null if that call throws.
     */
    public static String getMnc() {
        String imsi = null;
        try {
            return DeviceHelper.getInstance(AppContext.getContext())
                    .getMnc();
        } catch (Throwable t) {
            SecLogger.getInstance().log(t, "[SecPure][%s][%s] ==>%s", "Util", "getMNC",
                    "Check mobile data encountered exception");
        }
        return imsi;
    }

    /**
     * Only 2 and 4 give names. getOperatorType's results 1 and 3 both return UNKNOWN.
     */
    public static String getOperatorName(int type) {
        if (type == 2) {
            return "CUCC";
        } else if (type == 4) {
            return "CTCC";
        }
        return "UNKNOWN";
    }

    public static String stackTraceToString(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        // The PrintWriter autoflushes into the StringWriter, whose buffer then holds the whole
        // trace, including causes.
        final StringWriter writer = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(writer, true);
        throwable.printStackTrace(printWriter);
        final StringBuffer buf = writer.getBuffer();
        buf.toString();
        return writer.getBuffer().toString();
    }

    /**
     * On the main thread the task is started on a new thread. On any other thread it runs inline
     * and synchronously. Both paths go through run, so exceptions reach onError.
     */
    public static void runOnMainThread(final SafeTask task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.start2();
        } else {
            task.run();
        }
    }

    /**
     * Decodes pairs of uppercase hex digits into bytes and then into a platform-charset string.
     * For example, "4A" gives 4*16+10 = 74. An odd trailing character is ignored. Lowercase digits
     * give indexOf -1, so "4a" gives 64-1 = 63.
     */
    public static String hexToString(String hexString) {
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = (byte) ("0123456789ABCDEF".indexOf(hexChars[pos]) * 16 + "0123456789ABCDEF".indexOf(hexChars[pos + 1]) & 0xff);
        }
        return new String(d);
    }


}
