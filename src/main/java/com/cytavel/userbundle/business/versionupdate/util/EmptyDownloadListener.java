package com.cytavel.userbundle.business.versionupdate.util;

import com.cytavel.userbundle.business.versionupdate.download.ApkDownloadTask;

import java.io.File;

/**
 * No-op listener for callers that start a download without tracking its progress or result.
 */
public class EmptyDownloadListener implements ApkDownloadTask.DownloadListener2 {

    @Override
    public void onDownloadStart() {

    }

    @Override
    public void onProgress(int currentBytes, int totalBytes, int accumulativeNetFlow) {

    }

    @Override
    public void onDownloadComplete(File file) {

    }

}
