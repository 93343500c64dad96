package com.cytavel.component.dynamic.state;

/**
 * 下载状态回调
 */

public interface DownloadCallback {

    /**
     * Called when a download starts, before any progress or size is reported.
     */
    void onStart();

    /**
     * Progress as an int; the caller that reports it sets the scale.
     */
    void onProgress(int i);

    /**
     * 下载文件总大小
     *
     * @param totalKb 总kb大小
     */
    void onTotalSize(long totalKb);

    /**
     * 下载完成
     */
    void onSuccess();

    /**
     * 下载失败
     */
    void onFailure();

}
