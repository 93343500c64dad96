/*
 * Locates the MYWebView SDK and core bundles and reacts to initialization failures.
 * handleInitException stores the failure count and, depending on that count and the error text,
 * may mark a forced unzip for the next init and report it, or mark it and revert both bundles.
 * Reverting needs the myweb_enable_revert_bundle config to be on and runs only in the main
 * process. Each outcome is logged with the stored failure count and both versions.
 */
package com.alipay.mywebview.sdk_shell.util;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.nebulax.integration.mpaas.myweb.MYWebViewSwitch;
import com.alipay.mobile.quinox.api.QuinoxAgent;
import com.alipay.mobile.quinox.bundle.Bundle;
import com.alipay.mywebview.adapter.H5LogData;
import com.alipay.mywebview.adapter.H5LogUtil;
import com.alipay.mywebview.adapter.H5Utils;
import com.alipay.mywebview.sdk.setup.SdkVersionConstants;
import com.alipay.mywebview.sdk_shell.MYWebViewInit;

import dalvik.system.DexFile;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class MYWebBundleUtil {
    private static final String TAG = "MYWebBundleUtil";

    public static final String MYWEBVIEW_MYWEB_CORE = "mywebview-myweb-core";
    public static final String MYWEBVIEW_ALIPAY_BUNDLE = "mywebview-android-sdk";
    /**
     * Substrings of an init error that call for a forced unzip; these are checked only after
     * REVERT_BUNDLE_REASON.
     */
    private static final String[] FORCE_UNZIP_REASON = {
            "PRODUCT_VERSION not match MYWEBVIEW_VERSION",
            "Relase build mode should only get 1 dex",
            "Dex error"};
    private static final String[] REVERT_BUNDLE_REASON = {
            "File Not Exist",
            "error in opening zip file",
            "UnsatisfiedLinkError",
            "bad signature",
            "bad central directory offset",
            "invalid entry name",
            "zip file is empty",
            "No such file or directory",
    };
    /**
     * Counts up to 2 look at the error text, counts 3 and 4 always revert, and counts above 4 do
     * nothing.
     */
    private static final int MAX_RETRY_FORCE_UNZIP_TIME = 2;
    private static final int MAX_RETRY_REVERT_BUNDLE_TIME = 4;
    /**
     * Last failure count passed to handleInitException; the report methods read it.
     */
    private static int sInitFailCount = 0;

    protected MYWebBundleUtil() {
    }

    /**
     * Always returns false.
     */
    public static boolean checkIfDiffBundle() {
        return false;
    }

    /**
     * Returns null when the core bundle or its location is missing, or when any error occurs.
     */
    public static String getCoreBundleLocation() {
        try {
            Bundle bundle = QuinoxAgent.getInstance().findBundleByName(MYWEBVIEW_MYWEB_CORE);
            if (bundle == null) {
                RVLogger.w(TAG, MYWEBVIEW_MYWEB_CORE + " bundle is null!");
                return null;
            }

            String location = bundle.getLocation();
            if (location == null) {
                RVLogger.w(TAG, MYWEBVIEW_MYWEB_CORE + " bundleLocation is null!");
                return null;
            }

            RVLogger.d(TAG, MYWEBVIEW_MYWEB_CORE + " BundleLocation: " + location);
            return location;
        } catch (Throwable e) {
            RVLogger.w(TAG, "getCoreBundleLocation error!", e);
            return null;
        }
    }

    /**
     * Reads the private mDexFile field of the class loader that loaded MYWebViewInit and returns
     * its dex file name. If the field is null or the name empty, it asks QuinoxAgent for the SDK
     * bundle location instead. If the field is absent or not a DexFile, the catch returns null
     * without trying QuinoxAgent.
     */
    public static String getMYWebBundleLocation() {
        try {
            ClassLoader classLoader = MYWebViewInit.class.getClassLoader();
            Field dexFileField = classLoader.getClass().getDeclaredField("mDexFile");
            dexFileField.setAccessible(true);
            Object dexFile = dexFileField.get(classLoader);
            if (dexFile != null) {
                String name = ((DexFile)dexFile).getName();
                if (!TextUtils.isEmpty(name)) {
                    RVLogger.d(TAG, "getBundleLocation with cl: " + name);
                    return name;
                }
            }

            String bundleLocation = QuinoxAgent.getInstance().getBundleLocation(MYWEBVIEW_ALIPAY_BUNDLE);
            RVLogger.d(TAG, "getBundleLocation with getBundleLocation: " + bundleLocation);
            return bundleLocation;
        } catch (Throwable e) {
            RVLogger.w(TAG, "getBundleLocation error!", e);
            return null;
        }
    }

    public static String getOriginalBundleVersion(String version) {
        String result = version;
        if (!TextUtils.isEmpty(version)) {
            String[] parts = version.split("\\.");
            result = version;
            if (parts.length >= 4) {
                result = parts[0] + "." + parts[1] + "." + parts[2] + "." + parts[3];
            }
        }

        return result;
    }

    /**
     * Example: at initFailCount 1, with usePreUnzipFile false and a message containing "bad
     * signature", the message matches a revert reason and the bundles are reverted. The same
     * message at count 3 reverts without the text being checked, and at count 5 nothing happens.
     * With usePreUnzipFile true and a count of 2 or below, a forced unzip is reported whatever the
     * message.
     */
    public static void handleInitException(String errMessage, boolean usePreUnzipFile, int initFailCount) {
        RVLogger.d(TAG, "handleInitException errMessage: " + errMessage + ", usePreUnzipFile: " + usePreUnzipFile + ", initFailCount: " + initFailCount);
        sInitFailCount = initFailCount;
        if (initFailCount <= MAX_RETRY_REVERT_BUNDLE_TIME) {
            if (initFailCount > MAX_RETRY_FORCE_UNZIP_TIME) {
                MYWebViewInit.markForceUnzipInit();
                revertMYWebBundles(errMessage);
            } else {
                if (usePreUnzipFile) {
                    MYWebViewInit.markForceUnzipInit();
                    reportForceUnzip("pre unzip init failed");
                } else if (!TextUtils.isEmpty(errMessage)) {
                    // Revert reasons are checked first, so a message matching both lists reverts
                    // rather than only forcing unzip. A message matching neither list changes
                    // nothing.
                    for (String reason : REVERT_BUNDLE_REASON) {
                        if (errMessage.contains(reason)) {
                            MYWebViewInit.markForceUnzipInit();
                            revertMYWebBundles(errMessage);
                            return;
                        }
                    }

                    for (String reason : FORCE_UNZIP_REASON) {
                        if (errMessage.contains(reason)) {
                            MYWebViewInit.markForceUnzipInit();
                            reportForceUnzip(errMessage);
                            return;
                        }
                    }
                }

            }
        }
    }

    private static void reportForceUnzip(String reason) {
        H5LogData logData = H5LogData.seedId("MYWEBVIEW_FORCE_UNZIP_INIT").param3().add("reason", reason).add("initFailCount", sInitFailCount).add("mywebVersion", SdkVersionConstants.PRODUCT_VERSION).add("coreVersion", MYWebViewSwitch.getBundleVersion());
        H5LogUtil.logH5Exception(logData);
    }

    /**
     * Skipped outside the main process. Passes an empty list and the given names to updateBundles,
     * then logs MYWEBVIEW_REVERT_BUNDLE in every case. ext0 holds the error message on failure and
     * is empty on success.
     */
    public static void revertBundles(List<String> bundleNames, final String revertReason) {
        if (!H5Utils.isMainProcess()) {
            return;
        }

        try {
            LauncherApplicationAgent.getInstance().getBundleContext().updateBundles(Collections.emptyList(), bundleNames, new HashSet());
        } catch (Throwable e) {
            String errorMessage = "";

            try {
                RVLogger.d(TAG, "myweb revert bundle error: " + e.getMessage() + " stack: " + Log.getStackTraceString(e));
                errorMessage = e.getMessage();
            } catch (Throwable inner) {
                H5LogData failedLogData = H5LogData.seedId("MYWEBVIEW_REVERT_BUNDLE").param3().add("revertReason", revertReason).param3().add("initFailCount", sInitFailCount).param3().add("mywebVersion", SdkVersionConstants.PRODUCT_VERSION).param3().add("coreVersion", MYWebViewSwitch.getBundleVersion()).param4().add("ext0", "");
                H5LogUtil.logH5Exception(failedLogData);
                throw inner;
            }

            H5LogData errorLogData = H5LogData.seedId("MYWEBVIEW_REVERT_BUNDLE").param3().add("revertReason", revertReason).param3().add("initFailCount", sInitFailCount).param3().add("mywebVersion", SdkVersionConstants.PRODUCT_VERSION).param3().add("coreVersion", MYWebViewSwitch.getBundleVersion()).param4().add("ext0", errorMessage);
            H5LogUtil.logH5Exception(errorLogData);
            return;
        }

        final H5LogData logData = H5LogData.seedId("MYWEBVIEW_REVERT_BUNDLE").param3().add("revertReason", revertReason).param3().add("initFailCount", sInitFailCount).param3().add("mywebVersion", SdkVersionConstants.PRODUCT_VERSION).param3().add("coreVersion", MYWebViewSwitch.getBundleVersion()).param4().add("ext0", "");
        H5LogUtil.logH5Exception(logData);
    }

    /**
     * Does nothing unless the config flag is true; otherwise it reverts the SDK and core bundles
     * together.
     */
    public static void revertMYWebBundles(String revertReason) {
        boolean enabled = MYWebConfigUtil.getConfigBoolean("myweb_enable_revert_bundle", false);
        if (!enabled) {
            return;
        }

        List<String> bundleNames = new ArrayList<>();
        bundleNames.add(MYWEBVIEW_ALIPAY_BUNDLE);
        bundleNames.add(MYWEBVIEW_MYWEB_CORE);
        revertBundles(bundleNames, revertReason);
    }
}
