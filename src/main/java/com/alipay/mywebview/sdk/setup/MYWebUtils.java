/*
 * Helpers for extracted native code. closeQuietly closes a stream and only logs any failure.
 * getExtractAlipayLibPath finds the versioned native library that was unpacked under the app's
 * files directory. It returns an absolute path only when the extract folder, a flag file next to
 * the version folder, the version folder and the library file all exist, and null otherwise.
 */
package com.alipay.mywebview.sdk.setup;

import android.content.Context;

import java.io.Closeable;
import java.io.File;

public class MYWebUtils {
    public static final String MYWEB_EXTRACT_FILE_PATH = "myweb_extract_so";
    private static final String TAG = "MYWebUtils";

    /**
     * A null argument does nothing; a Throwable from close is logged and not rethrown.
     */
    public static void closeQuietly(Closeable closeable) {
        if (null != closeable) {
            try {
                closeable.close();
            } catch (Throwable e) {
                MYWebViewLog.e(TAG, "Failed to close", e);
            }
        }
    }

    public static String getExtractAlipayLibPath(Context context) {
        File extraSoPath = new File(context.getFilesDir(), MYWEB_EXTRACT_FILE_PATH);
        if (extraSoPath.exists()) {
            // On Android, mapLibraryName wraps the name as "lib<name>.so". The method checks
            // <filesDir>/myweb_extract_so/lib<name>.so_flag and
            // <filesDir>/myweb_extract_so/<PRODUCT_VERSION>/lib<name>.so.
            String alipayWebViewSoName = System.mapLibraryName(SdkVersionConstants.VERSIONED_ALIPAY_WEBVIEW_SO_NAME);
            MYWebViewLog.i(TAG, "getExtractAlipayLibPath: alipayWebViewSoName = " + alipayWebViewSoName);
            File extractSuccessFile = new File(extraSoPath, alipayWebViewSoName + "_flag");
            MYWebViewLog.i(TAG, "getExtractAlipayLibPath: extractSuccessFile " + extractSuccessFile);
            if (extractSuccessFile.exists()) {
                File alipayWebViewSoDir = new File(extraSoPath, SdkVersionConstants.PRODUCT_VERSION);
                MYWebViewLog.i(TAG, "getExtractAlipayLibPath: libVersionDir " + alipayWebViewSoDir);
                if (alipayWebViewSoDir.exists()) {
                    File alipayWebViewSo = new File(alipayWebViewSoDir, alipayWebViewSoName);
                    MYWebViewLog.i(TAG, "getExtractAlipayLibPath: alipayWebViewSo " + alipayWebViewSo.getAbsolutePath());
                    if (alipayWebViewSo.exists()) {
                        return alipayWebViewSo.getAbsolutePath();
                    }
                }
            }
        }
        // Reached when any one of the four existence checks fails.
        return null;
    }
}
