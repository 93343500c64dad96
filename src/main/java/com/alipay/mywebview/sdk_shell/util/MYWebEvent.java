/*
 * Records named timing marks with SystemClock.elapsedRealtime and reports them to the
 * EventTracker. It also reports to LogHelper when WebView creation had to wait for MYWebView init.
 * The four static events are shared across the process, so every Reporter reads the same init and
 * UI-wait marks. stub(String) adds marks private to one Reporter, the first of which becomes its
 * start mark.
 */
package com.alipay.mywebview.sdk_shell.util;

import android.os.SystemClock;
import android.util.Log;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.api.track.EventTracker;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class MYWebEvent {
    public static final MYWebEvent MYWEBVIEW_INIT_AFTER = new MYWebEvent("MYWEBVIEW_INIT_AFTER");
    public static final MYWebEvent MYWEBVIEW_INIT_BEFORE = new MYWebEvent("MYWEBVIEW_INIT_BEFORE");
    public static final MYWebEvent MYWEBVIEW_WAIT_UI_AFTER = new MYWebEvent("MYWEBVIEW_WAIT_UI_AFTER");
    public static final MYWebEvent MYWEBVIEW_WAIT_UI_BEFORE = new MYWebEvent("MYWEBVIEW_WAIT_UI_BEFORE");
    private final String mCategory;
    /**
     * 0 means not yet stamped; report and Reporter skip such events.
     */
    private volatile long mTimestamp;

    public MYWebEvent(String str) {
        this.mCategory = str;
        this.mTimestamp = 0;
    }

    public String category() {
        return this.mCategory;
    }

    public void report(Node node) {
        if (timestamp() > 0) {
            ((EventTracker) RVProxy.get(EventTracker.class)).stub(node, category(), timestamp());
        }
    }

    /**
     * Keeps the earliest mark: the time is stored only when none is set or the stored one is later
     * than now, so repeated calls never move it forward.
     */
    public MYWebEvent stub() {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        long j = this.mTimestamp;
        if (j == 0 || j > elapsedRealtime) {
            this.mTimestamp = elapsedRealtime;
        }
        return this;
    }

    public long timestamp() {
        return this.mTimestamp;
    }

    public static class Reporter {
        private ArrayList<MYWebEvent> mArrays;
        private MYWebEvent mStart;

        public Reporter() {
            ArrayList<MYWebEvent> arrayList = new ArrayList<>();
            this.mArrays = arrayList;
            arrayList.add(MYWebEvent.MYWEBVIEW_INIT_BEFORE);
            this.mArrays.add(MYWebEvent.MYWEBVIEW_INIT_AFTER);
            this.mArrays.add(MYWebEvent.MYWEBVIEW_WAIT_UI_BEFORE);
            this.mArrays.add(MYWebEvent.MYWEBVIEW_WAIT_UI_AFTER);
        }

        /**
         * True only when the shared INIT_AFTER mark was stamped after this Reporter's first own
         * mark. An unstamped INIT_AFTER reads 0 and gives false, as does a Reporter with no own
         * marks.
         */
        public boolean hasWaitForInit() {
            return this.mStart != null && this.mStart.timestamp() < MYWebEvent.MYWEBVIEW_INIT_AFTER.timestamp();
        }

        /**
         * Runs report on a NORMAL executor, off the main thread.
         */
        public void postReport(final Node node, final Throwable th) {
            ExecutorUtils.runNotOnMain(ExecutorType.NORMAL, new Runnable() {
                public void run() {
                    Reporter.this.report(node, th);
                }
            });
        }

        /**
         * Each stamped event goes to the tracker only when a node is given, but the wait log is
         * built even for a null node, just without an appId. The appId comes from the node itself
         * when it is an App, or from a Page's app. A throwable adds its stack trace as a separate
         * map.
         */
        public void report(Node node, Throwable th) {
            if (node != null) {
                for (MYWebEvent mYWebEvent : this.mArrays) {
                    mYWebEvent.report(node);
                }
            }
            if (hasWaitForInit()) {
                HashMap<String, Object> hashMap = new HashMap<>();
                App app = null;
                if (node instanceof App) {
                    app = (App) node;
                } else if (node instanceof Page) {
                    app = ((Page) node).getApp();
                }
                String appId = app != null ? app.getAppId() : null;
                if (appId != null) {
                    hashMap.put("appId", appId);
                }
                for (MYWebEvent mYWebEvent : this.mArrays) {
                    if (mYWebEvent != null && mYWebEvent.timestamp() > 0) {
                        hashMap.put(mYWebEvent.category(), Long.valueOf(mYWebEvent.timestamp()));
                    }
                }
                HashMap<String, Object> hashMap2 = null;
                if (th != null) {
                    hashMap2 = new HashMap<>();
                    hashMap2.put("stack", Log.getStackTraceString(th));
                }
                LogHelper.logCreateWebViewBeforeInit(hashMap, hashMap2);
            }
        }

        public Reporter stub(String str) {
            MYWebEvent stub = new MYWebEvent(str).stub();
            if (this.mStart == null) {
                this.mStart = stub;
            }
            this.mArrays.add(stub);
            return this;
        }
    }
}
