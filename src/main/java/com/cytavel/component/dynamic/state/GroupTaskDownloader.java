/*
 * Thin wrapper over the FileDownLoadManager singleton. enqueue adds the url, name and path arrays
 * to its task queue, while startNow asks it to start those downloads at once. Both pass the
 * listener through unchanged, so progress and results reach the caller only through that listener.
 */
package com.cytavel.component.dynamic.state;

import com.cytavel.filedownload.library_filedownload.FileDownLoadManager;
import com.cytavel.filedownload.library_filedownload.listener.HBDownloadTaskListener1;

/**
 * 分组下载任务
 */

public class GroupTaskDownloader {

    private static final String TAG = "GroupTaskDownloader";

    public void registerCallback(DownloadCallback callback) {

    }

    public void enqueue(String[] urlArr, String[] nameArr, String[] distancePaths, HBDownloadTaskListener1 cytavelFileDownloadTaskListener1) {
        FileDownLoadManager.Companion.get().enqueueTaskQueue(urlArr, nameArr, distancePaths, cytavelFileDownloadTaskListener1);
    }

    public void startNow(String[] urlArr, String[] nameArr, String[] distancePaths, HBDownloadTaskListener1 cytavelFileDownloadTaskListener1) {
        FileDownLoadManager.Companion.get().startDownloadTaskNow(urlArr, nameArr, distancePaths, cytavelFileDownloadTaskListener1);
    }
}
