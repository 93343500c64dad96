/*
 * Sets up the UC kernel for Mriver, downloading it first when it is not installed. The constructor
 * keeps the download URL and MD5. If a kernel is installed, init calls the inherited setup at
 * once. Otherwise it asks KernelDownloader to fetch the kernel and, on success, points the
 * inherited static path and version fields at the downloaded copy before running the same setup.
 * Both routes set H5Flag.ucReady on success and forward results to the caller's callback.
 */
package com.mpaas.uc.dynamic.mriver;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alipay.android.phone.mobilesdk.storage.sp.APSharedPreferences;
import com.alipay.android.phone.mobilesdk.storage.sp.SharedPreferencesManager;
import com.alipay.mobile.h5container.api.H5Flag;
import com.mpaas.mriver.uc.MRDefaultUCSetup;
import com.mpaas.mriver.uc.MRUCSetupProxy;
import com.mpaas.uc.dynamic.mriver.download.KernelDownloadCallback;
import com.mpaas.uc.dynamic.mriver.download.KernelDownloader;

/**
 * mriver的安装器 代理类
 *
 */
public class MRDynamicUCSetup extends MRDefaultUCSetup {

    private static final String TAG = "MRDynamicUCSetup";
    /**
     * Used only by the download branch of init.
     */
    private String mDownloadUrl;
    private String mMd5;

    public MRDynamicUCSetup(String downloadUrl, String md5){
        this.mDownloadUrl = downloadUrl;
        this.mMd5 = md5;
    }

    /**
     * Only delegates; the override adds no behaviour.
     */
    @Override
    public String getCoreZipFilePath(Context context) {
        return super.getCoreZipFilePath(context);
    }

    @Override
    public boolean init(final boolean enableHA, final Bundle startParams, final MRUCSetupProxy.SetupCallback callback) {
        RVLogger.d(TAG, "init start");
        // If super.init throws here, the caller gets onFailed and this method returns false
        // without taking the download path below.
        if(hasInstalled()){//有安装过 直接初始化
            RVLogger.d(TAG, "has installed, init directly");
            try {
                // Wraps the caller's callback so that a successful setup also marks H5Flag ready;
                // a null callback is allowed.
                super.init(enableHA, startParams, new MRUCSetupProxy.SetupCallback() {
                    @Override
                    public void onFailed(Throwable throwable, String s) {
                        RVLogger.w(TAG, "init failed: " + s, throwable);
                        if(callback != null){
                            callback.onFailed(throwable, s);
                        }
                    }

                    @Override
                    public void onSuccess(String oldPath, String coreZipFilePath) {
                        RVLogger.d(TAG, "init success");
                        // Any Throwable while setting the flag is swallowed, so success still
                        // reaches the caller.
                        try {
                            H5Flag.ucReady = true;
                        } catch (Throwable t) {
                            //no impl
                        }
                        if(callback != null){
                            callback.onSuccess(oldPath, coreZipFilePath);
                        }
                    }
                });
                return true;
            } catch (Throwable e) {
                RVLogger.w(TAG, "", e);
                if(callback != null){
                    callback.onFailed(e, "check installed failed");
                }
                return false;
            }
        }

        //未安装 下载内核
        RVLogger.w(TAG, "checkDownload: " + mDownloadUrl + " " + mMd5);
        // The return value is whatever checkDownload reports; the caller's result arrives later
        // through the callback.
        return KernelDownloader.checkDownload(mDownloadUrl, mMd5, new KernelDownloadCallback() {
            @Override
            public void onFailed(int code, String msg) {
                if(callback != null){
                    // Download failures carry no Throwable; code 3 with msg "x" becomes "3_x".
                    String errMsg = code + "_" + msg;
                    callback.onFailed(null, errMsg);
                }
            }

            @Override
            public void onSuccess() {
                //下载成功 初始化
                try{
                    Context context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
                    // The downloaded kernel's path and version are read from this preference
                    // store; either is null if absent.
                    APSharedPreferences prefs = SharedPreferencesManager.getInstance(context, "h5_kernelLocalUpdatePath");
                    String path = prefs.getString("path", null);
                    String version = prefs.getString("version", null);

                    // Assigned before the inherited init runs, so these fields already hold the
                    // downloaded location when it starts.
                    sInitUcFromSdcardPath = path;
                    sUnzipLocalUpdateVersion = version;

                    // A qualified super is needed here, because plain super inside the anonymous
                    // class would refer to the anonymous class's own superclass.
                    MRDynamicUCSetup.super.init(enableHA, startParams, new MRUCSetupProxy.SetupCallback() {
                        @Override
                        public void onFailed(Throwable throwable, String s) {
                            // Each outcome after a finished download clears the downloader state:
                            // failure, success, and an exception while starting init.
                            KernelDownloader.clearDownloadState();
                            if(callback != null){
                                callback.onFailed(throwable, s);
                            }
                        }

                        @Override
                        public void onSuccess(String oldPath, String coreZipFilePath) {
                            try{
                                H5Flag.ucReady = true;
                            } catch (Throwable t) {
                                //no impl
                            }
                            KernelDownloader.clearDownloadState();
                            if(callback != null){
                                callback.onSuccess(oldPath, coreZipFilePath);
                            }
                        }
                    });
                }catch (Throwable e){
                    KernelDownloader.clearDownloadState();
                    RVLogger.w(TAG, "", e);
                    if(callback != null){
                        callback.onFailed(e, "initUC excetpion");
                    }
                }
            }
        });
    }
}
