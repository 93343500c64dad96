package com.cytavel.dbbundle.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.cytavel.startup.AppContextProvider;

/**
 * The signed-in account as stored on the device: its mobile number and its login record (JSON).
 */
public class AccountDao {

    private static final String PREFS = "sp_account_store";
    private static final String KEY_MOBILE = "mobile";
    private static final String KEY_USER_INFO = "user_info";

    private SharedPreferences prefs() {
        Context context = AppContextProvider.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getMobile() {
        SharedPreferences prefs = prefs();
        return prefs == null ? null : prefs.getString(KEY_MOBILE, null);
    }

    public void setMobile(String mobile) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putString(KEY_MOBILE, mobile).apply();
        }
    }

    public String getUserInfo() {
        SharedPreferences prefs = prefs();
        return prefs == null ? null : prefs.getString(KEY_USER_INFO, null);
    }

    public void setUserInfo(String userInfoJson) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putString(KEY_USER_INFO, userInfoJson).apply();
        }
    }

    /** Forgets who is signed in: the mobile number that marks a login. */
    public void clearLoginState() {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().remove(KEY_MOBILE).apply();
        }
    }

    /** Drops the stored login record. */
    public void clearLoginCache() {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().remove(KEY_USER_INFO).apply();
        }
    }
}
