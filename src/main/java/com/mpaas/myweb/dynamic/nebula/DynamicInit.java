/*
 * Makes sure the MYWeb core can be used. If DynamicUcHelper.canUseUc accepts the current version,
 * it initialises the UC core at once. Otherwise it downloads a per-version zip into the app's
 * private plugins_lib directory through DynamicUcHelper.startDownload. When the download finishes,
 * the file's MD5 from computeFileMd5 is compared with the expected value: only a match leads to
 * initUcCore, and a mismatch deletes the file. initUcCore does nothing when H5Flag.ucReady is
 * already set.
 */
package com.mpaas.myweb.dynamic.nebula;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.mobile.common.transport.Request;
import com.alipay.mobile.common.transport.Response;
import com.alipay.mobile.common.transport.TransportCallback;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5Flag;
import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebulamyweb.MYWebSdkConstants;
import com.mpaas.nebula.adapter.api.MPUcCore;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

public class DynamicInit {

    private static final String logTag = "NebulaMywebDynamicInit";

    /**
     * Streams the file through MD5 in 8192-byte chunks and returns 32 lowercase hex characters.
     * Any exception, such as a missing file or a read error, yields an empty string, which the
     * download callback treats as a failed check.
     */
    public static String computeFileMd5(String filePath) {
        long s = System.currentTimeMillis();
        InputStream is = null;
        try {
            is = new BufferedInputStream(new FileInputStream(filePath));
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read = 0;
            while ((read = is.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            byte[] md5 = digest.digest();
            StringBuilder hexString = new StringBuilder();
            for (byte b : md5) {
                // (0xFF & b) | 0x100 forces three hex digits, so substring(1) keeps a leading
                // zero: byte 0x0A gives 0x10A, then "10a", then "0a"; byte -1 gives 0x1FF, then
                // "1ff", then "ff".
                String a = Integer.toString(0xFF & b | 0x100, 16).substring(1);
                hexString.append(a);
            }
            return hexString.toString();
        } catch (Exception e) {
            H5Log.e(logTag, "fildMd5 error", e);
            H5Log.d(logTag, "md5 cost: " + (System.currentTimeMillis() - s));
            return "";
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    H5Log.e(logTag, "fildMd5 error", e);
                }
            }
        }
    }

    public static void ensureMywebCore(String url, String md5) {
        boolean can = DynamicUcHelper.canUseUc(MYWebSdkConstants.MYWEB_VERSION);
        if (can) {
            initUcCore();
            return;
        }
        // Reached only after canUseUc returned false. Because canUseUc accepts a present library
        // unless a download is marked running, finding one here means that flag was set or the
        // library appeared meanwhile, so no second download is started.
        boolean hasCoreLib = DynamicUcHelper.hasCoreLib(MYWebSdkConstants.MYWEB_VERSION);
        if (hasCoreLib) {
            return;
        }
        final String classifier = "myweb-core-" + MYWebSdkConstants.MYWEB_VERSION + "-arm64-v8a" + ".zip";
        // startDownload requires all three keys to be non-empty; an empty url makes it log and
        // return without ever invoking this callback.
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("coreVersion", MYWebSdkConstants.MYWEB_VERSION);
        bundle.putString("classifier", classifier);
        final String path = LauncherApplicationAgent.getInstance().getApplicationContext().getDir("plugins_lib", Context.MODE_PRIVATE) + "/" + classifier;
        DynamicUcHelper.startDownload(bundle, path, new TransportCallback() {
            @Override
            public void onPreExecute(Request request) {

            }

            @Override
            public void onProgressUpdate(Request request, double v) {

            }

            @Override
            public void onCancelled(Request request) {

            }

            @Override
            public void onFailed(Request request, int i, String s) {
                H5Log.w(logTag, "downloadFailed: " + i + " " + s);
            }

            @Override
            public void onPostExecute(Request request, Response response) {
                String ndk = computeFileMd5(path);
                // The comparison is exact and case-sensitive against the lowercase hex digest, so
                // the expected md5 must be lowercase; an empty digest from a read failure also
                // counts as a mismatch.
                if (TextUtils.isEmpty(ndk) || !TextUtils.equals(md5, ndk)) {
                    File downloaded = new File(path);
                    if (downloaded.exists() && !downloaded.delete()) {
                        H5Log.w(logTag, "delete mismatched file failed: " + path);
                    }
                    // Reports the mismatch through this callback's own onFailed, which only logs
                    // it with code -2.
                    onFailed(request, -2, "md5 not match");
                    return;
                }
                initUcCore();
            }
        });
    }

    private static void initUcCore() {
        if (!H5Flag.ucReady) {
            MPUcCore.initUc(new MPUcCore.IUcInitCallback() {
                @Override
                public void onInit(boolean b) {

                }
            });
        }
    }
}
