/*
 * Reports whether the web core's native libraries are available. A registered MRMyWebProxy answers
 * when present; otherwise two versioned library files are looked up on disk, first in the app's
 * native library directory and then in app_plugins_lib.
 */
package com.mpaas.mriver.myweb;

import android.content.Context;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alipay.mywebview.sdk.setup.MYWebViewLog;
import com.alipay.mywebview.sdk.setup.SdkVersionConstants;

import java.io.File;

public class MRMYWebUtils {
    private static final String TAG = "MRMYWebUtils";
    public static boolean hasMYWebCoreLib() {
        MRMyWebProxy mrMyWebProxy = RVProxy.get(MRMyWebProxy.class,true);
        if (mrMyWebProxy!=null){
            return mrMyWebProxy.checkInstalled();
        }
        // Both libraries must be found. The first is looked up under its versioned name plus a _7z
        // suffix, and && skips the second lookup when the first is missing.
        return hasLibSo(SdkVersionConstants.VERSIONED_ALIPAY_WEBVIEW_SO_NAME+"_7z")
                && hasLibSo(SdkVersionConstants.VERSIONED_MYWEB_SDK_SO_NAME);
    }

    /**
     * Looks for the library in the native library dir, then in app_plugins_lib.
     */
    private static boolean hasLibSo(String soName) {
        // mapLibraryName adds the platform prefix and suffix, so on Android a name foo becomes
        // libfoo.so.
        String libraryName = System.mapLibraryName(soName);
        MYWebViewLog.i(TAG, "hasLibSo: libraryName " + libraryName);
        Object contextObject = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
        Context context = (Context) contextObject;
        File nativeLibFile = new File(context.getApplicationInfo().nativeLibraryDir, libraryName);
        boolean ret = nativeLibFile.exists();
        MYWebViewLog.i(TAG, "hasLibSo: first find " + nativeLibFile.getAbsolutePath() + " exist "+ret);
        if (!ret) {
            // getFilesDir's parent is the app's data directory, so app_plugins_lib is a sibling of
            // the files folder.
            File f = new File(context.getFilesDir().getParent(), "app_plugins_lib");
            nativeLibFile = new File(f, libraryName);
            ret = nativeLibFile.exists();
            MYWebViewLog.i(TAG, "findLibraryPath: second find " + nativeLibFile.getAbsolutePath() + " exist " + ret);
        }
        return ret;
    }
}
