/*
 * Holds process-wide static state about the web kernel: a set of error codes reported through
 * onErrorEventHandler, render and GPU process modes that start at -1, and a render-ANR flag paired
 * with the last URL seen. setRenderAnrUrl and clearRenderAnrUrl always change the flag and URL
 * together, and clearMYWebStates puts every field back to its initial value.
 */
package com.alipay.mobile.nebulamyweb.myweb;

import com.alipay.mobile.nebula.util.H5Log;

import java.util.HashSet;
import java.util.Set;

public final class MYWebStatesHandler {

    public static final int ANDROID_WEBVIEW_MAIN_PAK_FAILED = 0;
    public static final int GPU_CREATE_FALLBACK_IMAGE = 1;
    public static final int RECORD_CONTEXT_INIT_FAILED = 2;
    public static final int RECORD_CONTEXT_LOST = 3;

    public static final int SELECT_POPUP_DIALOG_INVALID_RESOURCEID = 1001;

    /**
     * A set, so repeated reports of one code keep a single entry; it records which codes occurred,
     * not how often.
     */
    public static Set<Integer> sMYWebKernelErrorStates = new HashSet<>();
    public static int sRenderProcessMode = -1;
    public static int sGPUProcessMode = -1;
    public static boolean sIsRenderAnr = false;
    public static String sLastRenderAnrUrl = "";
    public static boolean sIsRenderUnResponse = false;

    private static final String TAG = "MYWebStatesHandler";

    private MYWebStatesHandler() {
    }

    public static void clearMYWebStates() {
        sMYWebKernelErrorStates.clear();
        sRenderProcessMode = -1;
        sGPUProcessMode = -1;
        sIsRenderAnr = false;
        sLastRenderAnrUrl = "";
        sIsRenderUnResponse = false;
    }

    public static void clearRenderAnrUrl() {
        MYWebStatesHandler.sIsRenderAnr = false;
        sLastRenderAnrUrl = "";
    }

    public static void onErrorEventHandler(int code, String message) {
        H5Log.d(TAG, "onEventHandler code: " + code + ", message: " + message);
        MYWebStatesHandler.sMYWebKernelErrorStates.add(code);
    }

    public static void setRenderAnrUrl(String url) {
        MYWebStatesHandler.sIsRenderAnr = true;
        MYWebStatesHandler.sLastRenderAnrUrl = url;
    }

}
