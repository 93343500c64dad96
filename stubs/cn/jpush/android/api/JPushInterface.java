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

    /** Reports made in this process, as "msgId:channel". */
    public static List<String> getReportedOpens() {
        synchronized (OPENED) {
            return new ArrayList<>(OPENED);
        }
    }
}
