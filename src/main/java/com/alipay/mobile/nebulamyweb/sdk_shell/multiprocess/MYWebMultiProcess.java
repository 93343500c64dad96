/*
 * Tracks the render process state reported by the web engine (resume, anr, inited), times how long
 * the app spends in the background during an ANR, and decides how to reset a hung renderer.
 * changeRenderState updates the shared static pid, tid, state and ANR URL under the class lock.
 * WebViewManager reads these fields and calls killAnrRenderProcess when a webview is destroyed
 * during an ANR. killAnrRenderProcess adjusts the requested reason with getRealResetRenderWhy and
 * logs a report. It then either kills a separate render process or hands the ANR to an
 * H5RenderAnrProcessProvider on the main thread. The foreground and background hooks feed
 * getAnrBackgroundTime, and each kill attempt through killProcess clears that timing.
 */
package com.alipay.mobile.nebulamyweb.sdk_shell.multiprocess;

import android.text.TextUtils;
import android.util.Log;

import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebulamyweb.myweb.MYWebStatesHandler;
import com.alipay.mobile.nebulamyweb.provider.H5RenderAnrProcessProvider;
import com.alipay.mobile.nebulamyweb.sdk_shell.util.LogHelper;
import com.alipay.mobile.nebulamyweb.sdk_shell.util.MYWebConfigUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class MYWebMultiProcess {

    private static final String TAG = "MYWebMultiProcess";

    //reset render why
    /**
     * app in background
     */
    public static final int MYWEB_ANR_APP_BACKGROUND = 0;

    /**
     * render not resume
     */
    public static final int MYWEB_ANR_RENDER_NOT_RESUMED = 1;

    /**
     * webview destroyed
     */
    public static final int MYWEB_ANR_WEBVIEW_DESTROYED = 2;

    /**
     * force reset frequency limit
     */
    private static final int MYWEB_ANR_FORCE_RESET_FREQUENTLY = 3;

    /**
     * force reset limit
     */
    private static final int MYWEB_ANR_FORCE_RESET_FORBIT = 4;

    /**
     * create webview limit
     */
    public static final int MYWEB_ANR_WEBVIEW_OPEN_LIMIT = 5;


    //webview chrome render state result
    public static final String VAL_RENDER_STATE_RESUME = "resume";
    public static final String VAL_RENDER_STATE_ANR = "anr";
    public static final String VAL_RENDER_STATE_INITED = "inited";

    /**
     * Not assigned in this class; killAnrRenderProcess reports now minus this value as
     * resetRenderElapseMs.
     */
    public static long sRenderAnrStamp = 0;

    /**
     * Timestamps in ms of kill attempts, appended before each attempt so a failed kill still
     * counts; getRealResetRenderWhy reads the second-to-last entry to limit how often a renderer
     * is reset.
     */
    private static ArrayList<Long> skillRenderRecord = new ArrayList<>();

    /**
     * Cleared by updateMoveToBackground and set by updateMoveToForeground; getAnrBackgroundTime
     * uses it to add a background stay still in progress.
     */
    public static boolean sAppForeground = true;


    //crashThread发送SIGSEGV的线程tid
    private static AtomicInteger sMYWebCrashedTid = new AtomicInteger(-1);


    /**
     * Records a new render state with the pid, tid and URL that came with it. An empty state, or
     * one equal to the current state ignoring case, is dropped after the resume timestamp is
     * refreshed. The follow-up work depends on the state being left, not the one entered.
     */
    public static void changeRenderState(int pid, int tid, String state, String url) {

        final String lastState;
        synchronized (MYWebMultiProcess.class) {

            lastState = MYWebMultiProcess.sMYWebChromeRenderState;

            // While the state is still resume, every call moves the timestamp forward, even a
            // repeated resume, so it ends up near the moment resume was left.
            if (VAL_RENDER_STATE_RESUME.equalsIgnoreCase(lastState)) {

                sRenderResumeTimestamp = System.currentTimeMillis();
            }

        }



        if (TextUtils.isEmpty(state) || state.equalsIgnoreCase
                (lastState)) {
            H5Log.d(TAG, "state can't be empty or state repeat: " + state);
            return;
        }

        H5Log.d(TAG, " change pid state: " + state + " for url: " + url);

        synchronized (MYWebMultiProcess.class) {
            sMYWebChromeRenderPid = pid;
            sMYWebChromeRenderTid = tid;
            sMYWebChromeRenderState = state;
            sMYWebChromeRenderANRUrl = url;



            // Leaving resume or inited starts a fresh count of webviews created during the ANR and
            // clears any ANR URL held by MYWebStatesHandler.
            if (VAL_RENDER_STATE_RESUME.equalsIgnoreCase(lastState) || VAL_RENDER_STATE_INITED.equalsIgnoreCase(lastState)) {
                //reset
                sMYWebANRCreateWebviewCount = 0;
                MYWebStatesHandler.clearRenderAnrUrl();
            } else if (VAL_RENDER_STATE_ANR.equalsIgnoreCase
                    (lastState)) {
                //anr
                final long ignoreTimeInMills = MYWebConfigUtil.ignoreRenderAnrAfterResumeInMilliseconds();
                // Leaving anr only marks the URL once the ignore window since the last resume has
                // passed, e.g. resume at 10000 ms with a 5000 ms window: now at 16000 ms sets it,
                // now at 14000 ms does not. The URL passed on is the one just stored for the new
                // state.
                if (System.currentTimeMillis() > sRenderResumeTimestamp + ignoreTimeInMills) {

                    MYWebStatesHandler.setRenderAnrUrl(MYWebMultiProcess.sMYWebChromeRenderANRUrl);
                }
            }
        }
    }

    /**
     * Last time changeRenderState saw the state as resume; 0 until then.
     */
    private static long sRenderResumeTimestamp = 0;

    private static void crashThread(int renderTid, String reason) {
        try {
            H5Log.d(TAG, "begin kill -11 pid|tid: " + renderTid + " for reason: " + reason);
            skillRenderRecord.add(System.currentTimeMillis());
            updateAnrResumed();
            sMYWebCrashedTid.set(renderTid);
            // 11 = SIGSEGV
            android.os.Process.sendSignal(sMYWebCrashedTid.get(), 11);
        } catch (Throwable e) {
            H5Log.d(TAG, "try kill -11 pid|tid: " + renderTid + " error: " + e.getMessage() + " stack: " + Log.getStackTraceString(e));
        }
    }

    /**
     * Kills pid, returning false only if the call threw; the record and timing reset happen first,
     * so they apply even when the kill fails.
     */
    public static boolean killProcess(int pid, String reason) {
        try {
            H5Log.d(TAG, "begin kill pid: " + pid + " for reason: " + reason);
            skillRenderRecord.add(System.currentTimeMillis());
            updateAnrResumed();
            android.os.Process.killProcess(pid);
            return true;
        } catch (Throwable e) {
            H5Log.d(TAG, "try kill process pid: " + pid + " error: " + e.getMessage() + " stack: " + Log.getStackTraceString(e));
            return false;
        }
    }

    /**
     * True only when pid equals the thread id last signalled by crashThread; -1 is rejected
     * because sMYWebCrashedTid starts at -1 and would otherwise match.
     */
    public static boolean isCrashedByANR(int pid) {
        if (pid == -1) {
            return false;
        }
        return (sMYWebCrashedTid.get() == pid);
    }

    /**
     * Background time is only added when a background stay was timed and the render is still in
     * anr, e.g. background at 2000 ms and foreground at 7500 ms adds 5500 ms; clearing the
     * timestamp stops the stay being counted twice.
     */
    public static void updateMoveToForeground() {

        sForegroundTimeStamp = System.currentTimeMillis();
        sAppForeground = true;
        //当app在background了，并且触发了moveToForeground
        if (sBackgroundTimeStamp != 0 && isWebviewAnr()) {
            //累计ANR期间在后台的时长
            sAnrBackgroundTime += (sForegroundTimeStamp - sBackgroundTimeStamp);
            sBackgroundTimeStamp = 0;
        }
    }

    /**
     * Zero in sBackgroundTimeStamp means no background stay is being timed; sAnrBackgroundTime is
     * the sum of finished background stays during the current ANR.
     */
    private static long sForegroundTimeStamp = 0;
    private static long sBackgroundTimeStamp = 0;
    private static long sAnrBackgroundTime = 0;

    /**
     * anr了需要记录时间，所以以下两个判断多了isWebviewAnr
     */
    public static void updateMoveToBackground() {
        sAppForeground = false;
        // A background stay is timed only when it starts during an ANR; one that began before the
        // ANR is never counted.
        if (isWebviewAnr()) {
            sBackgroundTimeStamp = System.currentTimeMillis();
        }
    }

    public static boolean isWebviewAnr() {
        return (VAL_RENDER_STATE_ANR.equalsIgnoreCase(MYWebMultiProcess.sMYWebChromeRenderState));
    }

    /**
     * Called before each kill attempt, so the next ANR starts its background timing from zero.
     */
    public static void updateAnrResumed() {
        sBackgroundTimeStamp = 0;
        sForegroundTimeStamp = 0;
        sAnrBackgroundTime = 0;
    }

    /**
     * app在后台与前台切换中，发生了anr， 则会统计后台时间
     */
    public static long getAnrBackgroundTime() {
        // While still in background during an ANR, the current stay is added: background at
        // 1000 ms and now 4000 ms adds 3000 ms.
        if (!sAppForeground && sForegroundTimeStamp <= sBackgroundTimeStamp && isWebviewAnr()) {
            return sAnrBackgroundTime + (System.currentTimeMillis() - sBackgroundTimeStamp);
        }
        return sAnrBackgroundTime;
    }

    /**
     * Turns the caller's reason into the one actually used, and the frequency check comes first
     * and wins. If the second-to-last kill attempt was under 3600 seconds ago, e.g. attempts at 0
     * s and 1800 s with now at 3000 s, the result is MYWEB_ANR_FORCE_RESET_FREQUENTLY. Otherwise,
     * a tracked webview with an embedded H5 page replaces the reason with
     * MYWEB_ANR_FORCE_RESET_FORBIT.
     */
    private static int getRealResetRenderWhy(int resetRenderWhy) {
        if (skillRenderRecord.size() >= 2) {
            long lastKillTimestamp = skillRenderRecord.get(skillRenderRecord.size() - 2);
            // Integer division truncates milliseconds to whole seconds.
            long diff = (System.currentTimeMillis() - lastKillTimestamp) / 1000;
            if (diff < 3600) {
                H5Log.d(TAG, "ignore reset render process, would fallback to single process mode");
                return MYWEB_ANR_FORCE_RESET_FREQUENTLY;
            }
        }

        if(!WebViewManager.getInstance().isAllowedForceResetRender()) {
            H5Log.d(TAG, "forbit reset render process, embed h5 page reload fail");
            resetRenderWhy = MYWEB_ANR_FORCE_RESET_FORBIT;
        }

        return resetRenderWhy;
    }

    public static void killAnrRenderProcess(int resetRenderWhy) {
        killAnrRenderProcess(resetRenderWhy, null);
    }

    public static void killAnrRenderProcess(int resetRenderWhy, final Map<String, Object> extParams) {

        // Both durations are read before any kill, because killProcess resets the background
        // timing.
        long anrBackgroundTime = MYWebMultiProcess.getAnrBackgroundTime();
        long resetElapseTime = System.currentTimeMillis() - MYWebMultiProcess.sRenderAnrStamp;

        resetRenderWhy = getRealResetRenderWhy(resetRenderWhy);

        Map<String, Object> params = new HashMap<>();
        params.put("resetPid", sMYWebChromeRenderPid);
        params.put("resetTid", sMYWebChromeRenderTid);
        params.put("resetState", sMYWebChromeRenderState);
        params.put("resetRenderWhy", resetRenderWhy);
        params.put("resetRenderElapseMs", resetElapseTime);
        params.put("renderAnrBgTime", anrBackgroundTime);

        // Caller values are added last, so a key matching one of the reset keys above replaces it.
        if (extParams != null && !extParams.isEmpty()) {
            params.putAll(extParams);
        }

        LogHelper.logReset(params, null);

        H5Log.d(TAG, "ThreadWatchdog ANR detected, try to force reset render process, resetRenderWhy: " + resetRenderWhy
                + ", renderAnrBgTime: " + anrBackgroundTime + ", resetRenderElapseMs: " + resetElapseTime
                + ", sMYWebChromeRenderState: " + sMYWebChromeRenderState + ", sMYWebChromeRenderPid: " + sMYWebChromeRenderPid + ", Process.myPid(): " + android.os.Process.myPid()
                + ", sMYWebChromeRenderTid: " + sMYWebChromeRenderTid);

        boolean killProcess = false;
        // Only these two reasons may kill; the frequency, forbid, background and open-limit
        // reasons fall through to the provider.
        if (resetRenderWhy == MYWEB_ANR_RENDER_NOT_RESUMED || resetRenderWhy == MYWEB_ANR_WEBVIEW_DESTROYED) {
            synchronized (MYWebMultiProcess.class) {
                if (VAL_RENDER_STATE_ANR.equalsIgnoreCase(sMYWebChromeRenderState) && sMYWebChromeRenderPid > 0 && sMYWebChromeRenderTid > 0) {

                    // A renderer sharing this app's pid is not killed, since that would end the
                    // host process; that case is handled as a single-process ANR below.
                    if (sMYWebChromeRenderPid != android.os.Process.myPid()) {
                        killProcess = killProcess(sMYWebChromeRenderPid, " independent render process kill for anr");
                    }
                }
            }
        }

        // Reached when no kill was tried or killProcess threw; without a registered provider
        // nothing more happens.
        if (!killProcess) {
            //单进程ANR，回调给应用，应用可决定是否crash
            final H5RenderAnrProcessProvider provider = (H5RenderAnrProcessProvider) H5Utils.getProvider(H5RenderAnrProcessProvider.class.getName());
            if (provider != null) {
                H5Utils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        provider.processRenderANR();
                    }
                });
            }
        }
    }


    /**
     * Render process info from the latest accepted changeRenderState call; -1 means not yet
     * reported.
     */
    public static int sMYWebChromeRenderPid = -1;
    public static int sMYWebChromeRenderTid = -1;
    public static String sMYWebChromeRenderState = "inited";
    public static String sMYWebChromeRenderANRUrl = "";
    /**
     * Webviews created while the render state contains anr, counted by WebViewManager and reset
     * when leaving resume or inited; compared with a config limit to pick the reset reason.
     */
    public static int sMYWebANRCreateWebviewCount = 0;
}
