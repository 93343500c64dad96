/*
 * Downloads the kernel zip through the framework DownloadService, checks its MD5 and records path
 * and version in the h5_kernelLocalUpdatePath preferences. checkDownload reuses a file on disk
 * whose MD5 matches, otherwise calls startDownload, which queues the caller's listener and starts
 * a transfer only while the downloading flag is clear. DownloadCallback verifies the file and
 * reports to broadcastListener, which logs the result, empties the queue and clears the flag under
 * the class lock, then notifies every queued listener. Start and result events go to the tracker
 * on a background executor.
 */
package com.mpaas.myweb.dynamic.mriver.a;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alipay.android.phone.mobilesdk.storage.sp.APSharedPreferences;
import com.alipay.android.phone.mobilesdk.storage.sp.SharedPreferencesManager;
import com.alipay.mobile.common.transport.Request;
import com.alipay.mobile.common.transport.Response;
import com.alipay.mobile.common.transport.TransportCallback;
import com.alipay.mobile.common.transport.download.DownloadRequest;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.DownloadService;
import com.mpaas.mriver.integration.tracker.APMTracker;
import com.mpaas.mriver.myweb.MYWebSdkConstants;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class KernelDownloader2 {

    private static final String logTag = "KernelDownloader" ;

    /**
     * Written when a download starts and read by broadcastListener to compute the elapsed time
     * reported with the result.
     */
    private static volatile long downloadStartTime;

    /**
     * Set inside synchronized startDownload and cleared when DownloadCallback reports cancel, failure
     * or success.
     */
    private static AtomicBoolean downloading = new AtomicBoolean(false);

    /**
     * Listeners waiting for the current download; startDownload adds under the class lock and
     * broadcastListener copies and clears under the same lock, so a listener added mid-download
     * hears that download's result.
     */
    private static List<KernelDownloadListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * 广播下载结果
     */
    private static KernelDownloadListener broadcastListener = new KernelDownloadListener() {

        @Override
        public final void onSuccess() {
            // Elapsed time since startDownload, e.g. a start at 1000 ms and a finish at 4500 ms
            // give cost 3500.
            long cost = System.currentTimeMillis() - downloadStartTime;
            logDownloadResult(true, cost, 0, "");

            // Each queued listener is told once; the queue is emptied first for the next download.
            List<KernelDownloadListener> batch;
            synchronized (KernelDownloader2.class) {
                batch = new ArrayList<>(listeners);
                listeners.clear();
                downloading.set(false);
            }
            // Notified outside the lock and after the flag is cleared, so a listener that calls
            // startDownload gets a fresh download instead of joining the finished one.
            for (KernelDownloadListener one : batch) {
                one.onSuccess();
            }
        }

        @Override
        public final void onFailure(int errorCode, String message) {
            // Same hand-off as onSuccess, passing the error code and message on to each queued
            // listener.
            long cost = System.currentTimeMillis() - downloadStartTime;
            logDownloadResult(false, cost, errorCode, message);

            List<KernelDownloadListener> batch;
            synchronized (KernelDownloader2.class) {
                batch = new ArrayList<>(listeners);
                listeners.clear();
                downloading.set(false);
            }
            for (KernelDownloadListener one : batch) {
                one.onFailure(errorCode, message);
            }
        }
    };

    /**
     * Streams the file through MD5 in 8 KB chunks and returns lowercase hex; on any exception,
     * including a missing file, it logs and returns "".
     */
    public static String computeMd5(String path) {
        long start = System.currentTimeMillis();
        InputStream is = null;
        try {
            is = new BufferedInputStream(new FileInputStream(path));
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = is.read(buffer)) > 0) {
                digest.update(buffer, 0, len);
            }
            byte[] md5 = digest.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : md5) {
                // Adding 0x100 forces three hex digits and substring(1) drops the leading 1,
                // keeping leading zeros: byte 0x0a gives "10a" then "0a", and byte -1 masks to
                // 255, giving "1ff" then "ff".
                sb.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
            }
            return sb.toString();
        } catch (Exception e) {
            RVLogger.e(logTag, "fildMd5 error", e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    RVLogger.e(logTag, "fildMd5 error", e);
                }
            }
        }
        long cost = System.currentTimeMillis() - start ;
        RVLogger.d(logTag, "md5 cost: "+ cost );
        return "";
    }

    /**
     * Removes the path and version recorded after a verified download; commit persists the
     * removal.
     */
    public static void clearLocalPath() {
        APSharedPreferences sp = SharedPreferencesManager.getInstance(RVProxy.get(RVEnvironmentService.class).getApplicationContext(), "h5_kernelLocalUpdatePath");
        sp.remove("path");
        sp.remove("version");
        sp.commit();
    }

    /**
     * Synchronized on the class, the lock broadcastListener also uses, so queuing a listener and
     * testing the flag cannot interleave with a result being handed out.
     */
    public static synchronized void startDownload(Bundle params, String md5, String path, KernelDownloadListener listener){
        String coreVersion = BundleUtils.getString(params, "coreVersion", "");
        String url = BundleUtils.getString(params, "url", "");
        // An empty version or URL fails at once with code -3; that listener is not queued and any
        // running download is left alone.
        if(TextUtils.isEmpty(coreVersion) || TextUtils.isEmpty(url)){
            RVLogger.e(logTag, "download uc error, param is empty.");
            if (listener != null) {
                listener.onFailure(-3, "illegal params");
            }
            return;
        }

        // Queued even while a download runs, so a second caller joins the running download instead
        // of starting another.
        if (listener != null) {
            listeners.add(listener);
        }

        if(downloading.get()){
            RVLogger.e(logTag, "uc so is downloading,plz do not download repeatedly.");
            return;
        }
        downloading.set(true);

        downloadStartTime = System.currentTimeMillis();
        // Kept in static fields for the tracking events sent for this download.
        currentUrl = url ;
        currentMd5 = md5 ;
        logDownloadStart();

        DownloadService downloadService = (DownloadService) LauncherApplicationAgent.getInstance()
                .getMicroApplicationContext().findServiceByInterface(DownloadService.class.getName());
        DownloadRequest downRequset = new DownloadRequest(url);
        downRequset.setPath(path);
        // Retries are off, so one transport failure ends this download and reaches the listeners
        // through onFailed.
        downRequset.allowRetry = false;
        // The callback always reports to broadcastListener, not to the caller's listener, so every
        // queued listener gets the same result.
        downRequset.setTransportCallback(new DownloadCallback(path, coreVersion, md5, broadcastListener));
        RVLogger.w(logTag, "downloadUcCore: addDownload");
        downloadService.addDownload(downRequset);
    }

    /**
     * True only when the file exists and its MD5 equals md5; an existing file with another hash is
     * deleted so a fresh download can write to that path.
     */
    public static boolean isFileValid(String version, String md5, String path){
        File file = new File(path);
        if(file.exists()){
            String md5Temp = computeMd5(path) ;
            if(TextUtils.equals(md5, md5Temp)){
                return true ;
            }
            file.delete();
        }
        return false;
    }

    /**
     * Returns true and calls onSuccess synchronously when a valid file is already at path;
     * otherwise starts or joins a download and returns false, and the listener hears later, with
     * an empty url failing at once with -3.
     */
    public static boolean checkDownload(String url, String md5, String path, KernelDownloadListener listener) {
        if(isFileValid(MYWebSdkConstants.MYWEB_VERSION, md5 , path)) {
            RVLogger.w(logTag, "checkDownload: hasDownloaded");
            if (listener != null) {
                listener.onSuccess();
            }
            return true;
        } else {
            Bundle params = new Bundle();
            params.putString("url", url);
            params.putString("coreVersion", MYWebSdkConstants.MYWEB_VERSION);
            params.putString("classifier", "myweb-core-" + MYWebSdkConstants.MYWEB_VERSION + "-arm64-v8a.zip");

            //使用真正的下载流程
            startDownload(params, md5, path, listener);

            return false;
        }
    }


    private static class DownloadCallback implements TransportCallback {

        KernelDownloadListener listener;

        String path ;

        String expectedMd5 ;

        String version ;

        private DownloadCallback(String path, String version, String expectedMd5, KernelDownloadListener listener){
            this.listener = listener;
            this.path = path ;
            this.expectedMd5 = expectedMd5 ;
            this.version = version ;
        }

        @Override
        public void onCancelled(Request request) {
            RVLogger.d(logTag, "download cancel.");
            // Cleared before notifying (by the broadcast listener when set), so a listener may start
            // a new download from its callback.
            if (listener == null) {
                downloading.set(false);
            }
            if (listener != null) {
                listener.onFailure(-1, "on Canceled");
            }
        }

        @Override
        public void onFailed(Request request, int code, String msg) {
            if (listener == null) {
                downloading.set(false);
            }
            RVLogger.e(logTag, "download error: "+ msg);
            if (listener != null) {
                listener.onFailure(code, msg);
            }
        }

        /**
         * A response counts only once the file's MD5 matches; a mismatch goes through onFailed
         * with code -2, so listeners see a failure and the path is not recorded.
         */
        @Override
        public void onPostExecute(Request request, Response response) {
            String md5 = computeMd5(path);
            if (!TextUtils.equals(expectedMd5, md5)) {
                onFailed(request, -2, "md5 not match");
                return ;
            }
            // Recording path and version marks this file as the local kernel update;
            // clearLocalPath removes both.
            APSharedPreferences sp = SharedPreferencesManager.getInstance(RVProxy.get(RVEnvironmentService.class)
                    .getApplicationContext(), "h5_kernelLocalUpdatePath");
            sp.putString("path", path);
            sp.putString("version", version);
            sp.commit();

            RVLogger.d(logTag, "download finish.");
            if (listener == null) {
                downloading.set(false);
            }
            if (listener != null) {
                listener.onSuccess();
            }
        }

        @Override
        public void onPreExecute(Request request) {
            RVLogger.d(logTag, "start download.");
        }

        @Override
        public void onProgressUpdate(Request request, double progress) {
            RVLogger.d(logTag, "downloading: "+ progress);
        }

    }

    // 记录当前下载的url、md5
    public static volatile String currentUrl;
    public static volatile String currentMd5;
    /**
     * currentUrl and currentMd5 are read when the task runs on the executor, not when it is
     * queued.
     */
    private static void logDownloadStart() {
        RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.NORMAL).execute(
                new Runnable() {
                    public void run() {
                        try {
                            Map<String, String> monitorPoints = new HashMap<>();
                            monitorPoints.put("monitor", null);
                            Map<String, String> monitorPoint = new HashMap<>();
                            monitorPoint.put("url", currentUrl);
                            monitorPoint.put("md5", currentMd5);
                            APMTracker.logNebulaTech("MINI_UC_DOWNLOAD_START", monitorPoints, null, monitorPoint, null);
                        } catch (Throwable t) {
                            RVLogger.e("KernelDownloader", t);
                        }
                    }
                });
    }

    /**
     * Copies currentUrl and currentMd5 before queuing the task, so a download started in the
     * meantime does not change what this event reports; code and message are added only on
     * failure.
     */
    private static void logDownloadResult(boolean success, long cost, int errorCode, String errorMessage) {
        // 耗时，errorCode
        final String url = currentUrl;
        final String md5 = currentMd5;
        RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.NORMAL).execute(
                new Runnable() {
                    public void run() {
                        try {
                            Map<String, String> monitorPoints = new HashMap<>();
                            monitorPoints.put("monitor", null);
                            Map<String, String> monitorPoint = new HashMap<>();
                            monitorPoint.put("url", url);
                            monitorPoint.put("md5", md5);
                            monitorPoint.put("cost", cost+"");
                            if (!success) {
                                monitorPoint.put("code", errorCode + "");
                                monitorPoint.put("msg", errorMessage + "");
                            }

                            APMTracker.logNebulaTech(success?"MINI_UC_DOWNLOAD_SUCCESS":"MINI_UC_DOWNLOAD_FAIL", monitorPoints, null, monitorPoint, null);
                        } catch (Throwable t) {
                            RVLogger.e(logTag, t);
                        }
                    }
                });
    }
}
