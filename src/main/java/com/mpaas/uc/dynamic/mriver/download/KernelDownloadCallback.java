package com.mpaas.uc.dynamic.mriver.download;

/**
 * 内核包下载回调
 * Callback of uc.so downloads.
 */
public interface KernelDownloadCallback {

    //下载成功
    void onSuccess();

    //下载失败
    void onFailed(int errorCode, String errorMsg);

}
