/*
 * Calls the registered listener's onQRCodeScanned for every broadcast it receives. The action and
 * extras are not checked, so which broadcasts trigger the callback depends only on the filter this
 * receiver is registered with.
 */
package com.cytavel.userbundle.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 优惠券二维码 广播接收器
 */
public class QRCodeReceiver extends BroadcastReceiver {
    /**
     * Action
     */
    public static final String ACTION_QRCODE_SCAN = "com.talrelia.coupon.qrcode";
    /**
     * 监听器
     */
    private QRCodeListener listener;

    /**
     * 注册监听器
     */
    public void setListener(QRCodeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With no listener set, the broadcast is silently dropped.
        if (null != listener) {
            listener.onQRCodeScanned();
        }
    }

    /**
     * 二维码监听器
     */
    public interface QRCodeListener {
        /**
         * 二维码回调
         */
        void onQRCodeScanned();
    }
}
