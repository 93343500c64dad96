/*
 * Turns split-download requests into batched file downloads run by a GroupTaskDownloader. Each
 * start call drops requests with local URL schemes and packs the rest into parallel arrays of
 * directories, URLs and file names. It also builds a URL-to-file-name map that a per-batch
 * ComponentDownloadListener shares and drains as tasks end. The listener reports the first
 * error-type end once, or calls d() once the map is empty. If every request was dropped, d() is
 * called at once and nothing is queued.
 */
package com.cytavel.component.dynamic;

import android.content.Context;

import com.cytavel.component.dynamic.state.GroupTaskDownloader;
import com.cytavel.filedownload.library_filedownload.FileDownLoadManager;
import com.cytavel.filedownload.library_filedownload.listener.HBDownloadTaskListener1;
import com.cytavel.okdownload.DownloadTask;
import com.cytavel.okdownload.core.cause.EndCause;
import com.cytavel.okdownload.core.cause.ResumeFailedCause;
import com.cytavel.okdownload.core.listener.assist.Listener1Assist;
import com.iqiyi.android.qigsaw.core.splitdownload.DownloadRequest;
import com.iqiyi.android.qigsaw.core.splitdownload.Downloader;
import com.iqiyi.android.qigsaw.core.splitdownload.b_2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ComponentDownloader implements Downloader {

    /**
     * One GroupTaskDownloader is created per instance and serves every batch this downloader
     * starts.
     */
    private GroupTaskDownloader downloader;

    private static final String TAG = "ComponentDownloader";

    public ComponentDownloader(){
        downloader = new GroupTaskDownloader();
    }

    /**
     * One instance is made per batch, so its finished flag and map cover only that batch's tasks.
     */
    class ComponentDownloadListener extends HBDownloadTaskListener1 {

        b_2 callback;

        /**
         * Holds the URLs still pending in the batch; an empty map means every non-canceled task
         * has ended.
         */
        HashMap<String, String> urlToFileName;

        // set once the callback has been told of completion or failure
        boolean finished = false;

        public ComponentDownloadListener(b_2 downloadCallback, HashMap<String, String> setMap) {
            callback = downloadCallback;
            urlToFileName = setMap;
        }

        @Override
        public void taskStart(DownloadTask task, Listener1Assist.Listener1Model model) {
            com.iqiyi.android.qigsaw.core.splitload.track.b_2.a(TAG, "mDownloadListener taskStart:......" + task.getUrl());
            if (callback != null) {
                callback.a();
            }
        }

        @Override
        public void fetchStart(DownloadTask task, int blockIndex, long contentLength, long realCouse) {

        }

        @Override
        public void fetchProgress(DownloadTask task, long increaseLength, long allLength) {
            com.iqiyi.android.qigsaw.core.splitload.track.b_2.a(TAG, "mDownloadListener fetchProgress:......" + increaseLength);
            if (callback != null) {
                callback.a(increaseLength);
            }
        }

        @Override
        public void resumeFailed(DownloadTask task, ResumeFailedCause cause) {

        }

        /**
         * Example with two URLs: the first ends COMPLETED, so it is removed and one entry is left,
         * with no call. When the second completes, the map is empty and d() is called. If the
         * first had ended with ERROR, a(ordinal) would run, finished would be set, and the later
         * d() would be suppressed.
         */
        @Override
        public void taskEnd(DownloadTask task, EndCause cause, Exception realCouse, Listener1Assist.Listener1Model model) {
            String error = "";
            if (realCouse != null) {
                error = "EndCause=" + cause + "realCause=" + realCouse.getMessage();
            }
            com.iqiyi.android.qigsaw.core.splitload.track.b_2.a(TAG, "mDownloadListener taskEnd:......" + urlToFileName.get(task.getUrl()) + "----" + error);
            // Canceled tasks stay in the map, so a batch with a canceled task never empties here
            // and this listener never calls d() for it.
            if (!cause.equals(EndCause.CANCELED)) {
                urlToFileName.remove(task.getUrl());
            }

            if (cause.equals(EndCause.ERROR) ||
                    cause.equals(EndCause.FILE_BUSY)
                    || cause.equals(EndCause.SAME_TASK_BUSY)
                    || cause.equals(EndCause.PRE_ALLOCATE_FAILED)) {
                // The finished guard means only the first error-type end is reported, and only
                // then is the listener removed from that task.
                if (callback != null && !finished) {
                    callback.a(cause.ordinal());
                    FileDownLoadManager.Companion.get().autoRemoveListenerByTask(task, true);
                    finished = true;
                }
            }
            if (callback != null && urlToFileName.isEmpty() && !finished) {
                callback.d();
                finished = true;
            }

        }
    }


    /**
     * Ignores units and returns true without touching any task.
     */
    public boolean cancelDownloadSync(int units) {
        return true;
    }

    @Override
    public void deferredDownload(int units, List<DownloadRequest> requests, b_2 downloadCallback, boolean downloadOnlyWifi) {
        String[] fileName = null;
        String[] filePath = null;
        String[] listener = null;
        fileName = new String[requests.size()];
        filePath = new String[requests.size()];
        listener = new String[requests.size()];
        HashMap<String, String> map = new HashMap<>();

        int i = 0;
        for (DownloadRequest request : requests) {
            if (i == requests.size()) {
                break;
            }

            if (request.getUrl().startsWith("assets") || request.getUrl().startsWith("native://")) {
                continue;
            }
            filePath[i] = request.getFileDir();
            fileName[i] = request.getFileName();
            listener[i] = request.getUrl();
            // A repeated URL keeps one map entry holding the last file name, so the first task end
            // for that URL removes it.
            map.put(request.getUrl(), request.getFileName());
            i++;
        }
        // Because packing starts at index 0, a null first URL means every request was skipped.
        if (listener[0] == null) {
            downloadCallback.d();
            return;
        }
        com.iqiyi.android.qigsaw.core.splitload.track.b_2.a(TAG, "mDownloadListener begin:......");
        downloader.enqueue(filePath, listener, fileName, new ComponentDownloadListener(downloadCallback, map));

    }


    @Override
    public void startDownload(int units, List<DownloadRequest> requests, b_2 downloadCallback, Context context) {
        String[] fileName = null;
        String[] filePath = null;
        String[] listener = null;
        fileName = new String[requests.size()];
        filePath = new String[requests.size()];
        listener = new String[requests.size()];
        // Module names are collected only to choose between startNow and enqueue below.
        Set<String> moduleSet = new HashSet<String>();
        HashMap<String, String> map = new HashMap<>();
        int i = 0;
        for (DownloadRequest request : requests) {
            if (i == requests.size()) {
                break;
            }
            if (request.getUrl().startsWith("assets://")) {
                continue;
            }
            if (request.getUrl().startsWith("native://")) {
                continue;
            }
            filePath[i] = request.getFileDir();
            fileName[i] = request.getFileName();
            listener[i] = request.getUrl();
            moduleSet.add(request.getModuleName());
            i++;
            map.put(request.getUrl(), request.getFileName());
        }
        if (listener[0] == null) {
            downloadCallback.d();
            return;
        }
        // A batch containing any wbcloud_ocr request starts immediately instead of being queued.
        if (moduleSet.contains("wbcloud_ocr")) {
            com.iqiyi.android.qigsaw.core.splitload.track.b_2.a(TAG, "mDownloadListener startTaskNow begin:......");
            downloader.startNow(filePath, listener, fileName, new ComponentDownloadListener(downloadCallback, map));
        } else {
            com.iqiyi.android.qigsaw.core.splitload.track.b_2.a(TAG, "mDownloadListener enqueueTaskParallel begin:......");
            downloader.enqueue(filePath, listener, fileName, new ComponentDownloadListener(downloadCallback, map));
        }
    }

    @Override
    public boolean isDeferredDownloadOnlyWhenUsingWifiData() {
        return true;
    }

    @Override
    public long getDownloadSizeThresholdWhenUsingMobileData() {
        // 10 × 1024 × 1024 = 10,485,760 bytes.
        return 10 * 1024 * 1024;
    }

    @Override
    public long calculateDownloadSize(List<DownloadRequest> requests, long totalDownloadSize) {
        // Adds nothing per request and returns the given total unchanged.
        return totalDownloadSize;
    }

}
