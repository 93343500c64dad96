/*
 * Records microphone audio into segment files in an app cache folder and reports each session's
 * lifecycle to one listener. Start, stop, split and release queue their work on a single-thread
 * executor that owns the shared recorder, current task and recording flag. Listener callbacks are
 * posted to the main thread. When the recorder hits its maximum duration or file size, recording
 * rolls over to a new file with the next index under the same start timestamp. Errors release the
 * recorder, clear the task and send a numeric code to the listener, and starts and failures are
 * also tracked as analytics events.
 */
package com.cytavel.middle.securitycenter.audiorecord

import android.media.MediaRecorder
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import com.blankj.utilcode.util.Utils
import com.cytavel.hiubt.UbtTracker
import com.cytavel.middle.securitycenter.config.AudioConfigManager
import com.cytavel.middle.securitycenter.ubt.RecordUBT
import com.cytavel.middle.securitycenter.util.createFileInDir
import com.cytavel.middle.securitycenter.util.getOrCreateDir
import com.cytavel.publicbundle.logger.Logger
import java.io.File
import java.io.IOException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.json.JSONObject

/**
 * 音频录制器
 */
internal object AudioRecorder : MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener,
    CoroutineScope {

    /**
     * Single worker thread, so a split queued from a recorder callback runs strictly before or
     * after a queued stop, never alongside it.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * Every listener notification is posted through this handler and so runs on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private val scopeContext = Dispatchers.Main + SupervisorJob()

    private var recordListener: RecordListener? = null
    private var recorder: MediaRecorder? = null
    /**
     * Atomic so isRecording() can be read from any thread; it is set only after start() returns
     * and is cleared in releaseRecorder.
     */
    private val recording = AtomicBoolean(false)

    /**
     * Null while idle; releaseRecorder clears it, so any stop, error or release ends the session.
     */
    private var currentTask: RecordTask? = null

    const val POLL_INTERVAL_MS = 100L
    private const val AUDIO_DIR_NAME = "sc_audio"
    const val FILE_EXTENSION = ".m4a"

    override val coroutineContext: CoroutineContext
        get() = scopeContext

    /**
     * Does nothing if already recording. Otherwise builds a task with a wall-clock timestamp for
     * file names and an elapsed-realtime start for durations, then prepares and starts the
     * recorder.
     */
    fun startRecord() {
        executor.execute {
            Logger.info("startRecord is called ")
            if (isRecording()) {
                Logger.d("startRecord is running do nothing ")
                return@execute
            }
            currentTask = RecordTask(System.currentTimeMillis(), SystemClock.elapsedRealtime())
            // splitTime starts at startTime so the first split measures its interval from the
            // start of recording.
            currentTask?.splitTime = currentTask?.startTime ?: 0
            try {
                val path = prepareRecorder()
                // A null path means createOutputFile found no usable directory.
                if (TextUtils.isEmpty(path)) {
                    doErrorAction(-1002, "audio recorder prepare mkdir failed")
                    return@execute
                }
                recorder?.let {
                    currentTask?.let { task ->
                        it.start()
                        // The flag is raised only after start() succeeds; if start() throws, it
                        // stays false and the catch reports -1001.
                        recording.set(true)
                        task.filePath = path ?: ""
                        mainHandler.post { notifyRecordStarted(path ?: "") }
                        // 上报录音开始埋点
                        val event = RecordUBT.eventRecordSucceed
                        val json = JSONObject()
                        json.put("paxJourneyGuid", AudioRecordManager.recordingOrderGuid())
                        json.put("isRecording", isRecording())
                        event.addParam("recordingDetail", json.toString())
                        UbtTracker.getInstance().track(event)
                        VolumeRecorder.start(index = 1, filePath = path ?: "", recorder = recorder)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Here doErrorAction runs inline on the executor, so the recorder is already
                // released and isRecording is false when the event below is built.
                doErrorAction(-1001, "audio recorder start fail")
                // 上报录音失败埋点
                val event = RecordUBT.eventRecordError
                val json = JSONObject()
                json.put("errorMessage", e.message)
                json.put("errorCode", -1001)
                json.put("isRecording", isRecording())
                json.put("paxJourneyGuid", AudioRecordManager.recordingOrderGuid())
                event.addParam("recordingDetail", json.toString())
                UbtTracker.getInstance().track(event)
            }
        }
    }

    /**
     * Captures the path and duration before releaseRecorder clears the task. Example: started at
     * elapsed 10_000 and stopped at 70_500 gives 60_500 ms.
     */
    fun stopRecord() {
        executor.execute {
            Logger.info("stopRecord is called ")
            if (!isRecording() || recorder == null) {
                Logger.d("stopRecord audio is not running do nothing ")
                return@execute
            }
            val filePath = currentTask?.filePath ?: ""
            val duration = elapsedSince(currentTask?.startTime)
            try {
                // If stop() throws, doErrorAction posts an error, finally releases again on
                // already cleared state, and onRecordStopped is still posted afterwards.
                recorder!!.stop()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                doErrorAction(-1001, "record stop exception " + e.message)
            } finally {
                releaseRecorder()
            }
            mainHandler.post { notifyRecordStopped(filePath, duration) }
        }
    }

    /**
     * Queued from onInfo. If a stop ran first, recorder is null and the split is dropped.
     */
    private fun splitRecord() {
        executor.execute {
            if (recorder == null || currentTask == null) {
                return@execute
            }
            try {
                recorder?.reset()
                recorder?.release()
                // The index is bumped before prepareRecorder because createOutputFile builds the
                // file name from it, e.g. "<startTimestamp>_2.m4a".
                currentTask?.index = (currentTask?.index ?: 0) + 1
                val path = prepareRecorder()
                val time = SystemClock.elapsedRealtime()
                val systemTime = System.currentTimeMillis()
                // Length of the segment just finished. Example: previous split at 5_000 and now
                // 65_000 gives 60_000 ms.
                val interval = (time - (currentTask?.splitTime ?: 0)).toInt()
                // The finished file's path is kept before it is overwritten, so the callback can
                // report it.
                val preFile: String? = currentTask?.filePath

                currentTask?.filePath = path!!
                currentTask?.splitTime = time
                recorder!!.start()
                recording.set(true)
                // notifyRecordSplit reads currentTask when it runs, so it reports the new path and
                // index alongside the old file.
                mainHandler.post(Runnable {
                    notifyRecordSplit(
                        preFile ?: "", interval, systemTime
                    )
                })
                // 上报录音开始埋点
                val event = RecordUBT.eventRecordSucceed
                val json = JSONObject()
                json.put("paxJourneyGuid", AudioRecordManager.recordingOrderGuid())
                json.put("isRecording", isRecording())
                event.addParam("recordingDetail", json.toString())
                UbtTracker.getInstance().track(event)
                VolumeRecorder.start(index = currentTask!!.index, filePath = path, recorder = recorder)
            } catch (e: Exception) {
                e.printStackTrace()
                doErrorAction(-1001, e.message ?: "")
                // 上报录音失败埋点
                val event = RecordUBT.eventRecordError
                val json = JSONObject()
                json.put("errorMessage", e.message)
                json.put("errorCode", -1001)
                json.put("isRecording", isRecording())
                json.put("paxJourneyGuid", AudioRecordManager.recordingOrderGuid())
                event.addParam("recordingDetail", json.toString())
                UbtTracker.getInstance().track(event)
            }
        }
    }

    fun isRecording(): Boolean {
        return recording.get()
    }

    fun setRecordListener(listener: RecordListener?) {
        recordListener = listener
    }

    /**
     * Clears recorder, task and flag on the executor without notifying the listener.
     */
    fun release() {
        executor.execute {
            releaseRecorder()
        }
    }

    fun getRecordListener(): RecordListener? {
        return recordListener
    }

    fun getCurrentTask(): RecordTask? {
        return currentTask
    }

    /**
     * Replaces the task directly on the caller's thread, outside the executor.
     */
    public fun setCurrentTask(task: RecordTask?) {
        currentTask = task
    }

    /**
     * Milliseconds on the elapsed-realtime clock; a null or 0 start gives 0.
     */
    private fun elapsedSince(startTime: Long?): Int {
        return if (startTime != null && startTime != 0L) {
            (SystemClock.elapsedRealtime() - startTime).toInt()
        } else 0
    }

    /**
     * Release failures are swallowed so the state is always reset; the stop, error and release
     * paths all end here.
     */
    private fun releaseRecorder() {
        try {
            recorder?.release()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        recording.set(false)
        currentTask = null
        recorder = null
        VolumeRecorder.release()
    }

    /**
     * The new recorder is stored in the field before it is configured, so releaseRecorder can
     * reach it if a later step throws. It records mono from the mic, and its maximum duration
     * triggers onInfo and a split.
     */
    @Throws(IOException::class)
    private fun prepareRecorder(): String? {
        var recorder = MediaRecorder()
        this.recorder = recorder
        recorder.setOnErrorListener(this)
        recorder.setOnInfoListener(this)
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC)
        recorder.setAudioChannels(1)
        recorder.setOutputFormat(OUTPUT_FORMAT)
        recorder.setAudioEncoder(AUDIO_ENCODER)
        recorder.setAudioSamplingRate(SAMPLING_RATE)
        recorder.setMaxDuration(AudioConfigManager.getInstance().getMaxRecordDuration())
        val outFile: File? = createOutputFile()
        recorder.setOutputFile(outFile?.absolutePath)
        recorder.prepare()
        return outFile?.absolutePath
    }

    /**
     * 创建音频文件
     */
    private fun createOutputFile(): File? {
        // Prefers the external cache directory when storage is mounted and falls back to the
        // internal cache; any exception, including a null currentTask, yields null.
        try {
            var file: File? = null
            var externalCacheDir = Utils.getApp().externalCacheDir
            var state: String = Environment.getExternalStorageState()
            if (Environment.MEDIA_MOUNTED == state && externalCacheDir != null) {
                if (externalCacheDir.exists()) {
                } else {
                    externalCacheDir.mkdir()
                }
                file = getOrCreateDir(externalCacheDir, AUDIO_DIR_NAME)
            }
            if (file == null || !file.exists()) {
                file = getOrCreateDir(Utils.getApp().cacheDir, AUDIO_DIR_NAME)
                if (file == null || !file.exists()) {
                    return null
                }
            }
            // All segments of one session share the start-timestamp prefix and differ only by
            // index.
            return createFileInDir(file, "${currentTask!!.startTimestamp}_${currentTask!!.index}$FILE_EXTENSION")
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }


    /**
     * Every recorder error is mapped to -1003; it runs on whichever thread delivers the callback.
     */
    override fun onError(mr: MediaRecorder?, what: Int, extra: Int) {
        Logger.e("recorder onError:what=" + what + ", extra=" + extra)
        doErrorAction(-1003, "what=" + what + ",extra=" + extra)
    }

    override fun onInfo(mr: MediaRecorder?, what: Int, extra: Int) {
        Logger.info("recorder onInfo :what=" + what + ", extra=" + extra)
        // Maximum duration or file size rolls over to a new file; other info codes are only
        // logged.
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED || what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
            splitRecord()
        }
    }

    /**
     * Captures the path before releaseRecorder clears the task. On the main thread the work is
     * moved to the executor; on any other thread it runs inline.
     */
    private fun doErrorAction(code: Int, msg: String) {
        fun run(): Boolean {
            val path = currentTask?.filePath
            releaseRecorder()
            return mainHandler.post {
                notifyRecordError(path, code, msg)
            }
        }
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            executor.execute {
                run()
            }
        } else {
            run()
        }
    }

    private fun notifyRecordStarted(filePath: String) {
        // If the task was released before this post ran, no callback is made.
        val task = currentTask ?: return

        recordListener?.onRecordStarted(task.startTimestamp, filePath)
    }

    private fun notifyRecordStopped(filePath: String, duration: Int) {
        recordListener?.onRecordStopped(filePath, duration)
    }

    private fun notifyRecordSplit(
        oldFile: String,
        duration: Int,
        splitTime: Long
    ) {
        // Same guard: a split followed quickly by an error or stop suppresses this callback.
        val task = currentTask ?: return

        recordListener?.onRecordSplit(
            task.startTimestamp, oldFile, duration, task.filePath, task.index, splitTime
        )
    }

    private fun notifyRecordError(filePath: String?, code: Int, msg: String) {
        recordListener?.onRecordError(filePath, code, msg)
    }

    /**
     * startTimestamp is wall-clock time used in names; startTime and splitTime use elapsed
     * realtime; index numbers segments from 1.
     */
    data class RecordTask(
        val startTimestamp: Long,
        val startTime: Long,
        var filePath: String = "",
        var splitTime: Long = 0,
        var index: Int = 1
    )

    /**
     * Implementations are called on the main thread.
     */
    interface RecordListener {
        fun onRecordStarted(startTimestamp: Long, filePath: String)
        fun onRecordStopped(filePath: String, duration: Int)
        fun onRecordSplit(
            startTimestamp: Long,
            oldFilePath: String,
            duration: Int,
            filePath: String,
            index: Int,
            splitTime: Long
        )

        fun onRecordError(filePath: String?, code: Int, msg: String?)
    }

    private const val AUDIO_ENCODER = 3 // AAC 编码
    private const val OUTPUT_FORMAT = 2 // MPEG_4 封装格式
    /**
     * Sampling rate in Hz passed to setAudioSamplingRate.
     */
    private const val SAMPLING_RATE = 8000
}
