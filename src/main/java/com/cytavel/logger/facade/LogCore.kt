/*
 * Holds the state for file logging and hands writes to a single background thread. enqueueLog
 * posts each tag and message to a LogWriteHandler on a lazily started HandlerThread. That handler
 * calls back into getLogFile, getWriteMode and writeManifest. Files sit in a TAG subfolder of the
 * app's external files directory and are named tag.millis. latestStamps lets writes keep appending
 * to one file until a rotation asks for a new one. init must supply a context before resolveLogDir
 * can find a directory.
 */
package com.cytavel.logger.facade

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.text.TextUtils
import android.util.Log
import com.cytavel.logger.helper.LogSwitches
import com.cytavel.logger.lifecycle.RequestTracker
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

class LogCore {
    companion object {
        private val instance = LogCore()
        const val TAG = "hellolog"

        // 日志文件容量上限，约等于5M
        const val MAX_FILE_SIZE = 5 * 1024 * 1024

        // 最大单条日志长度，约等于96k
        const val MAX_MESSAGE_SIZE = 96 * 1024

        private const val MANIFEST_FILE_NAME = "index.manifest"

        // 日志删除策略，保存近一周日志
        private const val ONE_WEEK_MILLIS = 7 * 24 * 60 * 60 * 1000L
        private const val ONE_DAY_MILLIS = 24 * 60 * 60 * 1000L

        private const val ONE_HOUR_MILLIS = 60 * 60 * 1000L
        private const val ONE_MINUTE_MILLIS = 60 * 1000L
        private const val ONE_SECOND_MILLIS = 1000L

        const val WHAT_WRITE_LOG = 1
        const val WHAT_SYNC = 2
        /**
         * Writes trigger writeManifest at most this often, while WHAT_SYNC forces one regardless.
         */
        const val SYNC_INTERVAL_MS = 5 * 60 * 1000L
        const val MODE_NORMAL = "normal"
        const val MODE_MMAP = "mmap"

        private val fullDateFormat = SimpleDateFormat("yyyy-MM-dd/HH:mm:ss")

        private val dayFormat = SimpleDateFormat("MMdd")

        private val timeFormat = SimpleDateFormat("HH:mm:ss")

        fun getInstance(): LogCore = instance

        fun getFullDateFormat(): SimpleDateFormat = fullDateFormat

        fun getDayFormat(): SimpleDateFormat = dayFormat

        fun getTimeFormat(): SimpleDateFormat = timeFormat

    }

    /**
     * Because this starts at 0, the first written log line always triggers a manifest.
     */
    private var lastSyncTime = 0L

    private var lastSwitchTime = 0L

    private var logDir: String? = null

    private var appContext: Context? = null

    private var filesScanned = false

    /**
     * Maps each tag to its newest file stamp. It is filled from the directory on the first
     * getLogFile call and updated whenever a new file is created.
     */
    private val latestStamps = HashMap<String, Long>()

    private var writeMode = MODE_NORMAL

    @Volatile
    private var handler: Handler? = null

    private var handlerThread: HandlerThread? = null

    /**
     * Uses double-checked locking on the volatile handler, so only the first caller starts the
     * thread. Later calls return the existing handler, including one installed through setHandler.
     */
    private fun ensureHandler(): Handler? {
        if (handler == null) {
            synchronized(this) {
                if (handler == null) {
                    handlerThread = HandlerThread(TAG)
                    handlerThread?.run {
                        start()
                        handler = LogWriteHandler(looper, this@LogCore)
                    }
                }
            }
        }

        return handler
    }

    /**
     * Keeps the highest numeric suffix for each tag. For example, files net.100 and net.200 give
     * net -> 200. The scan ignores the manifest, names without a dot after the first character,
     * and non-numeric suffixes. logDir must already be set.
     */
    private fun loadLatestStamps() {
        File(logDir!!).list()?.forEach { file ->
            if (file != MANIFEST_FILE_NAME) {
                val i = file.lastIndexOf(".")
                if (i > 0) {
                    val name = file.substring(0, i)
                    val time = file.substring(i + 1).toLongOrNull()
                    if (time != null) {
                        val stamp = latestStamps[name]
                        if (stamp == null || time.compareTo(stamp) > 0) {
                            latestStamps[name] = time
                        }
                    }
                }
            }
        }
    }

    /**
     * For a new tag, or with forceNew, the stamp becomes the current time, so later calls for that
     * tag go to the new file. The file is created on disk if it is missing.
     */
    fun getLogFile(tag: String, forceNew: Boolean = false): File {
        if (!filesScanned) {
            loadLatestStamps()
            filesScanned = true
        }

        var stamp = latestStamps[tag]
        if (stamp == null || forceNew) {
            stamp = System.currentTimeMillis()
            latestStamps[tag] = stamp
        }

        val file = File(logDir, "$tag.$stamp")
        if (!file.exists()) {
            file.createNewFile()
        }

        return file
    }

