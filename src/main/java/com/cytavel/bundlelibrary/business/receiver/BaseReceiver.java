/*
 * Abstract BroadcastReceiver base that holds integer type codes and builds IntentFilters for
 * subclasses, which supply onReceive. Each factory returns a new filter with fixed action strings
 * and the same category. Android's category test only checks the categories an intent carries, so
 * an intent with no categories still matches these filters. The type codes are not read in this
 * class.
 */
package com.cytavel.bundlelibrary.business.receiver;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

public abstract class BaseReceiver extends BroadcastReceiver {

    public static final int TYPE_MESSAGE = 1001;
    public static final int TYPE_SOCKET = 1002;

    public static final int TYPE_ORDER = 2001;

    public static final int TYPE_PAYMENT = 3001;

    public static final int TYPE_ACTIVITY_FINISH = 4001;

    public static final int TYPE_UNLOCK = 5001;

    public static final int TYPE_ROUTE = 9001;

    public static final int TYPE_ALL = 9999;
    public static final int TYPE_TIMEOUT = 8888;
    public static final int TYPE_LOGIN = 6001;

    /**
     * One filter covers three push actions, so a single receiver registered with it gets all
     * three.
     */
    public static IntentFilter createMiPushFilter() {
        IntentFilter ifil = new IntentFilter();
        ifil.addAction("com.xiaomi.mipush.RECEIVE_MESSAGE");
        ifil.addAction("com.xiaomi.mipush.MESSAGE_ARRIVED");
        ifil.addAction("com.xiaomi.mipush.ERROR");
        ifil.addCategory("com.jingyao.easybike");
        return ifil;
    }

    public static IntentFilter createSocketFilter() {
        IntentFilter ifil = new IntentFilter();
        ifil.addAction("com.talrelia.cksocketkit.socketmanager.action_tcp_notify");
        ifil.addCategory("com.jingyao.easybike");
        return ifil;
    }

    public static IntentFilter createActivityFinishFilter() {
        IntentFilter ifil = new IntentFilter();
        ifil.addAction("activity_finish_action");
        ifil.addCategory("com.jingyao.easybike");
        return ifil;
    }

}
