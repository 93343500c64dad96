/*
 * Gates Tinker patch loading on a stored privacy-consent flag. tryLoad reads the flag and calls
 * TinkerLoader.tryLoad through reflection only when the flag is true. Without consent, or on any
 * failure, it returns an Intent that carries an error return code instead. RealApplication names
 * this class by its full name as the loader delegate.
 */
package com.caltalor.hzk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareIntentUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class TinkerLoaderDelegate {

    /**
     * Reads the flag from a private prefs file; a missing key counts as not agreed, so a fresh
     * install skips patch loading.
     */
    private boolean isUserAgreePrivacy(Context context) {
        SharedPreferences sp = context.getSharedPreferences("sp_hello_bike_app", Context.MODE_PRIVATE);
        return sp.getBoolean("sp_is_user_agree_privacy", false);
    }

    public Intent tryLoad(TinkerApplication tinkerApplication) {
        // Starts as an empty Intent so the non-consent branch can add its return code to it.
        Intent resultIntent = new Intent();
        boolean isUserAgreePrivacy = isUserAgreePrivacy(tinkerApplication);
        if (isUserAgreePrivacy) {
            try {
                //通过反射调用TinkerLoader.tryLoad
                Class<?> tinkerLoadClass = Class.forName("com.tencent.tinker.loader.TinkerLoader", false, TinkerApplication.class.getClassLoader());
                Method loadMethod = tinkerLoadClass.getMethod("tryLoad", TinkerApplication.class);
                Constructor<?> constructor = tinkerLoadClass.getConstructor();
                // Builds a new TinkerLoader on each call through its public no-arg constructor;
                // the Intent it returns becomes the result.
                resultIntent = (Intent) loadMethod.invoke(constructor.newInstance(), tinkerApplication);
            } catch (Throwable e) {
                //has exception, put exception error code
                resultIntent = new Intent();
                // A fresh Intent replaces any partial result, and the Throwable is stored as an
                // extra so the caller can inspect it.
                ShareIntentUtil.setIntentReturnCode(resultIntent, -20);
                resultIntent.putExtra("intent_patch_exception", e);
                Log.d("tinker", "TinkerLoaderDelegate try load - load tinker error");
            }
        } else {
            //如果用户不同意隐私协议，停止Tinker加载后续代码
            ShareIntentUtil.setIntentReturnCode(resultIntent, -1);
        }
        // Logs the consent value on both branches, including after a caught load error.
        Log.d("tinker", "TinkerLoaderDelegate try load userAgreePrivacy = " + isUserAgreePrivacy);
        return resultIntent;
    }

}