    /**
     * Orders files by the number after their last dot, counting a missing or non-numeric suffix as
     * 0. As a side effect it stores each parsed stamp in the map, keyed by full file name, and
     * writeManifest reads the create column from that map.
     */
    internal class FileTimeComparator(private val stamps: HashMap<String, Long>) : Comparator<File> {
        override fun compare(o1: File, o2: File): Int {
            val n1 = o1.name
            var i = n1.lastIndexOf(".")
            var t1 = 0L
            if (i > 0) {
                t1 = n1.substring(i + 1).toLongOrNull() ?: 0L
            }
            stamps[n1] = t1
            val n2 = o2.name
            i = n2.lastIndexOf(".")
            var t2 = 0L
            if (i > 0) {
                t2 = n2.substring(i + 1).toLongOrNull() ?: 0L
            }
            stamps[n2] = t2
            return t1.compareTo(t2)
        }
    }

    class LogItem(private val tag: String = "", private val message: String = "") {
        fun getTag(): String {
            return tag
        }

        fun getMessage(): String {
            return message
        }
    }

    fun getLogDir(): String? {
        return logDir
    }

    fun setLastSyncTime(lastSyncTime: Long) {
        this.lastSyncTime = lastSyncTime
    }

    /**
     * Does nothing without a context. With one, it keeps the application context for resolveLogDir
     * and schedules WHAT_SYNC 10 seconds out, which also starts the handler thread.
     */
    fun init(context: Context?) {
        val userTravelEnable = LogSwitches.isNetworkLogUploadInTime
        Log.d(TAG, "HelloLogCore init, userTravelEnable = $userTravelEnable")
        if (context != null) {
            if (userTravelEnable) {
                RequestTracker.init(context)
            }

            appContext = context.applicationContext
            ensureHandler()?.sendEmptyMessageDelayed(WHAT_SYNC, 10 * 1000L)
        }
    }

    fun setHandler(handler: Handler?) {
        this.handler = handler
    }

    /**
     * Deletes files unmodified for seven days and rewrites index.manifest with each remaining
     * file's name, creation time, last modified time and size. logDir must be an existing
     * directory. With a single file no sort runs and its create field stays blank, as it does for
     * a stamp of 0.
     */
    fun writeManifest(logDir: File) {
        val builder = StringBuilder()

        val files = logDir.listFiles()
        val stamps = HashMap<String, Long>()
        val logFiles = ArrayList<File>()

        logFiles.addAll(files!!)
        if (logFiles.size > 1) {
            logFiles.sortWith(FileTimeComparator(stamps))
        }

        val time = System.currentTimeMillis() - ONE_WEEK_MILLIS
        for (file in logFiles) {
            if (file.name == MANIFEST_FILE_NAME) {
                continue
            }
            if (file.lastModified() < time) {
                file.delete()
                continue
            }

            var date = ""
            val stamp = stamps[file.name]

            if (stamp != null) {
                if (stamp > 0) {
                    date = fullDateFormat.format(Date(stamp))
                }
            }

            name(builder, file, date)
        }
        val manifest = File(logDir, MANIFEST_FILE_NAME)
        manifest.writeText(builder.toString())
    }

    private fun name(builder: StringBuilder, file: File, date: String) {
        builder.append(file.name)
            .append(" | ")
            .append("create:")
            .append(date)
            .append(" | ")
            .append("lastModified:")
            .append(fullDateFormat.format(Date(file.lastModified())))
            .append(" | ")
            .append("size:")
            .append(file.length())
            .append("\n")
    }

    fun setLogDir(logDir: String?) {
        this.logDir = logDir
    }

    /**
     * Drops empty tags or messages, and messages over MAX_MESSAGE_SIZE when counted at two bytes
     * per char. For example, 49,152 chars pass and 49,153 are dropped. Accepted items are written
     * on the handler thread in posting order.
     */
    fun enqueueLog(tag: String, message: String) {
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(message)) {
            return
        }
        if (message.length * 2 > MAX_MESSAGE_SIZE) {
            return
        }
        ensureHandler()?.let {
            val msg = Message.obtain(it)
            msg.what = WHAT_WRITE_LOG
            msg.obj = LogItem(tag, message)
            msg.sendToTarget()
        }
    }

    /**
     * Records the switch time even when mmap is false. It only ever moves the mode to mmap, so
     * passing false keeps the earlier mode.
     */
    fun switchWriteMode(mmap: Boolean) {
        lastSwitchTime = System.currentTimeMillis()
        if (mmap) {
            writeMode = MODE_MMAP
        }
    }

    fun getHandler(): Handler? {
        return handler
    }

    fun getLastSyncTime(): Long {
        return lastSyncTime
    }

    /**
     * Before any switch, lastSwitchTime is 0, so writeMode is returned directly.
     */
    fun getWriteMode(): String {
        // 切换写入方式后，暂停 30s
        return if (System.currentTimeMillis() - lastSwitchTime > 30 * 1000) {
            writeMode
        } else {
            MODE_NORMAL
        }
    }

    /**
     * Leaves logDir null when there is no context or no external files directory. The handler
     * retries this call on every message and drops messages until it succeeds.
     */
    fun resolveLogDir() {
        val cacheDir = appContext?.getExternalFilesDir(null)
        if (cacheDir == null || !cacheDir.exists()) {
            return
        }
        val dir = File(cacheDir, TAG)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        logDir = dir.path
    }

    fun forceSync() {
        Log.d(TAG, "force sync fetch log to file")
        RequestTracker.flush()
    }
}
