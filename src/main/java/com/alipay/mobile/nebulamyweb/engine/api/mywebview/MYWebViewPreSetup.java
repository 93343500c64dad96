/*
 * Reads the MYWeb bundle setup state into static fields when start() runs. It waits for a delayed
 * bundle update, then records the local bundle version, the configured bundle version, today's
 * date and the configured download stage, and finally calls ensureMYWebBundleLatest.
 * sTodayDateTime and sDownloadStage are public and stay null until start() has run, so callers
 * must invoke start() before reading them.
 */
package com.alipay.mobile.nebulamyweb.engine.api.mywebview;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.nebulamyweb.engine.webview.mywebview.MYWebViewUtils;
import com.alipay.mobile.nebulamyweb.util.H5ConfigUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 离线包的环境检测任务
 */
public final class MYWebViewPreSetup{

    private static final String TAG = "MYWebViewPreSetup";

    private static final String MYWEBVIEW_BUDNLE_NAME = "mywebview-myweb-core";
    public static final String MYWEB_SP_NAME = "myweb_setup_sp";
    /**
     * Config key read in start(); its value becomes sDownloadStage, or "wifi" when the key has no
     * value.
     */
    public static final String MYWEB_NETWORK_DOWNLOAD_STAGE = "myweb_network_download_stage";
    private static final String MYWEB_BUNDLE_REPORT_RECORD = "myweb_bundle_report_record";

    private static final String MYWEB_LOCAL_BUNDLE_VERSION = "myweb_local_bundle_version";

    /**
     * Filled by start() from MYWebViewUtils.getBundleVersion(); null before that.
     */
    private static String sLocalBundleVersion;

    public static String sTodayDateTime;
    public static String sDownloadStage;
    private static String sConfigBundleVersion;


    // 禁止构造函数
    private MYWebViewPreSetup(){
        // no-op
    }

    /**
     * 获取离线包动态化配置的版本
     */
    public static String getMYWebConfigBundleVersion() {
        return MYWebViewUtils.getConfigBundleVersion();
    }

    public static void start() {
        //延迟等待离线包更新
        MYWebViewUtils.waitDelayBundleUpdate();

        // Both versions are read only after the wait above, so they reflect any bundle update that
        // arrived during the delay.
        sLocalBundleVersion = MYWebViewUtils.getBundleVersion();
        sConfigBundleVersion = getMYWebConfigBundleVersion();

        LoggerFactory.getTraceLogger().debug(TAG,
                "sLocalBundleVersion: " + sLocalBundleVersion + ", sConfigBundleVersion: " + sConfigBundleVersion);

        // yyyy-MM-dd
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        // SimpleDateFormat uses the default locale and time zone, so this is the device's local
        // calendar day as yyyy-MM-dd, not a UTC date.
        sTodayDateTime = df.format(new Date());
        //下载阶段，默认 wifi
        sDownloadStage = H5ConfigUtil.getConfig(MYWEB_NETWORK_DOWNLOAD_STAGE, "wifi");


        ensureMYWebBundleLatest();
    }

    /**
     * 确保离线包是最新的
     */
    private static void ensureMYWebBundleLatest() {

    }

    public static boolean checkIfNeedPreDownloadBundleForTest() {
        return false;
    }

    public static boolean checkIfNeedUpgradeBundle() {
        return false;
    }

    public static boolean checkIfNeedPreDownloadBundle() {
        return false;
    }

    public static void updateBundleReportRecordForTest(String type) {}
}
