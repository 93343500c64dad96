/*
 * Calls into the web view SDK through reflection, so that a missing class or method, or a failed
 * call, is logged and turned into a default result (null, -1 or nothing) instead of being thrown
 * to the caller. Two SDK classes are looked up by name once and cached in static fields, and each
 * ensure method must run before its field is used. Methods that act on a WebView look up the
 * method on WebView.class at every call and invoke it on the given instance.
 */
package com.alipay.mobile.nebulamyweb.sdk_shell.util;

import android.content.Context;

import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mywebview.sdk.WebView;

import java.io.File;

/**
 * 内核相关的逻辑统一放到这里
 *
 */
public final class MYWebCoreUtils {

    private static final String TAG = "MYWebCore";

    private MYWebCoreUtils() {}

    /**
     * Stays null when the lookup fails, so the next ensure call tries again; a caller that then
     * uses the null field gets a NullPointerException, which its own catch turns into the default
     * result.
     */
    private static  Class<?> sMYWebViewSdkLoaderClazz;
    private static  Class<?> sMYWebStorageClazz;

    /**
     * Any lookup failure is logged and swallowed here, so callers cannot tell from this method
     * whether the class was found.
     */
    private static void ensureMYWebViewSdkLoaderClazzInited() {
        try {
            if (sMYWebViewSdkLoaderClazz == null) {
                sMYWebViewSdkLoaderClazz = Class.forName("com.alipay.mywebview.sdk.setup.MYWebViewSdkLoader");
            }
        } catch (Throwable tr) {
            H5Log.w(TAG, "ensureMYWebViewSdkLoaderClazzInited error!", tr);
        }
    }

    public static File getUnzipFlagFile(File targetDir) {
        try {
            H5Log.d(TAG, "getUnzipFlagFile");
            ensureMYWebViewSdkLoaderClazzInited();
            // The loader method is static, so invoke gets a null receiver.
            return (File) sMYWebViewSdkLoaderClazz.getMethod("getUnzipFlagFile", new Class[]{File.class}).invoke(null, new Object[]{targetDir});
        } catch (Throwable tr) {
            H5Log.w(TAG, "getUnzipFlagFile error!", tr);
            return null;
        }
    }

    public static File getUnzipTargetDir(Context context) {
        try {
            H5Log.d(TAG, "getUnzipTargetDir");
            ensureMYWebViewSdkLoaderClazzInited();
            return (File) sMYWebViewSdkLoaderClazz.getMethod("getUnzipTargetDir", new Class[]{Context.class}).invoke(null, new Object[]{context});
        } catch (Throwable tr) {
            H5Log.w(TAG, "getUnzipTargetDir error!", tr);
            return null;
        }
    }

    private static void ensureMYWebStorageClazzInited() {
        try {
            if (sMYWebStorageClazz == null) {
                sMYWebStorageClazz = Class.forName("com.alipay.mywebview.sdk.MYWebStorage");
            }
        } catch (Throwable tr) {
            H5Log.w(TAG, "ensureMYWebViewSdkLoaderClazzInited error!", tr);
        }
    }

    public static void deleteAllData() {
        try {
            ensureMYWebStorageClazzInited();
            // getInstance is static on the storage class, and deleteAllData is then looked up on
            // the runtime class of the returned instance; a null instance does nothing.
            Object obj = sMYWebStorageClazz.getMethod("getInstance").invoke(null);
            if(obj != null) {
                obj.getClass().getMethod("deleteAllData").invoke(obj);
            }
        } catch (Throwable tr) {
            H5Log.w(TAG, "deleteAllData error!", tr);
        }
    }

    public static void setAppId(WebView webView, String appId) {
        try {
            WebView.class.getMethod("setAppId", new Class[]{String.class}).invoke(webView, new Object[]{appId});
        } catch (Throwable tr) {
            H5Log.w(TAG, "setAppId error!", tr);
        }
    }

    public static int getProcessHostId(WebView webView) {
        try {
            // The cast unboxes an Integer result, so a null return throws, is caught and gives -1,
            // the same as a missing method.
            return (int) WebView.class.getMethod("getProcessHostId").invoke(webView);
        } catch (Throwable tr) {
            H5Log.w(TAG, "getProcessHostId error!", tr);
        }
        return -1;
    }

    public static Boolean isMWRender(WebView webView) {
        try {
            // The result is boxed so that null, meaning the call failed, can be told apart from
            // false.
            return (Boolean) WebView.class.getMethod("isMWRender").invoke(webView);
        } catch (Throwable tr) {
            H5Log.w(TAG, "isMWRender error!", tr);
        }
        return null;
    }

    public static void setMWRenderToken(WebView webView, long token) {
        try {
            // Long.TYPE matches a primitive long parameter, and invoke then takes the value boxed.
            WebView.class.getMethod("setMWRenderToken", new Class[]{Long.TYPE}).invoke(webView, new Object[]{Long.valueOf(token)});
        } catch (Throwable tr) {
            H5Log.w(TAG, "setMWRenderToken error!", tr);
        }
    }
}
