/*
 * Keeps the reported state of a WebView render process in static fields: its pid, tid,
 * inited/resume/anr state and ANR url. changeRenderState records each state change and, depending
 * on the previous state, clears or sets the ANR url in MYWebStatesHandler. The foreground and
 * background updaters add up background time only while the state is anr. killAnrRenderProcess may
 * swap the requested reason for a throttle or forbid code, logs a reset report through LogHelper,
 * and kills the render process only for reasons 1 and 2. Every kill or signal attempt appends a
 * timestamp to skillRenderRecord and clears the background timing.
 */
package com.alipay.mywebview.sdk_shell.multiprocess;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alipay.mobile.nebulax.integration.mpaas.myweb.MYWebStatesHandler;
import com.alipay.mywebview.sdk_shell.util.LogHelper;
import com.alipay.mywebview.sdk_shell.util.MYWebConfigUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class MYWebMultiProcess {
    
    /**
     * State strings are always compared case-insensitively, apart from the contains("anr") check
     * in WebViewManager.
     */
    public static final String VAL_RENDER_STATE_INITED = "inited";
    public static final String VAL_RENDER_STATE_RESUME = "resume";
    public static final String VAL_RENDER_STATE_ANR = "anr";
    /**
     * Reason codes passed to killAnrRenderProcess; only 1 and 2 lead to a kill, and the others are
     * only reported.
     */
    public static final int MYWEB_ANR_APP_BACKGROUND = 0;
    public static final int MYWEB_ANR_RENDER_NOT_RESUMED = 1;
    public static final int MYWEB_ANR_WEBVIEW_DESTROYED = 2;
    public static final int MYWEB_ANR_WEBVIEW_OPEN_LIMIT = 5;
    
    // 记录子进程的state
    public static int sMYWebChromeRenderPid = -1;
    public static int sMYWebChromeRenderTid = -1;
    public static String sMYWebChromeRenderState = VAL_RENDER_STATE_INITED;
    public static String sMYWebChromeRenderANRUrl = "";
    /**
     * killAnrRenderProcess subtracts this from the current time to report resetRenderElapseMs.
     */
    public static long sRenderAnrStamp;
    /**
     * Reset to 0 when the state leaves resume or inited; WebViewManager compares it with a config
     * limit to choose the kill reason.
     */
    public static int sMYWebANRCreateWebviewCount; // ANR 时创建的 webview 数量
    public static boolean sAppForeground = true; // App 是否在前台
    private static long sBackgroundTimeStamp; // App 位于后台的开始时间
    private static long sForegroundTimeStamp; // App 位于前台的时间
    private static long sAnrBackgroundTime; // App 位于后台的实际时间

    private static final String TAG = "MYWebMultiProcess";
    
    /**
     * Timestamps of kill and signal attempts; getRealResetRenderWhy reads the second-to-last entry
     * to throttle resets.
     */
    private static ArrayList<Long> skillRenderRecord = new ArrayList<>();

    /**
     * Codes that only getRealResetRenderWhy produces; they replace the caller's reason so that no
     * kill happens.
     */
    private static final int MYWEB_ANR_FORCE_RESET_FREQUENTLY = 3;
    private static final int MYWEB_ANR_FORCE_RESET_FORBIT = 4;
    /**
     * Holds the id last signalled by crashThread, so isCrashedByANR can recognise that crash
     * later.
     */
    private static AtomicInteger sMYWebCrashedTid = new AtomicInteger(-1);

    
    /**
     * Refreshed on every changeRenderState call made while the current state is resume, including
     * calls rejected as repeats.
     */
    private static long sRenderResumeTimestamp = 0;
    
    public static void changeRenderState(int pid, int tid, String state, String anrUrl) {
        final String currentState;
        synchronized (MYWebMultiProcess.class) {
            currentState = MYWebMultiProcess.sMYWebChromeRenderState;
            if (VAL_RENDER_STATE_RESUME.equalsIgnoreCase(currentState)) {
                // 记录渲染进程处于resume时的时间
                sRenderResumeTimestamp = System.currentTimeMillis();
            }
        }
        // Checked after the resume stamp, so an empty or repeated state changes nothing except
        // that stamp.
        if (TextUtils.isEmpty(state) || state.equalsIgnoreCase(currentState)) {
            RVLogger.d(TAG, "state can't be empty or state repeat: " + state );
            return;
        }
        RVLogger.d(TAG, " change pid state: " + state + " for url: " + anrUrl);
        synchronized (MYWebMultiProcess.class) {
            sMYWebChromeRenderPid = pid;
            sMYWebChromeRenderTid = tid;
            sMYWebChromeRenderState = state;
            sMYWebChromeRenderANRUrl = anrUrl;

            // 按切换前的状态处理
            if (VAL_RENDER_STATE_RESUME.equalsIgnoreCase(currentState) || VAL_RENDER_STATE_INITED.equalsIgnoreCase(currentState)) {
                sMYWebANRCreateWebviewCount = 0;
                MYWebStatesHandler.clearRenderAnrUrl();
            } else if (VAL_RENDER_STATE_ANR.equalsIgnoreCase(currentState)) {
                long ignoreRenderAnrAfterResumeInMilliseconds = MYWebConfigUtil.ignoreRenderAnrAfterResumeInMilliseconds();
                if (System.currentTimeMillis() > sRenderResumeTimestamp + ignoreRenderAnrAfterResumeInMilliseconds) {
                    MYWebStatesHandler.setRenderAnrUrl(sMYWebChromeRenderANRUrl);
                }
            }
        }
    }
    
    /**
     * Sends signal 11 to the given id rather than killing the process. It records the attempt and
     * clears background timing first, and any failure is only logged.
     */
    private static void crashThread(int pid, String reason) {
        try {
            RVLogger.d(TAG, "begin kill -11 pid|tid: " + pid + " for reason: " + reason);
            // 记录重置时间
            skillRenderRecord.add(System.currentTimeMillis());
            updateAnrResumed();
            sMYWebCrashedTid.set(pid);
            android.os.Process.sendSignal(sMYWebCrashedTid.get(), 11);
        } catch (Throwable t) {
            RVLogger.d(TAG, "try kill -11 pid|tid: " + pid + " error: " + t.getMessage() + " stack: " + Log.getStackTraceString(t));
        }
    }

    /**
     * While the app is still in the background during an ANR, this adds the time since it went
     * to the background to the stored value. Otherwise it returns the stored value.
     */
    public static long getAnrBackgroundTime() {
        // Example: with 2000 ms already stored and the app sent to the background 3000 ms ago
        // during an anr, this returns 5000.
        if (!sAppForeground && sForegroundTimeStamp <= sBackgroundTimeStamp && isWebviewAnr()) {
            return sAnrBackgroundTime + (System.currentTimeMillis() - sBackgroundTimeStamp);
        }
        return sAnrBackgroundTime;
    }

    /**
     * The list has just gained an entry on every kill, so the second-to-last entry is the kill
     * before the latest. Example: with kills 50 and 20 minutes ago, 50 minutes is under 3600
     * seconds, so code 3 is returned. If that check passes but any tracked webview embeds an H5
     * page, code 4 is returned; otherwise the caller's reason is kept.
     */
    private static int getRealResetRenderWhy(int why) {
        if (skillRenderRecord.size() >= 2) {
            long lastReset = skillRenderRecord.get(skillRenderRecord.size() - 2);
            if ((System.currentTimeMillis() - lastReset) / 1000 < 60 *  60) {
                RVLogger.d(TAG, "ignore reset render process, would fallback to single process mode");
                return MYWEB_ANR_FORCE_RESET_FREQUENTLY;
            }
        }
        if (!WebViewManager.getInstance().isAllowedForceResetRender()) {
            RVLogger.d(TAG, "forbit reset render process, embed h5 page reload fail");
            return MYWEB_ANR_FORCE_RESET_FORBIT;
        }
        return why;
    }
    
    public static boolean isCrashedByANR(int tid) {
        // -1 is excluded because it is the initial value of sMYWebCrashedTid, before any signal
        // has been sent.
        if (tid != -1 && sMYWebCrashedTid.get() == tid) {
            return true;
        }
        return false;
    }

    /**
     * 渲染进程是否处于 ANR 状态
     */
    public static boolean isWebviewAnr() {
        return MYWebMultiProcess.VAL_RENDER_STATE_ANR.equalsIgnoreCase(MYWebMultiProcess.sMYWebChromeRenderState);
    }

    public static void killAnrRenderProcess(int why) {
        killAnrRenderProcess(why, null);
    }

    /**
     * The background time and elapsed time are taken before the reason is resolved, and the report
     * is logged even when no kill follows. Keys in extraInfo overwrite the default entries that
     * share their names.
     */
    public static void killAnrRenderProcess(int why, Map<String, Object> extraInfo) {
        long anrBackgroundTime = getAnrBackgroundTime();
        long anrElapse = System.currentTimeMillis() - sRenderAnrStamp;
        why = getRealResetRenderWhy(why);
        HashMap<String, Object> params = new HashMap<>();

        // 记录主线程 ANR 时子进程的 pid 、tid、 state 等信息
        params.put("resetPid", sMYWebChromeRenderPid);
        params.put("resetTid", sMYWebChromeRenderTid);
        params.put("resetState", sMYWebChromeRenderState);
        params.put("resetRenderWhy", why);
        params.put("resetRenderElapseMs", anrElapse);
        params.put("renderAnrBgTime", anrBackgroundTime);
        if (extraInfo != null && !extraInfo.isEmpty()) {
            params.putAll(extraInfo);
        }
        
        LogHelper.logReset(params, null);
        RVLogger.d(TAG, "ThreadWatchdog ANR detected, try to force reset render process, resetRenderWhy: " + why
                + ", renderAnrBgTime: " + anrBackgroundTime + ", resetRenderElapseMs: " + anrElapse );
        
        switch (why) {
            case MYWEB_ANR_APP_BACKGROUND:
                break;
            case MYWebMultiProcess.MYWEB_ANR_RENDER_NOT_RESUMED:
            case MYWebMultiProcess.MYWEB_ANR_WEBVIEW_DESTROYED:
                synchronized (MYWebMultiProcess.class) {
                    // The kill needs the state to still be anr, a positive pid other than this
                    // process and a positive tid. killProcess is given the tid.
                    if (VAL_RENDER_STATE_ANR.equalsIgnoreCase(sMYWebChromeRenderState) 
                            && sMYWebChromeRenderPid > 0  && sMYWebChromeRenderPid != android.os.Process.myPid() 
                            && sMYWebChromeRenderTid > 0) {
                        killProcess(sMYWebChromeRenderTid, " independent render process kill for anr");
                    }
                }
                break;
            case MYWebMultiProcess.MYWEB_ANR_WEBVIEW_OPEN_LIMIT:
                break;
            case MYWEB_ANR_FORCE_RESET_FREQUENTLY:
            case MYWEB_ANR_FORCE_RESET_FORBIT:
                break;
            default:
                break;
        }
    }
    
    /**
     * The timestamp is added before killing, so getRealResetRenderWhy counts the attempt even if
     * killProcess throws.
     */
    public static void killProcess(int pid, String reason) {
        try {
            RVLogger.d(TAG, "begin kill pid: " + pid + " for reason: " + reason);
            // 记录重置时间
            skillRenderRecord.add(System.currentTimeMillis());
            updateAnrResumed();
            android.os.Process.killProcess(pid);
        } catch (Throwable t) {
            RVLogger.d(TAG, "try kill process pid: " + pid + " error: " + t.getMessage() + " stack: " + Log.getStackTraceString(t));
        }
    }

    /**
     * 重置 ANR 期间的前后台时间记录
     */
    public static void updateAnrResumed() {
        sBackgroundTimeStamp = 0;
        sForegroundTimeStamp = 0;
        sAnrBackgroundTime = 0;
    }

    /**
     * 记录进入后台的时间，仅在 ANR 状态下生效
     */
    public static void updateMoveToBackground() {
        // The foreground flag is cleared every time, but the start time is stamped only during an
        // anr, so background time before an ANR is not measured here.
        sAppForeground = false;
        if (isWebviewAnr()) {
            sBackgroundTimeStamp = System.currentTimeMillis();
        }
    }

    /**
     * 记录回到前台的时间，ANR 状态下累计位于后台的时长
     */
    public static void updateMoveToForeground() {
        sForegroundTimeStamp = System.currentTimeMillis();
        sAppForeground = true;
        // A zero stamp means no background entry was recorded during the anr. Example: background
        // at 1000 and foreground at 4000 adds 3000, and the stamp is cleared so a second
        // foreground call adds nothing.
        if (0 != sBackgroundTimeStamp && isWebviewAnr()) {
            long timerTmp = sForegroundTimeStamp - sBackgroundTimeStamp;
            sAnrBackgroundTime += timerTmp;
            sBackgroundTimeStamp = 0;
        }
    }
}
