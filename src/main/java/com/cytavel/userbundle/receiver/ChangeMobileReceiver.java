/*
 * Forwards a broadcast carrying a new mobile number to the one listener set through setListener.
 * The broadcast is ignored when the action differs, when "newMobile" is missing or empty, or when
 * no listener has been set.
 */
package com.cytavel.userbundle.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * 手机号变化 广播接收器
 */
public class ChangeMobileReceiver extends BroadcastReceiver {
    /**
     * Action
     */
    public static final String ACTION_MOBILE_CHANGE = "com.talrelia.mobile.change";
    /**
     * 监听器
     */
    private MobileChangeListener listener;

    /**
     * 注册监听器
     */
    public void setListener(MobileChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The match ignores case. A null action simply fails, because the constant is the receiver
        // of equalsIgnoreCase.
        if (ACTION_MOBILE_CHANGE.equalsIgnoreCase(intent.getAction())) {
            String phone = intent.getStringExtra("newMobile");
            // Both null and "" count as empty here, so the listener only ever receives a non-empty
            // number.
            if (!TextUtils.isEmpty(phone) && null != listener) {
                listener.onMobileChanged(phone);
            }
        }

    }

    /**
     * 手机号变化 监听器
     */
    public interface MobileChangeListener {
        /**
         * 手机号变化 回调
         */
        void onMobileChanged(String newMobile);
    }
}
