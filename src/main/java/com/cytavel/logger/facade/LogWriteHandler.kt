/*
 * Performs every file write and manifest update on the LogCore handler thread, one message at a
 * time. Each message first lets LogCore resolve the log directory. Write messages append a
 * timestamped line to the tag's file, either by plain appends or through MmapLogRegistry, and
 * rotate to a new file at the size limit. Both kinds of message may rewrite the manifest.
 */
package com.cytavel.logger.facade

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import com.cytavel.logger.output.MmapLogRegistry
import java.io.File
import java.util.Date

class LogWriteHandler(looper: Looper, private val logCore: LogCore) : Handler(looper) {
    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        try {
            if (logCore.getLogDir() == null) {
                logCore.resolveLogDir()
            }
            val logDir = logCore.getLogDir()

            val format = LogCore.getFullDateFormat()
            when (msg.what) {
                LogCore.WHAT_WRITE_LOG -> {
                    // Without a directory the message is discarded, not retried.
                    if (logDir == null) return
                    val now = System.currentTimeMillis()
                    val logItem = msg.obj as LogCore.LogItem
                    val logLine = format.format(Date(now)) + " -> " + logItem.getMessage() + "\n"

                    if (logCore.getWriteMode() == LogCore.MODE_NORMAL) {
                        // 常规写入模式
                        Log.d(LogCore.TAG, "normal output")

                        var logFile = logCore.getLogFile(logItem.getTag())
                        // 暂不考虑字符集问题
                        val contentLength = logFile.length() + logLine.length * 2

                        if (logFile.exists() && contentLength >= LogCore.MAX_FILE_SIZE) {
                            Log.d(LogCore.TAG, "normal - reach max file, gen new log file")
                            logFile = logCore.getLogFile(logItem.getTag(), forceNew = true)
                        }

                        logFile.appendText(logLine)

                    } else {
                        // mmap 写入模式
                        Log.d(LogCore.TAG, "mmap output")
                        var mmapLogFile = logCore.getLogFile(logItem.getTag())

                        val registry = MmapLogRegistry.INSTANCE
                        // Positioning only happens when no stream is open for this path; an open
                        // stream keeps its own position.
                        if (!registry.isOpen(mmapLogFile.path)) {
                            var offset = registry.getContentOffset(mmapLogFile.path)
                            Log.d(LogCore.TAG, "getLogFileContentOffset ${mmapLogFile.path}, offset = $offset")
                            if (offset == -1L) {
                                // 没有索引，取文件写入位置 eof
                                offset = mmapLogFile.length()
                            }

                            if (registry.exceedsSectionLimit(mmapLogFile.path, offset, logLine)) {
                                // 超出挂载区域，更换新文件
                                Log.d(LogCore.TAG, "normal - reach max file, gen new log file")
                                mmapLogFile = logCore.getLogFile(logItem.getTag(), forceNew = true)
                                offset = 0L
                            }

                            registry.openStream(mmapLogFile.path, offset)
                        }

                        val statusCode = registry.appendLog(mmapLogFile.path, logLine)
                        // On status 3 the append is repeated once, on a new file opened at offset
                        // 0.
                        if (statusCode == 3) {
                            // 超出最大挂载区域，需要关闭、解挂
                            Log.d(LogCore.TAG, "mmap - reach max file, gen new log file")
                            registry.closeStream(mmapLogFile.path)

                            // 文件更换
                            mmapLogFile = logCore.getLogFile(logItem.getTag(), true)
                            registry.openStream(mmapLogFile.path, 0L)
                            registry.appendLog(mmapLogFile.path, logLine)
                        }
                    }

                    // 距上次同步超过 5min 时保存 manifest
                    val fileDir = File(logDir)
                    // Later writes refresh the manifest only once five minutes have passed since
                    // the last sync.
                    if (now - logCore.getLastSyncTime() > LogCore.SYNC_INTERVAL_MS) {
                        logCore.setLastSyncTime(now)
                        logCore.writeManifest(fileDir)
                    }

                }
                LogCore.WHAT_SYNC -> {
                    if (logDir == null) {
                        return
                    }
                    // Updating lastSyncTime here also delays the next write-triggered manifest by
                    // five minutes.
                    logCore.setLastSyncTime(System.currentTimeMillis())
                    logCore.writeManifest(File(logDir))
                }
            }
        } catch (throwable: Throwable) {
            // Catching every throwable keeps the looper thread running, but the failed message is
            // lost.
            throwable.printStackTrace()
        }
    }
}
