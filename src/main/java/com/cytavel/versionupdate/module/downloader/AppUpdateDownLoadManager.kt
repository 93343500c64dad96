package com.cytavel.versionupdate.module.downloader

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.cytavel.versionupdate.entity.UpdateInfo
import com.cytavel.versionupdate.init.InitDataHolder
import com.cytavel.versionupdate.listener.OnDownloadUpdateListener
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.FileOutputStream

/**
 * Downloads update packages into AppUpdateConfig.apkCacheDir, one at a time. A partly written
 * package is resumed with a Range request, and its progress is remembered so CACHE_DOWNLOAD can
 * reuse a finished one.
 */
object AppUpdateDownLoadManager {

    val downLoader: AppUpdateDownLoader by lazy { AppUpdateDownLoader() }

    class AppUpdateDownLoader {
        private val client = OkHttpClient()
        private val mainHandler = Handler(Looper.getMainLooper())
        @Volatile
        private var call: Call? = null

        private fun prefs() = InitDataHolder.context?.getSharedPreferences("app_update_download", Context.MODE_PRIVATE)

        private fun fileFor(info: UpdateInfo): File {
            val name = "update_" + (info.appVersion ?: info.url.hashCode().toString()) + ".apk"
            return File(InitDataHolder.appConfig.apkCacheDir, name)
        }

        fun getDownloadCache(info: UpdateInfo): DownLoadInfo? {
            val url = info.url ?: return null
            val file = fileFor(info)
            val total = prefs()?.getLong(url, -1L) ?: -1L
            if (total <= 0 || !file.exists()) return null
            return DownLoadInfo(url, file.path, file.length(), total)
        }

        fun startDownload(info: UpdateInfo, listener: OnDownloadUpdateListener) {
            val url = info.url
            if (url.isNullOrEmpty()) {
                listener.onDownloadFailed()
                return
            }
            cancelDownload()
            val file = fileFor(info)
            val done = if (file.exists()) file.length() else 0L
            val request = Request.Builder().url(url).apply { if (done > 0) header("Range", "bytes=$done-") }.build()
            val newCall = client.newCall(request)
            call = newCall
            listener.onStartDownload()
            Thread {
                try {
                    newCall.execute().use { response ->
                        val body = response.body()
                        if (!response.isSuccessful || body == null) throw java.io.IOException("HTTP " + response.code())
                        val append = response.code() == 206
                        val start = if (append) done else 0L
                        val total = start + body.contentLength()
                        prefs()?.edit()?.putLong(url, total)?.apply()
                        file.parentFile?.mkdirs()
                        var written = start
                        var lastProgress = -1
                        FileOutputStream(file, append).use { out ->
                            val buffer = ByteArray(8192)
                            val input = body.byteStream()
                            while (true) {
                                val read = input.read(buffer)
                                if (read < 0) break
                                out.write(buffer, 0, read)
                                written += read
                                val progress = if (total > 0) (written * 100 / total).toInt() else 0
                                if (progress != lastProgress) {
                                    lastProgress = progress
                                    mainHandler.post { listener.onProgress(progress) }
                                }
                            }
                        }
                        mainHandler.post { listener.onDownloadSuccess(file) }
                    }
                } catch (e: Exception) {
                    if (!newCall.isCanceled) mainHandler.post { listener.onDownloadFailed() }
                }
            }.start()
        }

        fun cancelDownload() {
            call?.cancel()
            call = null
        }
    }
}
