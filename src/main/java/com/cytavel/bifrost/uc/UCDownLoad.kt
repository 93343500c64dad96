/*
 * Downloads the UC core zip for the device ABI, checks its MD5, unzips it into the UC directory
 * and reports through a LoadCallback. downloadUC stores the callback and, given an Activity,
 * starts an immediate download that posts percent progress on the UI thread; without one it
 * enqueues a background task. Both routes end in finishTask. The isNowDownload flag makes the
 * queued listener stand down once an immediate download has been started on this object.
 */
package com.cytavel.bifrost.uc

import android.app.Activity
import android.util.Log
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.ZipUtils
import com.cytavel.filedownload.library_filedownload.FileDownLoadManager
import com.cytavel.filedownload.library_filedownload.listener.HBDownloadTaskListener1
import com.cytavel.filedownload.library_filedownload.queue.DownloadTaskQueueController
import com.cytavel.filedownload.library_filedownload.utils.DownloadQueueUtils
import com.cytavel.okdownload.DownloadTask
import com.cytavel.okdownload.core.cause.EndCause
import com.cytavel.okdownload.core.cause.ResumeFailedCause
import com.cytavel.okdownload.core.listener.assist.Listener1Assist
import org.jetbrains.anko.runOnUiThread

class UCDownLoad {
    /**
     * Kept across calls and replaced only by downloadUC.
     */
    private var callback: UCSoLoader.LoadCallback? = null
    /**
     * Once set it is never cleared, so from then on the immediate listener is the one that reports
     * the result.
     */
    private var isNowDownload = false

    private val MPAAS_PLUGIN_LIB_DIR = "plugins_lib"
    /**
     * Fixed at construction; its soUrl is used by the immediate download and its md5 by every
     * checksum comparison.
     */
    private val abiInfo = UCSoInfo.getUCSoAbi()


    private fun downloadUCByNow(context: Activity, progressCallback: (Int) -> Unit){
        isNowDownload = true
        // A task already queued for the same URL has its listener removed before the immediate
        // task starts; together with isNowDownload this keeps the queued path from reporting.
        val downloadTaskByUrl = DownloadTaskQueueController.getDownloadTaskByUrl(abiInfo.soUrl)
        if (downloadTaskByUrl !=null){
            FileDownLoadManager.get().removeListener(downloadTaskByUrl)
        }
        FileDownLoadManager.get()
                .startDownloadTaskNow(DownloadQueueUtils.getParentPathDir(MPAAS_PLUGIN_LIB_DIR),
                        abiInfo.soUrl,
                        UCInstallUtils.getUcSoZipName(),
                        object : HBDownloadTaskListener1() {
                            override fun connected(task: DownloadTask, blockCount: Int, currentOffset: Long, totalLength: Long) {

                            }
                            override fun progress(task: DownloadTask, currentOffset: Long, totalLength: Long) {
                                Log.d("Bifrost_UCManager","progress Now currentOffset = $currentOffset totalLength = $totalLength")
                                val application = Utils.getApp()
                                application.runOnUiThread {
                                    // Percent done, e.g. 512 of 2048 bytes gives 512*100/2048 =
                                    // 25, posted to the main thread through the application
                                    // context.
                                    progressCallback.invoke((currentOffset * 100 / totalLength).toInt())
                                }

                            }
                            override fun taskStart(task: DownloadTask, model: Listener1Assist.Listener1Model) {
                                Log.d("Bifrost_UCManager","taskStart Now")
                            }
                            override fun retry(task: DownloadTask, cause: ResumeFailedCause) {

                            }
                            override fun taskEnd(task: DownloadTask, cause: EndCause, realCause: Exception?, model: Listener1Assist.Listener1Model) {
                                Log.d("Bifrost_UCManager","taskEnd Now")
                                Log.d("Bifrost_UCManager","taskEnd Now cause = $cause Thread = ${Thread.currentThread().name}")
                                // A cancelled task reports nothing, neither success nor failure.
                                if (cause == EndCause.CANCELED){
                                    return
                                }
                                finishTask(task,cause)
                            }

                        }, false)

    }

