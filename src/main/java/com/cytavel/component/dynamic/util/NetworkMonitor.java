/*
 * Process-wide singleton that watches connectivity broadcasts and tells a ConnectivityListener
 * when the device goes from disconnected to connected. register builds one BroadcastReceiver and
 * registers it for CONNECTIVITY_ACTION. unregister removes the receiver and clears the field, so a
 * later register builds a fresh one. Exceptions from either call go to b_2.a instead of being
 * thrown.
 */
package com.cytavel.component.dynamic.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.cytavel.hiubt.utils.NetworkUtils;
import com.iqiyi.android.qigsaw.core.splitload.track.b_2;

public class NetworkMonitor {

    private BroadcastReceiver receiver;

    /**
     * The holder class is loaded only on the first getInstance call, and JVM class initialization
     * creates INSTANCE exactly once.
     */
    private static class SingletonHolder {
        private static final NetworkMonitor INSTANCE = new NetworkMonitor();
    }

    public static NetworkMonitor getInstance() {
        return NetworkMonitor.SingletonHolder.INSTANCE;
    }

    public void unregister(Context mContext) {
        try {
            if (receiver != null) {
                mContext.unregisterReceiver(receiver);
                receiver = null;
            }
        } catch (Exception e) {
            b_2.a(e);
        }
    }

    /**
     * This stays null until the first broadcast, so that broadcast only records the state and
     * never notifies the listener.
     */
    private Boolean lastConnected = null;

    public void register(Context mContext, final ConnectivityListener listener) {
        try {
            // The receiver is built only while the field is null, so the listener captured here
            // stays in use across later register calls until unregister clears it.
            if (receiver == null) {
                receiver = new BroadcastReceiver() {

                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                            boolean isConnected = NetworkUtils.isConnected(context);
                            // Only a change to connected reaches the listener, so onChanged always
                            // receives true; a drop is printed but not reported.
                            if (lastConnected != null && isConnected != lastConnected) {
                                if (isConnected) {
                                    listener.onChanged(isConnected);
                                    System.out.println("网络状态变化 ：已连接");
                                } else {
                                    System.out.println("网络状态变化 ：未连接");
                                }
                            }
                            lastConnected = isConnected;
                        }
                    }
                };
            }
            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            mContext.registerReceiver(receiver, mFilter);
        } catch (Exception e) {
            b_2.a(e);
        }
    }

    public interface ConnectivityListener {
        void onChanged(boolean connected);
    }
}
