/*
 * Runs the MYWeb core download and answers whether the core can be used. A volatile downloading
 * flag allows one download at a time: startDownload sets it under the class lock after validating
 * its bundle. The wrapping UcDownloadCallback clears it on cancel, failure or finish, before
 * forwarding each event to the caller's callback. On finish it also saves the download path and
 * version to the h5_ucsdkLocalUpdatePath preferences. canUseUc reads the same flag, so it answers
 * false while a download runs.
 */
package com.mpaas.myweb.dynamic.nebula;

import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.android.phone.mobilesdk.storage.sp.APSharedPreferences;
import com.alipay.android.phone.mobilesdk.storage.sp.SharedPreferencesManager;
import com.alipay.mobile.common.transport.Request;
import com.alipay.mobile.common.transport.Response;
import com.alipay.mobile.common.transport.TransportCallback;
import com.alipay.mobile.common.transport.download.DownloadRequest;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.DownloadService;
import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebulamyweb.MRMYWebUtils;

public class DynamicUcHelper {

    private static final String logTag = "DynamicUcHelper";
    /**
     * Volatile because download callbacks clear it, and canUseUc reads it, without holding the
     * class lock.
     */
    private static volatile boolean downloading;
    private static String ucVersion = "";
    private static String ucPath = "";
    private static boolean legacyFlag, ucReady;

    /**
     * synchronized makes the check and the set of downloading atomic between concurrent callers,
     * so a second call while a download runs only logs and returns.
     */
    public static synchronized void startDownload(Bundle bundle, String path, TransportCallback transportCallback) {
        if (downloading) {
            H5Log.e(logTag, "uc so is downloading,plz do not download repeatedly.");
            return;
        }
        String coreVersion = H5Utils.getString(bundle,"coreVersion", "");
        String classifier = H5Utils.getString(bundle, "classifier", "");
        String url = H5Utils.getString(bundle, "url", "");

        if (TextUtils.isEmpty(coreVersion) || TextUtils.isEmpty(url) || TextUtils.isEmpty(classifier)) {
            H5Log.e(logTag, "download uc error, param is empty.");
            return;
        }

        // Set before the request is queued; only the terminal callbacks of UcDownloadCallback
        // reset it.
        downloading = true;
        DownloadService downloadService = (DownloadService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(DownloadService.class.getName());
        DownloadRequest request = new DownloadRequest(url);
        request.setPath(path);
        request.setTransportCallback(new UcDownloadCallback(path, coreVersion, transportCallback));
        downloadService.addDownload(request);
    }

    public static synchronized boolean isUcReady() {
        return ucReady;
    }

    /**
     * Checks in order: the ready flag, then an in-progress download (which answers false even if a
     * library exists), then whether the core library is present.
     */
    public static boolean canUseUc(String coreVersion) {
        if (isUcReady()) {
            return true;
        }
        H5Log.d(logTag, "do not use default uc so.");

        if (downloading) {
            H5Log.e(logTag, "uc so is downloading, can not init.");
            return false;
        }

        if (hasCoreLib(coreVersion)) return true;

        H5Log.e(logTag, "can not use uc, plz download uc so.");
        return false;
    }

    public static boolean hasCoreLib(String coreVersion) {
        // The result comes from MRMYWebUtils.hasMYWebCoreLib alone; coreVersion does not affect
        // it.
        return MRMYWebUtils.hasMYWebCoreLib();
    }

    /**
     * Wraps the caller's callback; delegate may be null, so every forward is null-checked.
     */
    private static class UcDownloadCallback implements TransportCallback {
        TransportCallback delegate;
        String path;
        String version;

        private UcDownloadCallback(String path, String version, TransportCallback transportCallback) {
            this.delegate = transportCallback;
            this.path = path;
            this.version = version;
        }

        @Override
        public void onCancelled(Request request) {
            H5Log.d(logTag, "download cancel.");
            downloading = false;
            if (null != delegate) {
                delegate.onCancelled(request);
            }
        }

        @Override
        public void onFailed(Request request, int i, String s) {
            downloading = false;
            H5Log.e(logTag, "download error: " + s);
            if (null != delegate) {
                delegate.onFailed(request, i, s);
            }
        }

        @Override
        public void onPostExecute(Request request, Response response) {
            // The preferences are committed before downloading is cleared and before the delegate
            // runs, so the delegate's own checks happen after the path and version are saved.
            APSharedPreferences sharedPreferences = SharedPreferencesManager.getInstance(H5Utils.getContext(), "h5_ucsdkLocalUpdatePath");
            sharedPreferences.putString("path", path);
            sharedPreferences.putString("version", version);
            sharedPreferences.commit();

            H5Log.d(logTag, "download finish.");
            downloading = false;
            if (null != delegate) {
                delegate.onPostExecute(request, response);
            }
        }

        @Override
        public void onPreExecute(Request request) {
            H5Log.d(logTag, "start download.");
            if (null != delegate) {
                delegate.onPreExecute(request);
            }
        }

        @Override
        public void onProgressUpdate(Request request, double v) {
            H5Log.d(logTag, "downloading: " + v);
            if (null != delegate) {
                delegate.onProgressUpdate(request, v);
            }
        }
    }
}