    private fun downloadUCByQueue(){
        val ucSoAbi = UCSoInfo.getUCSoAbi()
        Log.d("Bifrost_UCManager","downloadUCByQueue Thread = ${Thread.currentThread().name}")
        FileDownLoadManager.get()
                .enqueueTaskQueue(DownloadQueueUtils.getParentPathDir(MPAAS_PLUGIN_LIB_DIR),
                        ucSoAbi.soUrl,
                        UCInstallUtils.getUcSoZipName(),
                        object : HBDownloadTaskListener1() {
                            override fun connected(task: DownloadTask, blockCount: Int, currentOffset: Long, totalLength: Long) {

                            }
                            override fun progress(task: DownloadTask, currentOffset: Long, totalLength: Long) {
                                Log.d("Bifrost_UCManager","progress  currentOffset = $currentOffset totalLength = $totalLength")
                            }
                            override fun taskStart(task: DownloadTask, model: Listener1Assist.Listener1Model) {
                                Log.d("Bifrost_UCManager","taskStart Thread = ${Thread.currentThread().name}")
                            }
                            override fun retry(task: DownloadTask, cause: ResumeFailedCause) {

                            }
                            override fun taskEnd(task: DownloadTask, cause: EndCause, realCause: Exception?, model: Listener1Assist.Listener1Model) {
                                Log.d("Bifrost_UCManager","taskEnd Thread = ${Thread.currentThread().name}")
                                // After an immediate download has started, that listener reports
                                // instead, so this end is ignored whatever its cause.
                                if (isNowDownload){
                                    return
                                }
                                finishTask(task,cause)
                            }

                        }, false)
    }

    private fun finishTask(task: DownloadTask, cause: EndCause){
        val file = task.file
        // Only a completed download whose file exists is checked; any other end cause, including
        // errors, becomes HB_DOWNLOAD_FAIL.
        if (cause == EndCause.COMPLETED && file?.exists() == true) {
            val codeMd5 = FileUtils.getFileMD5ToString(file)
            // Lowercased before comparing, so abiInfo.md5 must be lowercase hex to match.
            val md5 = codeMd5.toLowerCase()
            Log.d("Bifrost_UCManager","taskEnd:md5 =  $md5 code md5 = ${abiInfo.md5}")
            if (md5 == abiInfo.md5) {
                try {
                    // An unzip exception is logged and reported as a failure.
                    ZipUtils.unzipFile(file.path, UCInstallUtils.getUCDownDirPath())
                    callback?.onLoadSuccess(md5)
                } catch (e: Exception) {
                    e.printStackTrace()
                    callback?.onLoadFail(UCCode.HB_DOWNLOAD_FAIL)
                }
            } else {//md5失败
                callback?.onLoadFail(UCCode.HB_DOWNLOAD_FAIL)
            }

            // The zip is deleted after a completed download whether or not the checksum matched,
            // but kept when the download did not complete.
            task.file?.delete()
        } else { //下载失败，或者文件不存在

            callback?.onLoadFail(UCCode.HB_DOWNLOAD_FAIL)
        }
    }

    /**
     * Activity presence picks the route: non-null downloads immediately with progress updates,
     * null enqueues without them.
     */
    fun downloadUC(
            downLoadCallback: UCSoLoader.LoadCallback,
            context: Activity?,
            progressCallback: (Int) -> Unit
    ) {
        Log.d("Bifrost_UCManager","loadUCByDownload")
        callback = downLoadCallback
        if (context != null){
            downloadUCByNow(context, progressCallback)
        }else{
            downloadUCByQueue()
        }


    }
    /**
     * Forces the immediate route and sets isNowDownload, which silences the queued listener;
     * results go to the callback stored by an earlier downloadUC call.
     */
    fun startNow(context: Activity, progressCallback: (Int) -> Unit){
        downloadUCByNow(context, progressCallback)
    }

}
