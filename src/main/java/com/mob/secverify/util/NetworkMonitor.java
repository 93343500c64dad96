/*
 * Keeps one lazily created instance that holds the system ConnectivityManager in a static field.
 * The release method tears down mobile-data state. On Lollipop and later it clears activeNetwork
 * and unregisters the stored network callback, if both it and the manager exist. It then resets
 * OperatorState, stops WifiSwitcher and logs. All errors are swallowed.
 */
package com.mob.secverify.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;

import com.mob.AppContext;
import com.mob.secverify.log.SecLogger;
import com.mob.secverify.pure.core.ope.common.state.OperatorState;
import com.mob.secverify.pure.network.WifiSwitcher;

/**
 * 网络监听
 */

public class NetworkMonitor {
    private static NetworkMonitor instance;
    private ConnectivityManager.NetworkCallback networkCallback;
    public volatile Network activeNetwork;
    /**
     * Static, and set by each constructor run, so its value comes from the context of whichever
     * call created the instance.
     */
    public static ConnectivityManager connectivityManager;

    private NetworkMonitor(Context context) {
        try {
            connectivityManager = (ConnectivityManager)context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        } catch (Throwable t) {
        }
    }

    /**
     * Only the first call uses its context. Later calls return the same instance and ignore the
     * argument.
     */
    public static NetworkMonitor getInstance(Context context) {
        if (instance == null) {
            synchronized (NetworkMonitor.class) {
                if (instance == null) {
                    instance = new NetworkMonitor(context);
                }
            }
        }

        return instance;
    }

    /**
     * 释放数据网络连接
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void release() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (connectivityManager != null && networkCallback != null) {
                    activeNetwork = null;
                    connectivityManager.unregisterNetworkCallback(networkCallback);
                }
            }
            // Runs on every SDK level even when no callback was registered. An exception in an
            // earlier step skips these steps and the log line.
            OperatorState.reset(AppContext.getContext());
            WifiSwitcher.stop();

            SecLogger.getInstance().info("[SecPure] ==>%s", "release cell");
        } catch (Throwable t) {
        }
    }

}
