// Stand-in for the JPush SDK (cn.jpush), which no registry serves: the report calls are kept in memory, not sent.
package cn.jpush.android.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class JPushInterface {
    private static final List<String> OPENED = new ArrayList<>();

    /** Reports that the user opened the notification msgId delivered through the vendor channel whichPushSDK. */
    public static void reportNotificationOpened(Context context, String msgId, byte whichPushSDK) {
        synchronized (OPENED) {
            OPENED.add(msgId + ":" + whichPushSDK);
        }
    }

    private static boolean initialized;
    private static String alias;

    /** Starts the push service; in this host nothing connects. */
    public static void init(Context context) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /** Binds this device to alias under the request number sequence. */
    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
    }

    public static String getAlias() {
        return alias;
    }

    /** Reports made in this process, as "msgId:channel". */
    public static List<String> getReportedOpens() {
        synchronized (OPENED) {
            return new ArrayList<>(OPENED);
        }
    }
}
