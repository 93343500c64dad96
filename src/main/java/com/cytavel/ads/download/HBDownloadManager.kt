/*
 * Downloads a file from a URL into a directory, and separately enqueues one-time WorkManager jobs.
 * downloadFile fetches the body through the shared download service. writeResponseBodyToDisk then
 * streams that body into a file named after the current time in milliseconds and renames it to the
 * requested name. Every failure on this path is logged and returned as false instead of being
 * thrown.
 */
package com.cytavel.ads.download

import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.cytavel.ads.dataservice.datafetcher.api.ServiceFactory
import com.cytavel.ads.ext.logd
import com.cytavel.ads.seeting.Setting
import com.cytavel.ads.utils.AdsUtil
import com.cytavel.ads.utils.FileUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.await

object HBDownloadManager {
    const val ADUNIT_ID = "adUnitId"
    private val TAG = "HBDownloadManager"
    /**
     * Holds the request built by the latest startWorker call; each call overwrites it.
     */
    var requestBuild: OneTimeWorkRequest? = null

    private suspend fun writeResponseBodyToDisk(
        body: ResponseBody,
        realFileName: String?,
        path: String?
    ): Boolean {
        // A null or empty directory fails at once, before the response body is read.
        if (path.isNullOrEmpty()) return false
        return withContext(Dispatchers.IO) {
            // 先写入临时文件，写完后再重命名为目标文件名
            val file = File(path, System.currentTimeMillis().toString())
            try {
                val inputStream = body.byteStream()
                // If the output file cannot be opened, the input stream is closed here because the
                // finally below does not cover this line yet; the rethrown error reaches the outer
                // catch and the method returns false.
                val outputStream: OutputStream = try { FileOutputStream(file) } catch (e: IOException) { inputStream.close(); throw e }
                try {
                    val fileReader = ByteArray(4096)
                    while (true) {
                        val read = inputStream.read(fileReader)
                        if (read == -1) {
                            break
                        }
                        outputStream.write(fileReader, 0, read)
                    }
                    outputStream.flush()
                    // The rename result becomes the method's result, and the finally still closes
                    // both streams afterwards.
                    return@withContext FileUtils.renameFile(file.path, File(path, realFileName).path)
                } catch (e: IOException) {
                    logd("IOException: ${e.message}")
                } finally {
                    inputStream.close()
                    outputStream.close()
                }
            } catch (e: IOException) {
                logd("IOException: ${e.message}")
            }
            return@withContext false
        }
    }


    suspend fun downloadFile(url: String?, fileName: String?, path: String? = Setting.PATH): Boolean {
        logd("开始下载广告 $url")
        return try {
            // Any exception from building the call or from await is caught below, so callers only
            // ever get a Boolean.
            val response = ServiceFactory.downloadService.downloadFileWithDynamicUrlSync(url)
            val body = response.await()
            val writeResult = writeResponseBodyToDisk(body, fileName, path)
            logd(if (writeResult) "下载成功" else "下载失败")
            writeResult
        } catch (e: Exception) {
            e.message?.let { logd(it) }
            false
        }
    }

    fun startWorker(data: Data?, workerClass: Class<out ListenableWorker>) {
        val builder = OneTimeWorkRequest.Builder(workerClass)
        data?.let {
            builder.setInputData(it)
        }
        requestBuild = builder.build()
        // Enqueued on the WorkManager instance for the application held by AdsUtil.
        WorkManager.getInstance(AdsUtil.app).enqueue(requestBuild!!)
    }
}
