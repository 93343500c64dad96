/*
 * Reaches optional members of the MYWeb SDK through reflection, so the shell keeps running when a
 * class or method is absent. Class lookups are cached in static fields once they succeed; a failed
 * lookup leaves its field null, so the next call retries. Every public method catches any
 * Throwable, logs a warning and returns -1, null or nothing.
 */
package com.alipay.mywebview.sdk_shell.util;

import android.content.Context;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alipay.mywebview.sdk.WebView;

import java.io.File;

public final class MYWebCoreUtils {
    private static final String TAG = "MYWebCore";
    private static Class<?> sMYWebStorageClazz;
    private static Class<?> sMYWebViewSdkLoaderClazz;

    private MYWebCoreUtils() {
    }

    /**
     * Calls deleteAllData on the instance returned by the static getInstance, and skips the call
     * when that instance is null. If the class could not be loaded, the null field makes getMethod
     * throw, and the error is only logged.
     */
    public static void deleteAllData() {
        try {
            ensureMYWebStorageClazzInited();
            Object invoke = sMYWebStorageClazz.getMethod("getInstance", new Class[0]).invoke(null, new Object[0]);
            if (invoke != null) {
                invoke.getClass().getMethod("deleteAllData", new Class[0]).invoke(invoke, new Object[0]);
            }
        } catch (Throwable th) {
            RVLogger.w(TAG, "deleteAllData error!", th);
        }
    }

    private static void ensureMYWebStorageClazzInited() {
        try {
            if (sMYWebStorageClazz == null) {
                sMYWebStorageClazz = Class.forName("com.alipay.mywebview.sdk.MYWebStorage");
            }
        } catch (Throwable th) {
            RVLogger.w(TAG, "ensureMYWebViewSdkLoaderClazzInited error!", th);
        }
    }

    private static void ensureMYWebViewSdkLoaderClazzInited() {
        try {
            if (sMYWebViewSdkLoaderClazz == null) {
                sMYWebViewSdkLoaderClazz = Class.forName("com.alipay.mywebview.sdk.setup.MYWebViewSdkLoader");
            }
        } catch (Throwable th) {
            RVLogger.w(TAG, "ensureMYWebViewSdkLoaderClazzInited error!", th);
        }
    }

    /**
     * WebView methods are looked up on each call rather than cached. This one returns -1 when
     * getProcessHostId is absent or the call fails.
     */
    public static int getProcessHostId(WebView webView) {
        try {
            return ((Integer) WebView.class.getMethod("getProcessHostId", new Class[0]).invoke(webView, new Object[0])).intValue();
        } catch (Throwable th) {
            RVLogger.w(TAG, "getProcessHostId error!", th);
            return -1;
        }
    }

    /**
     * ensureMYWebViewSdkLoaderClazzInited must run first so the cached loader class is set for
     * this static invoke.
     */
    public static File getUnzipFlagFile(File file) {
        try {
            RVLogger.d(TAG, "getUnzipFlagFile");
            ensureMYWebViewSdkLoaderClazzInited();
            return (File) sMYWebViewSdkLoaderClazz.getMethod("getUnzipFlagFile", File.class).invoke(null, file);
        } catch (Throwable th) {
            RVLogger.w(TAG, "getUnzipFlagFile error!", th);
            return null;
        }
    }

    public static File getUnzipTargetDir(Context context) {
        try {
            RVLogger.d(TAG, "getUnzipTargetDir");
            ensureMYWebViewSdkLoaderClazzInited();
            return (File) sMYWebViewSdkLoaderClazz.getMethod("getUnzipTargetDir", Context.class).invoke(null, context);
        } catch (Throwable th) {
            RVLogger.w(TAG, "getUnzipTargetDir error!", th);
            return null;
        }
    }

    /**
     * Returns null on any failure; isRunWithMYRender treats null as unknown and answers from
     * config instead.
     */
    public static Boolean isMWRender(WebView webView) {
        try {
            return (Boolean) WebView.class.getMethod("isMWRender", new Class[0]).invoke(webView, new Object[0]);
        } catch (Throwable th) {
            RVLogger.w(TAG, "isMWRender error!", th);
            return null;
        }
    }

    public static void setAppId(WebView webView, String str) {
        try {
            WebView.class.getMethod("setAppId", String.class).invoke(webView, str);
        } catch (Throwable th) {
            RVLogger.w(TAG, "setAppId error!", th);
        }
    }

    /**
     * Long.TYPE matches a primitive long parameter, and the value is boxed for invoke.
     */
    public static void setMWRenderToken(WebView webView, long j) {
        try {
            WebView.class.getMethod("setMWRenderToken", Long.TYPE).invoke(webView, Long.valueOf(j));
        } catch (Throwable th) {
            RVLogger.w(TAG, "setMWRenderToken error!", th);
        }
    }
}
