/*
 * Serves as the sandboxed inner service that the exported shell instantiates by name and then
 * calls reflectively in a fixed order: setBundleDelegate, setLibFile, bindService, onCreate and
 * onBind, with onDestroy at teardown. Each override only adds a trace log under its own tag around
 * the superclass call.
 */
package com.alipay.mobile.nebulamyweb.sdk_shell.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mywebview.sdk.setup.MYWebViewSetupSettings;
import com.alipay.mywebview.sdk_shell.service.BaseMYWebViewService;

import java.io.File;

public class MYWebViewSandboxedService0 extends BaseMYWebViewService {

    private static final String TAG = "MYWebViewSandboxedService0";

    /**
     * The shell looks this method up with getDeclaredMethod, as it does setBundleDelegate and
     * setLibFile, and that lookup skips inherited methods. So these three overrides must stay
     * declared in this class even though they only forward.
     */
    @Override
    public void bindService(Service service, Context applicationContext) {
        super.bindService(service, applicationContext);
        LoggerFactory.getTraceLogger().debug(TAG, "bindService");
    }

    @Override
    public MYWebViewSetupSettings createSetupSettings() {
        return super.createSetupSettings();
    }

    @Override
    public Context getApplicationContext() {
        return super.getApplicationContext();
    }

    @Override
    public File getLibFile() {
        return super.getLibFile();
    }

    @Override
    public Service getService() {
        return super.getService();
    }

    @Override
    public IBinder onBind(Intent intent) {
        LoggerFactory.getTraceLogger().debug(TAG, "onBind");
        return super.onBind(intent);
    }

    @Override
    public void onCreate() {
        LoggerFactory.getTraceLogger().debug(TAG, "onCreate");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        LoggerFactory.getTraceLogger().debug(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void setBundleDelegate(String delegatePackageName, ClassLoader classLoader) {
        super.setBundleDelegate(delegatePackageName, classLoader);
        LoggerFactory.getTraceLogger().debug(TAG, "setBundleDelegate");
    }

    @Override
    public void setLibFile(String libFile) {
        super.setLibFile(libFile);
        LoggerFactory.getTraceLogger().debug(TAG, "setLibFile");
    }
}
