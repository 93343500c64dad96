// Stand-in for the MYWebView engine SDK's process service (com.alipay.mywebview.sdk.service, not served):
// the object that a bound MYWebView renderer service hands its calls to. The engine's renderer does not
// run here: on create it takes the subclass's setup settings (their log proxy gets MYWebViewLog's lines),
// and a bind answers with one binder that serves no renderer.
package com.alipay.mywebview.sdk.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.alipay.mywebview.sdk.setup.MYWebViewLog;
import com.alipay.mywebview.sdk.setup.MYWebViewSetupSettings;

import java.io.File;

public abstract class MYSandboxedProcessService {

    private static final String TAG = "MYSandboxedProcessService";

    private final Binder binder = new Binder();

    public abstract MYWebViewSetupSettings createSetupSettings();

    public abstract Context getApplicationContext();

    public abstract File getLibFile();

    public abstract Service getService();

    public void onCreate() {
        MYWebViewSetupSettings settings = createSetupSettings();
        if (settings != null && settings.LOG_PROXY != null) {
            MYWebViewLog.setProxy(settings.LOG_PROXY);
        }
        MYWebViewLog.i(TAG, "created for " + getService() + ", lib " + getLibFile());
    }

    public IBinder onBind(Intent intent) {
        MYWebViewLog.i(TAG, "bound: " + intent);
        return binder;
    }

    public void onDestroy() {
        MYWebViewLog.i(TAG, "destroyed: " + getService());
    }
}
