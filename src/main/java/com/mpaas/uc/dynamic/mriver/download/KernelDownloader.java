/*
 * Downloads the UC WebView kernel library through the app's DownloadService, checks it by MD5, and
 * records its path and version in the h5_kernelLocalUpdatePath preferences so later calls can
 * reuse it. checkDownload first looks up that record through hasDownloadUcCore. Otherwise
 * downloadUcCore queues the caller's callback in sCallbackList and starts a download, unless one
 * is already marked in progress. The DownloadService reports through TransportCallbackWrapper,
 * which verifies the MD5, writes the record, clears the in-progress flag and forwards to
 * sCallback. sCallback passes the result to every queued callback and empties the list. Start and
 * result events go to APMTracker on a background executor, using the static url, md5 and start
 * time.
 */
package com.mpaas.uc.dynamic.mriver.download;

import android.content.Context;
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
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.common.DownloadService;
import com.alipay.mobile.nebulaucsdk.UcSdkConstants;
import com.mpaas.mriver.integration.tracker.APMTracker;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Downloader for UC WebView kernel
 */
public class KernelDownloader {

    private static final String TAG = "KernelDownloader";
    /**
     * Shared in-progress flag. downloadUcCore sets it, and the transport wrapper clears it on
     * success, failure or cancel, so concurrent requests join one download instead of starting
     * another.
     */
    private static AtomicBoolean isDownloading = new AtomicBoolean(false);
    /**
     * Copy-on-write, so the loops in sCallback can iterate while downloadUcCore adds callbacks on
     * another thread.
     */
    private static List<KernelDownloadCallback> sCallbackList = new CopyOnWriteArrayList<>();//任务队列,保证下载完成后所有任务都被通知到
    /**
     * Set just before each download that actually starts; sCallback subtracts it from the current
     * time to give the reported cost in milliseconds.
     */
    private static volatile long sStartDownloadT;//用于监控：UC内核包下载速度
    /**
     * Holds the url and md5 of the most recently started download; both logging tasks read them
     * when they run.
     */
    private static volatile String sUrl;
    private static volatile String sMd5;

    /**
     * check if already downloaded
     * @param url url of uc.so
     * @param md5 md5 of uc.so
     * @param downloadCallback callback of downloading result
     */
    public static boolean checkDownload(String url, String md5, KernelDownloadCallback downloadCallback) {

        //判断文件是否下载过
        if (hasDownloadUcCore(UcSdkConstants.UC_VERSION, md5)) {
            // On a hit, the callback runs synchronously on the calling thread before true is
            // returned.
            RVLogger.w(TAG, "checkDownload: hasDownloaded");
            if (null != downloadCallback) {
                downloadCallback.onSuccess();
            }
            return true; //文件已经下载过，可直接使用
        }


        // These keys match the ones downloadUcCore reads. The classifier becomes the file name,
        // e.g. version V gives libWebViewCore_V_7z_uc.so.
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("coreVersion", UcSdkConstants.UC_VERSION);
        bundle.putString("classifier", "libWebViewCore_" + UcSdkConstants.UC_VERSION + "_7z_uc.so");

        downloadUcCore(bundle, md5, downloadCallback);

        // False means the callback fires later, when the download finishes; it does not signal a
        // failure.
        return false; //文件需要被下载中，无法直接使用


    }

    /**
     * 清空UC内核包下载信息记录
     * <p>
     * 清空前这些信息有记录/通知作用，清空后就没有啦！
     */
    public static void clearDownloadState() {
        // With path and version removed, hasDownloadUcCore returns false, so the next
        // checkDownload downloads again. The file itself is not deleted here.
        APSharedPreferences manager = SharedPreferencesManager.getInstance(RVProxy.get(RVEnvironmentService.class).getApplicationContext(), "h5_kernelLocalUpdatePath");
        manager.remove("path");
        manager.remove("version");
        manager.commit();
    }

