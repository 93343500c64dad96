/*
 * Forwards a broadcast carrying a new real name to the one listener set through setListener. The
 * broadcast is dropped when the action differs, when the name extra is missing or empty, or when
 * no listener has been set.
 */
package com.cytavel.userbundle.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * 实名认证变化 广播接收器
 */
public class AutonymReceiver extends BroadcastReceiver {
    /**
     * Action
     */
    public static final String ACTION_AUTONYM_CHANGE = "com.cytavel.autonym.change";
    /**
     * 监听器
     */
    private AutonymListener listener;

    /**
     * 注册监听器
     */
    public void setListener(AutonymListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is compared without regard to case. A broadcast with no action gives null,
        // which fails the check instead of throwing, because the constant is the receiver of
        // equalsIgnoreCase.
        if (ACTION_AUTONYM_CHANGE.equalsIgnoreCase(intent.getAction())) {
            String realName = intent.getStringExtra("realName");
            // TextUtils.isEmpty is true for both null and "", so an absent "realName" extra never
            // reaches the listener.
            if (!TextUtils.isEmpty(realName) && null != listener) {
                listener.onAutonymChanged(realName);
            }
        }

    }

    /**
     * 实名认证变化 监听器
     */
    public interface AutonymListener {
        /**
         * 实名认证变化 回调
         */
        void onAutonymChanged(String newRealName);
    }
}
