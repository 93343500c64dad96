/*
 * Runs the MYWebView sandboxed process service on behalf of a host Service. The host hands over
 * itself and the application context through bindService, and the native library path through
 * setLibFile, and the getters then expose these to the base class. On bind, it first links logging
 * in an isolated process to a remote log binder carried in the Intent extras, then defers to the
 * base class. createSetupSettings routes the SDK's log calls into the app's trace logger.
 * setBundleDelegate only records the first delegate package name and warns on later changes.
 */
package com.alipay.mywebview.sdk_shell.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.trace.TraceLogger;
import com.alipay.mywebview.sdk.service.MYSandboxedProcessService;
import com.alipay.mywebview.sdk.setup.MYWebViewLog;
import com.alipay.mywebview.sdk.setup.MYWebViewSetupSettings;

import java.io.File;
import java.lang.reflect.Method;

/**
 * MYWebView 独立进程服务.
 */
public class BaseMYWebViewService extends MYSandboxedProcessService {

    /**
     * Extras key under which the binding side passes the remote log IBinder.
     */
    private static final String EXTRA_REMOTE_LOG_BINDER = "com.alipay.mobile.common.logging.api.ipc.RemoteLogBinder";
    private Service mService;
    private Context mApplicationContext;
    private File mLibFile;
    private String mOldDelegatePackageName;

    /**
     * Acts only in an isolated process and only when the binder is present.
     * LoggerFactory.init_isolated is looked up by reflection and invoked as a static method with a
     * null receiver. Any failure is written to android.util.Log and binding goes on.
     */
    private void initLoggingIPC(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            IBinder binder = extras.getBinder(EXTRA_REMOTE_LOG_BINDER);
            if (isCurrentProcessIsolated() && binder != null) {
                try {
                    Class loggerFactoryClass = Class.forName("com.alipay.mobile.common.logging.api.LoggerFactory");
                    Method initIsolated = loggerFactoryClass.getDeclaredMethod("init_isolated", Context.class, IBinder.class);
                    initIsolated.invoke(null, context, binder);
                } catch (Exception e) {
                    Log.e("BaseMYWebViewService", "initLoggingIPC error", e);
                }

            }
        }
    }

    /**
     * From API 28 the public Process.isIsolated is used. Below that, the same method is tried by
     * reflection, and if that throws or returns a non-Boolean the UID range check decides.
     * Example: uid 1099005 gives 1099005 % 100000 = 99005, which is in range, so the result is
     * true.
     */
    public static boolean isCurrentProcessIsolated() {
        int sdkInt = Build.VERSION.SDK_INT;
        boolean isolated = false;
        if (sdkInt >= 28) {
            return android.os.Process.isIsolated();
        } else {
            try {
                Method isIsolatedMethod = android.os.Process.class.getDeclaredMethod("isIsolated");
                isIsolatedMethod.setAccessible(true);
                Object result = isIsolatedMethod.invoke((Object)null);
                if (result instanceof Boolean) {
                    return (Boolean)result;
                }
            } catch (Exception e) {
            }

            // isolated process uids fall in 99000..99999 per user
            int appUid = android.os.Process.myUid() % 100000;
            if (appUid >= 99000 && appUid <= 99999) {
                isolated = true;
            }

            return isolated;
        }
    }

    public BaseMYWebViewService() {
    }

    /**
     * Must be called before onBind, since onBind passes mApplicationContext to the logging setup
     * and getApplicationContext returns it.
     */
    public void bindService(Service service, Context applicationContext) {
        this.mService = service;
        this.mApplicationContext = applicationContext;
    }

    /**
     * d, i and v drop the Throwable. e and wtf both map to error, and w maps to warn, each keeping
     * the Throwable when one is given. isLoggable defers to android.util.Log, and verbose SDK
     * logging is turned off.
     */
    @Override
    public MYWebViewSetupSettings createSetupSettings() {
        MYWebViewSetupSettings settings = new MYWebViewSetupSettings();
        settings.LOG_PROXY = new MYWebViewLog.Proxy() {
            @Override
            public void d(String tag, String msg, Throwable tr) {
                LoggerFactory.getTraceLogger().debug(tag, msg);
            }

            @Override
            public void e(String tag, String msg, Throwable tr) {
                if (tr == null) {
                    LoggerFactory.getTraceLogger().error(tag, msg);
                } else {
                    LoggerFactory.getTraceLogger().error(tag, msg, tr);
                }

            }

            @Override
            public void i(String tag, String msg, Throwable tr) {
                LoggerFactory.getTraceLogger().info(tag, msg);
            }

            @Override
            public boolean isLoggable(String tag, int level) {
                return Log.isLoggable(tag, level);
            }

            @Override
            public void v(String tag, String msg, Throwable tr) {
                LoggerFactory.getTraceLogger().verbose(tag, msg);
            }

            @Override
            public void w(String tag, String msg, Throwable tr) {
                if (tr == null) {
                    LoggerFactory.getTraceLogger().warn(tag, msg);
                } else {
                    LoggerFactory.getTraceLogger().warn(tag, msg, tr);
                }

            }

            @Override
            public void wtf(String tag, String msg, Throwable tr) {
                if (tr == null) {
                    LoggerFactory.getTraceLogger().error(tag, msg);
                } else {
                    LoggerFactory.getTraceLogger().error(tag, msg, tr);
                }

            }
        };
        settings.LOG_VERBOSE = false;
        LoggerFactory.getTraceLogger().debug("BaseMYWebViewService", "createSetupSettings result: " + settings);
        return settings;
    }

    @Override
    public Context getApplicationContext() {
        return this.mApplicationContext;
    }

    @Override
    public File getLibFile() {
        return this.mLibFile;
    }

    @Override
    public Service getService() {
        return this.mService;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Logging is set up first, ahead of whatever the base class does while binding; a null
        // mApplicationContext here means bindService was not called yet.
        this.initLoggingIPC(this.mApplicationContext, intent);
        return super.onBind(intent);
    }

    /**
     * An empty name or a null class loader only logs a warning. The first accepted name is kept
     * for the life of this object. A later call with the same name does nothing, and a different
     * name is refused with a warning while the stored name stays.
     */
    public void setBundleDelegate(String delegatePackageName, ClassLoader classLoader) {
        TraceLogger traceLogger;
        if (TextUtils.isEmpty(delegatePackageName)) {
            traceLogger = LoggerFactory.getTraceLogger();
            traceLogger.warn("BaseMYWebViewService", "setBundleDelegate failed, for delegatePackageName is empty");
            return;
        }

        if (classLoader == null) {
            traceLogger = LoggerFactory.getTraceLogger();
            traceLogger.warn("BaseMYWebViewService", "setBundleDelegate failed, for classloader is null");
            return;
        }

        if (TextUtils.isEmpty(this.mOldDelegatePackageName)) {
            this.mOldDelegatePackageName = delegatePackageName;
        } else if (!this.mOldDelegatePackageName.equals(delegatePackageName)) {
            LoggerFactory.getTraceLogger().warn("BaseMYWebViewService", "setBundleDelegate failed, for not support change delegatePackageName from " + this.mOldDelegatePackageName + " to " + delegatePackageName);
        }

    }

    /**
     * A null path makes the File constructor throw NullPointerException after the debug log.
     */
    public void setLibFile(String libFilePath) {
        LoggerFactory.getTraceLogger().debug("BaseMYWebViewService", "setLibFile " + libFilePath);
        this.mLibFile = new File(libFilePath);
    }
}