    /**
     * download uc so
     */
    public synchronized static void downloadUcCore(Bundle bundle, String md5, final KernelDownloadCallback downloadCallback) {

        // If any of these three values is empty, the call fails at once with code -3, before the
        // callback is queued or the flag is touched.
        String coreVersion = BundleUtils.getString(bundle, "coreVersion", "");
        String classifier = BundleUtils.getString(bundle, "classifier", "");
        String url = BundleUtils.getString(bundle, "url", "");
        if (TextUtils.isEmpty(coreVersion) || TextUtils.isEmpty(url) || TextUtils.isEmpty(classifier)) {
            RVLogger.e(TAG, "download uc error, param is empty.");
            if (downloadCallback != null) {
                downloadCallback.onFailed(-3, "illegal params");
            }
            return;
        }
        // Queued before the in-progress check, so a caller arriving mid-download still receives
        // that download's result.
        if (downloadCallback != null) {
            sCallbackList.add(downloadCallback);
        }
        // The method is synchronized, so this get and the set below cannot interleave with another
        // call of this method. The flag is cleared later from the transport callbacks.
        if (isDownloading.get()) {
            RVLogger.e(TAG, "uc so is downloading,plz do not download repeatedly.");
            return;
        }
        isDownloading.set(true);

        //add performance monitor
        sStartDownloadT = System.currentTimeMillis();
        sUrl = url;
        sMd5 = md5;
        logStartDownload();

        Context application = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
        // getDir creates the private directory if needed, so the file lands at <app
        // dir>/app_plugins_lib/<classifier>.
        String path = application.getDir("plugins_lib", 0) + "/" + classifier;
        LauncherApplicationAgent launcherApplication = LauncherApplicationAgent.getInstance();
        MicroApplicationContext microApplicationContext = launcherApplication.getMicroApplicationContext();
        DownloadService downloadService = (DownloadService) microApplicationContext.findServiceByInterface(DownloadService.class.getName());
        DownloadRequest downloadRequest = new DownloadRequest(url);
        downloadRequest.setPath(path);
        // With retry off, a failed transfer goes straight to onFailed, which clears the flag and
        // notifies the queue.
        downloadRequest.allowRetry = false;
        // The wrapper gets sCallback, not the caller's callback, so every queued caller is reached
        // through the shared list.
        downloadRequest.setTransportCallback(new TransportCallbackWrapper(path, coreVersion, md5, sCallback));
        RVLogger.w(TAG, "downloadUcCore: addDownload");
        downloadService.addDownload(downloadRequest);
    }




    /**
     * Reads the file through MD5 in 8 KB chunks and returns the lowercase hex digest, 32
     * characters for MD5. On any exception, such as a missing file or a read error, it logs and
     * returns an empty string.
     */
    public static String fileMd5(String filePath) {

        long t0 = System.currentTimeMillis();

        InputStream fis = null;
        try {
            fis = new BufferedInputStream(new FileInputStream(filePath));
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int length;

            // read returns -1 at end of stream, which ends the loop.
            while ((length = fis.read(buffer)) > 0) {
                md5.update(buffer, 0, length);
            }

            byte[] md5Bytes = md5.digest();
            StringBuilder hexValue = new StringBuilder();

            for (byte md5Byte : md5Bytes) {
                // The mask removes sign extension, and values below 16 get a leading zero: byte
                // 0x0a gives val 10, written as "0a"; byte -1 gives 255, written as "ff".
                int val = ((int) md5Byte) & 0xff;
                if (val < 16) {
                    hexValue.append("0");
                }
                hexValue.append(Integer.toString(val, 16));
            }
            String ret = hexValue.toString();
            return ret;
        } catch (Exception e) {
            RVLogger.e(TAG, "fildMd5 error", e);
        } finally {
            if (null != fis) {
                try {
                    fis.close();
                } catch (IOException e1) {
                    RVLogger.e(TAG, "fildMd5 error", e1);
                }
            }
        }
        RVLogger.d(TAG, "md5 cost: " + (System.currentTimeMillis() - t0));
        return "";
    }

    /**
     * 判断是否已经下载过UC内核包
     * @param uc_version App 下载uc.so时的内核版本
     */
    private static boolean hasDownloadUcCore(String uc_version, String md5) {
        // True only if the record has both path and version, the version equals the current UC
        // version, the file exists, and its MD5 equals the expected one.
        Context application = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
        APSharedPreferences manager = SharedPreferencesManager.getInstance(application, "h5_kernelLocalUpdatePath");
        String path = manager.getString("path", null);
        String version = manager.getString("version", null);

        if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(version)) {
            RVLogger.d(TAG, "use dynamic uc so.\npath = " + path +
                    "\nversion = " + version + " " + uc_version);

            //检查sp记录的uc.so版本与当前uc版本是否为同一个
            if (TextUtils.isEmpty(uc_version) || !TextUtils.equals(uc_version, version)) {
                return false;
            }

            //检查下载的uc.so文件是否存在
            File fileTemp = new File(path);
            if (!fileTemp.exists()) {
                return false;
            }

            //检查下载的uc.so文件md5值是否符合要求
            if (!TextUtils.equals(md5, KernelDownloader.fileMd5(path))) {
                return false;
            }

            //文件已经下载过且符合条件，可直接使用下载的内核包
            return true;

        }

