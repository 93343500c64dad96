/*
 * Answers the container's queries about the UC web engine: it stores a core download URL, reports
 * the SDK version and a native library path, and uses a config value to decide whether engine
 * startup must be skipped on the running Android release. Only the download URL setter and getter
 * share state, through a static field. Configuration changes are logged and a config switch is
 * read, but the method returns false.
 */
package com.alipay.mobile.nebulamyweb.provider;

import android.content.res.Configuration;
import android.os.Build;

import com.alipay.mobile.h5container.api.H5Flag;
import com.alipay.mobile.nebula.provider.H5ConfigProvider;
import com.alipay.mobile.nebula.provider.H5UCProvider;
import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebulamyweb.impl.UCWebView;
import com.alipay.mobile.nebulamyweb.sdk_shell.MYWebViewInit;
import com.alipay.mobile.nebulamyweb.util.H5ConfigUtil;

public class H5UCProviderImpl implements H5UCProvider {
    /**
     * Static, so one URL is shared by all instances; it stays null until setUCCoreDownloadUrl
     * runs.
     */
    private static String sUCCoreDownloadUrl;
    private static final String TAG = "H5UCProviderImpl";
    private String mLastExtraConfig;

    @Override
    public void setUCCoreDownloadUrl(String downloadUrl) {
        H5Log.d(TAG, "setUCCoreDownloadUrl" + downloadUrl);
        sUCCoreDownloadUrl = downloadUrl;
    }

    @Override
    public String getUCCoreDownloadUrl() {
        return sUCCoreDownloadUrl;
    }

    @Override
    public boolean enableUCCorePreheadInit() {
        return false;
    }

    @Override
    public boolean cannotInitUC() {
        // Despite its name, true here means UC must not be initialized.
        boolean can = false;
        H5ConfigProvider configProvider = (H5ConfigProvider) H5Utils.getProvider(H5ConfigProvider.class.getName());
        // The check applies only on API 28 and above; on older releases or without a config
        // provider, the result stays false.
        if (configProvider != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String androidBuildRelease = configProvider.getConfig("h5_disableUCByBuildRelease");
            H5Log.d(TAG, "android.os.Build.VERSION.RELEASE: " + Build.VERSION.RELEASE);
            // Exact, case-insensitive match against the release string: config "9" on a device
            // reporting release "9" gives true, and a null config gives false.
            if (androidBuildRelease != null && androidBuildRelease.equalsIgnoreCase(Build.VERSION.RELEASE)) {
                can = true;
            }
        }
        return can;
    }

    @Override
    public String getUCSdkVersion() {
        return UCWebView.WEBVIEW_VERSION;
    }

    @Override
    public boolean notifyConfigurationChanged(Configuration newConfig) {
        H5Log.d(TAG, "notifyConfigurationChanged: "+newConfig);
        H5ConfigUtil.getConfigJSONObject("h5_notifyWebViewConfigurationChanged");
        if (H5Flag.ucReady) {
            // the switch is read but the change is never reported as handled
            H5Utils.getBoolean(H5ConfigUtil.getConfigJSONObject("h5_notifyWebViewConfigurationChanged"), "enable", false);
        }
        return false;
    }

    @Override
    public String getWebViewCoreSoPath() {
        try {
            String soPath  = MYWebViewInit.getJsiEngineSoPath();
            H5Log.d("UcPathProviderImpl", "getWebViewCoreSoPath: " + soPath);
            return soPath;

        } catch (Exception e) {
            // Any exception from the path lookup is logged and turns into a null result.
            H5Log.e("UcPathProviderImpl", "catch exception ", e);
        }
        return null;
    }
}
