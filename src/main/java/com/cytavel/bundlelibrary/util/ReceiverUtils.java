package com.cytavel.bundlelibrary.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.cytavel.bundlelibrary.BundleConfig;
import com.cytavel.bundlelibrary.business.receiver.BaseReceiver;

/**
 * void registerReceiver (BroadcastReceiver receiver, IntentFilterfilter, String broadcastPermission,
 * Handler scheduler)
 * --- receiver
 * --- filter
 * --- broadcastPermission        指定广播为相同权限的应用程序发送（广播），这样的话可以增加 Intent 传播的安全性
 * --- scheduler                  当广播有效的时候，指定在说明的(handler)线程运行。如果为空，在 main 线程中运行
 */

public class ReceiverUtils {


    /**
     * 使用默认的filter和receiver的permission注册
     */
    public static void registerReceiver(Context context, BroadcastReceiver receiver) {
        // The default socket filter is paired with getReceiverPermission, while the filter-only
        // overload uses getPermission, a different setting.
        registerReceiver(context, receiver,
                BaseReceiver.createSocketFilter(),
                BundleConfig.Settings.getInstance().getReceiverPermission());
    }

    /**
     * 使用自己的filter的方式，permission选择App全局的权限
     */
    public static void registerReceiver(Context context, BroadcastReceiver receiver,
                                        IntentFilter filter) {
        registerReceiver(context, receiver, filter,
                BundleConfig.Settings.getInstance().getPermission());
    }

    /**
     * 使用自己的filter的方式,并设置自己的permission
     */
    public static void registerReceiver(Context context, BroadcastReceiver receiver,
                                        IntentFilter filter, String permission) {
        // A null permission accepts broadcasts from any sender.
        context.registerReceiver(receiver, filter, permission, null);
    }
}
