/*
 * Holds process-wide static state about the MYWeb kernel: the set of reported error codes, the
 * render and GPU process modes, and the render ANR and unresponsive flags. onErrorEventHandler
 * adds codes, setRenderAnrUrl and clearRenderAnrUrl change the ANR flag and URL together, and
 * clearMYWebStates puts every field back to its initial value.
 */
package com.alipay.mobile.nebulax.integration.mpaas.myweb;

import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.util.HashSet;
import java.util.Set;

public final class MYWebStatesHandler {
    private static final String TAG = "MYWebStatesHandler";
    public final static int SELECT_POPUP_DIALOG_INVALID_RESOURCEID = 1001;
    public static final int ANDROID_WEBVIEW_MAIN_PAK_FAILED = 0;
    public static final int GPU_CREATE_FALLBACK_IMAGE = 1;
    public static final int RECORD_CONTEXT_INIT_FAILED = 2;
    public static final int RECORD_CONTEXT_LOST = 3;
    /**
     * A code reported more than once is stored once, because it is a set.
     */
    public static Set<Integer> sMYWebKernelErrorStates = new HashSet<>();
    /**
     * -1 is both the initial value and the value restored by clearMYWebStates.
     */
    public static int sRenderProcessMode = -1;
    public static int sGPUProcessMode = -1;
    /** 是否发生了Render ANR */
    public static boolean sIsRenderAnr = false;
    /** 最后一次的Render ANR loaded的URL */
    public static String sLastRenderAnrUrl = "";
    /** 是否发生了渲染进程无响应(渲染进程宕机) */
    public static boolean sIsRenderUnResponse = false;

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

    /**
     * Resets only the ANR flag and URL, and leaves the error codes, process modes and unresponsive
     * flag as they are.
     */
    public static void clearRenderAnrUrl() {
        sIsRenderAnr = false;
        sLastRenderAnrUrl = "";
    }

    public static void onErrorEventHandler(int code, String message) {
        RVLogger.d(TAG, "onEventHandler code: " + code + ", message: " + message);
        sMYWebKernelErrorStates.add(code);
    }

    public static void setRenderAnrUrl(String url) {
        sIsRenderAnr = true;
        sLastRenderAnrUrl = url;
    }

}
