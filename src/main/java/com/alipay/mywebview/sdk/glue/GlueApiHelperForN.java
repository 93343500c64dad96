/*
 * Static helpers that pass straight through to the Context storage calls and the UserManager
 * unlock check, so callers reach these platform methods, which exist from API level 24, through
 * one class.
 */
package com.alipay.mywebview.sdk.glue;

import android.content.Context;
import android.os.UserManager;

public class GlueApiHelperForN {
    public static Context createCredentialProtectedStorageContext(Context app) {
        return app.createCredentialProtectedStorageContext();
    }

    public static boolean isDeviceProtectedStorage(Context context) {
        return context.isDeviceProtectedStorage();
    }

    public static boolean isUserUnlocked(Context context) {
        return context.getSystemService(UserManager.class).isUserUnlocked();
    }
}