        return false;
    }

    /**
     * uc.so下载的回调
     */
    private static KernelDownloadCallback sCallback = new KernelDownloadCallback() {

        // Notifies each queued caller, then clears the list, so a queued callback fires once per
        // finished download.
        @Override
        public void onSuccess() {
            for (KernelDownloadCallback callback : sCallbackList) {
                callback.onSuccess();
            }
            sCallbackList.clear();

            //UC内核包下载监控   cost:耗时
            logDownloadResult(true, System.currentTimeMillis() - sStartDownloadT, 0, "");
        }

        // Cancel, transport error and MD5 mismatch all arrive here, with codes -1, the transport's
        // own code, and -2.
        @Override
        public void onFailed(int errorCode, String errorMsg) {
            for (KernelDownloadCallback callback : sCallbackList) {
                callback.onFailed(errorCode, errorMsg);
            }
            sCallbackList.clear();

            //UC内核包下载监控  code：错误码  msg：错误信息  cost:耗时
            logDownloadResult(false, System.currentTimeMillis() - sStartDownloadT, errorCode, errorMsg);
        }
    };

    /**
     * 下载uc.so文件的回调封装
     */
    private static class TransportCallbackWrapper implements TransportCallback {
        KernelDownloadCallback callback;
        String fileName;
        String md5;
        String coreVersion;

        private TransportCallbackWrapper(String fileName, String coreVersion, String md5, KernelDownloadCallback callback) {
            this.callback = callback;
            this.fileName = fileName;
            this.md5 = md5;
            this.coreVersion = coreVersion;
        }

        /**
         * Reported to callers as code -1.
         */
        @Override
        public void onCancelled(Request request) {
            RVLogger.d(TAG, "download cancel.");
            isDownloading.set(false);
            if (callback != null) {
                callback.onFailed(-1, "on Canceled");
            }
        }

        @Override
        public void onFailed(Request request, int errorCode, String errorMsg) {
            isDownloading.set(false);
            RVLogger.e(TAG, "download error: " + errorMsg);
            if (callback != null) {
                callback.onFailed(errorCode, errorMsg);
            }
        }

        @Override
        public void onPostExecute(Request request, Response response) {
            // The record is written only after this check passes. A mismatch goes through onFailed
            // with -2, which also clears the in-progress flag.
            String curMd5 = fileMd5(fileName);
            if (!TextUtils.equals(md5, curMd5)) {
                onFailed(request, -2, "md5 not match");
                return;
            }
            Context application = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
            APSharedPreferences manager = SharedPreferencesManager.getInstance(application, "h5_kernelLocalUpdatePath");
            manager.putString("path", fileName);
            manager.putString("version", coreVersion);
            // Committed before the flag is cleared and callers are notified, so a callback that
            // calls checkDownload finds the new record.
            manager.commit();

            RVLogger.d(TAG, "download finish.");
            isDownloading.set(false);
            if (callback != null) {
                callback.onSuccess();
            }
        }

        @Override
        public void onPreExecute(Request request) {
            RVLogger.d(TAG, "start download.");
        }

        @Override
        public void onProgressUpdate(Request request, double curProgress) {
            RVLogger.d(TAG, "downloading: " + curProgress);
        }

    }

    /**
     * 开始下载UC内核包
     */
    private static void logStartDownload() {
        // Runs on the NORMAL executor. Any Throwable is caught and logged, so tracking cannot
        // disturb the download flow.
        RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.NORMAL).execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // 上报模式 -> 基础模式
                    Map<String, String> dimMap = new HashMap<>();
                    dimMap.put("monitor", null);

                    // 实时指标
                    Map<String, String> args = new HashMap<>();
                    // sUrl and sMd5 are read when the task runs, not when it is queued.
                    args.put("url", sUrl);
                    args.put("md5", sMd5);
                    APMTracker.logNebulaTech("MINI_UC_DOWNLOAD_START", dimMap, null, args, null);
                } catch (Throwable t) {
                    RVLogger.e(TAG, t);
                }
            }
        });
    }

    /**
     * 上传UC内核包下载结果
     */
    private static void logDownloadResult(final boolean isSuccess, final long cost, final int code, final String msg) {
        // isSuccess, cost, code and msg are captured as final parameters, while url and md5 are
        // read from the statics at run time.
        RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.NORMAL).execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // 上报模式 -> 基础模式
                    Map<String, String> dimMap = new HashMap<>();
                    dimMap.put("monitor", null);

                    // 实时指标
                    Map<String, String> args = new HashMap<>();
                    args.put("url", sUrl);                    //URL：UC内核包下载地址
                    args.put("md5", sMd5);                    //MD5：UC内核包文件MD5字符串
                    args.put("cost", String.valueOf(cost));   //cost:耗时 单位 ms

                    // Only failures carry code and msg. String.valueOf turns a null msg into
                    // "null".
                    if (!isSuccess) {                       //内核下载失败时需要添加以下参数
                        args.put("code",String.valueOf(code));     //code：错误码
                        args.put("msg", String.valueOf(msg));      //msg：错误信息
                    }
                    APMTracker.logNebulaTech(isSuccess ? "MINI_UC_DOWNLOAD_SUCCESS" : "MINI_UC_DOWNLOAD_FAIL", dimMap, null, args, null);
                } catch (Throwable t) {
                    RVLogger.e(TAG, t);
                }
            }
        });
    }

}
