/*
 * Turns login and logout broadcasts into calls on a LoginStateListener. onReceive compares the
 * action with each constant ignoring case, so a null or unrelated action does nothing. A listener
 * must be set before a matching broadcast arrives, or the call throws a NullPointerException.
 */
package com.cytavel.bundlelibrary.business.receiver;

import android.content.Context;
import android.content.Intent;

public class LoginOrOutReceiver extends BaseReceiver {
    public static final String LOGIN_ACTION = "com.cytavel.login.action";
    public static final String LOGOUT_ACTION = "com.cytavel.logout.action";

    private LoginStateListener listener;

    public void setLoginListener(LoginStateListener listener){
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (LOGIN_ACTION.equalsIgnoreCase(intent.getAction())){
            listener.onLoginSuccess();
        } else if (LOGOUT_ACTION.equalsIgnoreCase(intent.getAction())){
            listener.onLogoutSuccess();
        }
    }

    public interface LoginStateListener {
        void onLoginSuccess();

        void onLogoutSuccess();
    }
}
