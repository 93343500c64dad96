/*
 * Sets up the web kernel in one of two ways and reports the outcome through the caller's
 * SetupCallback. If a kernel is already installed, as decided by an optional
 * MRDefaultUCInstallCheckerProxy or else by MRDefaultUCSetup, the parent init runs straight away.
 * Otherwise KernelDownloader2 fetches the archive from mDownloadUrl with mMd5, upZip extracts it
 * beside itself, the stored local path and version are copied into MRDefaultUCSetup's static
 * fields, and the parent init runs. Each success path sets H5Flag.ucReady before forwarding, and
 * the download path calls KernelDownloader2.clearLocalPath once its init ends.
 */
package com.mpaas.myweb.dynamic.mriver;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alipay.android.phone.mobilesdk.storage.sp.APSharedPreferences;
import com.alipay.android.phone.mobilesdk.storage.sp.SharedPreferencesManager;
import com.alipay.mobile.h5container.api.H5Flag;
import com.mpaas.mriver.myweb.MRDefaultUCSetup;
import com.mpaas.mriver.myweb.MRUCSetupProxy;
import com.mpaas.mriver.myweb.MYWebSdkConstants;
import com.mpaas.myweb.dynamic.mriver.a.KernelDownloadListener;
import com.mpaas.myweb.dynamic.mriver.a.KernelDownloader2;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class MRDynamicUCSetup extends MRDefaultUCSetup {

    private static final String TAG = "MRDynamicUCSetup";

    /**
     * Both fields are public and mutable; init passes whatever they hold at call time straight to
     * KernelDownloader2.checkDownload.
     */
    public String mDownloadUrl;

    public String mMd5;

    public MRDynamicUCSetup(String url, String md5) {
        this.mDownloadUrl = url;
        this.mMd5 = md5;
    }

    /**
     * 判断当前版本是否已经初始化过公共模块MPaas-Myweb
     */
    private boolean isUcInstalled(){
        // A registered checker fully overrides the static MRDefaultUCSetup check; its answer is
        // used even when it is false.
        MRDefaultUCInstallCheckerProxy myInstallChecker = RVProxy.get(MRDefaultUCInstallCheckerProxy.class,true);

        if(myInstallChecker!=null){
            return myInstallChecker.hasInstalled();
        }

        return MRDefaultUCSetup.hasInstalled();
    }

    @Override
    public boolean init(final boolean callBackInRpc, final Bundle bundle, final MRUCSetupProxy.SetupCallback setupCallback) {
        RVLogger.d(TAG, "init start");
        // If init on the installed kernel throws, onFailed is reported and init returns without
        // taking the download path. setupCallback therefore hears a single result.
        if(isUcInstalled()){
            RVLogger.d(TAG, "has installed, init directly");
            try{
                //如果已经安装过官方UC，则直接调用init
                super.init(callBackInRpc, bundle, new MRUCSetupProxy.SetupCallback() {
                    @Override
                    public void onFailed(Throwable cause, String s) {
                        RVLogger.w(TAG, "init failed: " + s, cause);
                        if (setupCallback != null) {
                            setupCallback.onFailed(cause, s);
                        }
                    }

                    @Override
                    public void onSuccess(String source) {
                        RVLogger.d(TAG, "init success");
                        try {
                            // Any Throwable from setting the flag is swallowed, so the caller's
                            // onSuccess below still runs.
                            H5Flag.ucReady = true;
                        } catch(Throwable t){

                        }
                        if (setupCallback != null) {
                            setupCallback.onSuccess(source);
                        }
                    }
                });
                return true;
            }catch (Throwable throwable){
                RVLogger.w(TAG, "", throwable);
                if(setupCallback!=null){
                    setupCallback.onFailed(throwable,"check installed failed");
                }
                return false;
            }
        }
        RVLogger.w(TAG, "checkDownload: " + mDownloadUrl + " "+mMd5);
        Context context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
        // The directory sits beside files/ under the app's data directory. The result of mkdir is
        // ignored, because the directory may already exist.
        File fileDir = new File(context.getFilesDir().getParentFile(), "app_plugins_lib");
        fileDir.mkdir();
        final String targetFileName = "myweb-core-" + MYWebSdkConstants.MYWEB_VERSION + "-arm64-v8a.zip";
        // With MYWEB_VERSION v the path is <dir>/myweb-core-v-arm64-v8a.zip.zip, because
        // targetFileName already ends in .zip. upZip later extracts into this same directory.
        final String zipPath = fileDir + "/" + targetFileName + ".zip";
        final long startTime = System.currentTimeMillis();
        return KernelDownloader2.checkDownload(mDownloadUrl, mMd5, zipPath, new KernelDownloadListener() {
            @Override
            public void onSuccess() {
                try{
                    // The stored path and version are read before extraction and published through
                    // MRDefaultUCSetup's static fields just before super.init. Either one may be
                    // null if it was never written.
                    APSharedPreferences prefs = SharedPreferencesManager.getInstance(RVProxy.get(RVEnvironmentService.class).getApplicationContext(), "h5_kernelLocalUpdatePath");
                    String localPath = prefs.getString("path", null);
                    String localVersion = prefs.getString("version", null);
                    File sourceFile = new File(zipPath);
                    final long unzipStart = System.currentTimeMillis();
                    boolean success =  upZip(sourceFile);
                    final long unzipEnd = System.currentTimeMillis();
                    final long unzipCost = unzipEnd - unzipStart;
                    if (!success) {
                        //解压失败
                        if (setupCallback != null) {
                            // An unzip failure reaches the caller with code "-5". On this path the
                            // archive stays on disk and clearLocalPath is not called.
                            setupCallback.onFailed(new IOException("unzip failed"), "-5");
                        }
                        return;
                    }
                    // The archive is removed only after every entry was extracted; the result of
                    // delete is ignored.
                    sourceFile.delete();

                    Log.i(TAG, " unzip onSuccess: " + sourceFile.getAbsolutePath());
                    MRDefaultUCSetup.sInitUcFromSdcardPath = localPath;
                    MRDefaultUCSetup.sUnzipLocalUpdateVersion = localVersion;
                    // The qualified MRDynamicUCSetup.super is needed because this runs inside the
                    // anonymous listener, where plain super would refer to the listener's own
                    // superclass.
                    MRDynamicUCSetup.super.init(callBackInRpc, bundle, new MRUCSetupProxy.SetupCallback() {

                        @Override
                        public void onFailed(Throwable throwable, String s) {
                            // The stored local path is cleared whether this init succeeds or
                            // fails.
                            KernelDownloader2.clearLocalPath();
                            if (setupCallback != null) {
                                setupCallback.onFailed(throwable, s);
                            }
                        }

                        @Override
                        public void onSuccess(String s) {
                            long initEnd = System.currentTimeMillis();
                            // Worked timing: start 0, unzipStart 3000, unzipEnd 3500 and initEnd
                            // 4200 log all=4200 downloadCost=3000 unzipCost=500 initCost=700.
                            // downloadCost also includes the preference reads.
                            RVLogger.d(TAG, "init Core cost: all=" + (initEnd-startTime) + " downloadCost=" + (unzipStart - startTime) + " unzipCost=" + unzipCost + " initCost=" + (initEnd - unzipEnd));
                            try {
                                H5Flag.ucReady = true;
                            } catch (Throwable t) {

                            }
                            KernelDownloader2.clearLocalPath();
                            if (setupCallback != null) {
                                setupCallback.onSuccess(s);
                            }
                        }
                    });
                    return;
                }catch (Throwable t){
                    // Reached for any Throwable in this block, including the SecurityException
                    // that upZip throws for an entry outside its directory. The caller then sees
                    // "initUC excetpion".
                    KernelDownloader2.clearLocalPath();
                    RVLogger.w(TAG, "", t);
                    if (setupCallback != null) {
                        setupCallback.onFailed(t, "initUC excetpion");
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                if (setupCallback != null) {
                    // No cause is passed, and the message joins code and text, so code 3 with
                    // "timeout" becomes "3_timeout".
                    setupCallback.onFailed(null, errorCode + "_" + errorMsg);
                }
            }

        });
    }

    @Override
    public String getCoreZipFilePath(Context context) {
        return super.getCoreZipFilePath(context);
    }

    // --------------------------zip解压相关--------------------
    public static boolean upZip(File sourceFile) {
        InputStream is = null;
        OutputStream os = null;
        ZipFile zipFile = null;
        try {
            if(sourceFile == null || !sourceFile.exists()) {
                return false;
            }
            File parentFile = sourceFile.getParentFile();
            if(parentFile == null) {
                return false;
            }

            zipFile = new ZipFile(sourceFile);
            for (Enumeration entries = zipFile.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String zipEntryName = entry.getName();
                // ZipPath Traversal Vulnerability
                File targetFile = new File(parentFile, zipEntryName);
                // Appending the separator makes a sibling such as app_plugins_libX fail the prefix
                // test. An entry such as ../x resolves outside the directory and throws before
                // anything is written.
                if(!targetFile.getCanonicalPath().startsWith(parentFile.getCanonicalPath()+File.separator)) {
                    throw new SecurityException("Invalid entry name: " + zipEntryName);
                }
                //如果是文件夹，就创建个文件夹
                if (entry.isDirectory()) {
                    // Recomputes the same path as targetFile above; mkdirs also creates any
                    // missing parents.
                    targetFile = new File(sourceFile.getParentFile(), zipEntryName);
                    if(!targetFile.exists()) {
                        targetFile.mkdirs();
                    }
                } else {
                    // 已解压过的文件不再重复解压
                    if (targetFile.exists()) {
                        continue;
                    }
                    // 可能存在之前同名解压文件，影响下次解压, 先写文件
                    File targetTemFile = new File(sourceFile.getParentFile(), zipEntryName + "_tem");
                    if(targetTemFile.exists()) {
                        RVLogger.d(TAG, "tempFile exist, need delete: " + zipEntryName);
                        targetTemFile.delete();
                    }
                    //写文件
                    try {
                        is = zipFile.getInputStream(entry);
                        os = new BufferedOutputStream(new FileOutputStream(targetTemFile));
                        byte buffer[] = new byte[1024];
                        int readLen = 0;
                        // read returns -1 at end of stream; the loop also stops on a read of 0.
                        while ((readLen = is.read(buffer)) > 0) {
                            os.write(buffer, 0, readLen);
                        }

                        // Closed here so the buffered bytes are flushed before the rename; the
                        // second close in finally is caught and ignored.
                        os.close();
                        RVLogger.d(TAG, "tempFile rename: " + zipEntryName);
                        targetTemFile.renameTo(targetFile);
                    } catch (IOException e) {
                        RVLogger.w(TAG, "unzip core failed", e);
                        return false;
                    } finally {
                        if (is != null) {
                            try {
                                is.close();
                            } catch (Throwable e) {
                            }
                        }
                        if (os != null) {
                            try {
                                os.close();
                            } catch (Throwable e) {
                            }
                        }
                    }
                }
            }
            return true;
        } catch (IOException e) {
            RVLogger.w(TAG, "unzip core failed", e);
            return false;
        } finally {
            // The ZipFile is closed on every exit, including early false returns and a thrown
            // SecurityException.
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (Throwable e) {
                }
            }
        }
    }
}
