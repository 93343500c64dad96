package com.cytavel.middle.securitycenter.audiorecord

import android.content.Context
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.blankj.utilcode.util.Utils
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.middle.securitycenter.db.AudioRecordEntity
import com.cytavel.middle.securitycenter.db.AudioRecordRepository
import com.cytavel.middle.securitycenter.entity.AudioIntent
import com.cytavel.middle.securitycenter.net.SecurityNetApi
import com.cytavel.middle.securitycenter.receiver.SCRecordKillGestureReceiver
import com.cytavel.publicbundle.logger.Logger
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * The trip recording: one recording at a time (AudioRecorder), for the order of its AudioIntent.
 * Each fragment the recorder writes is kept in AudioRecordRepository (status RECORDING, then
 * RECORDED when it ends); ended fragments are uploaded to OSS (UPLOADED) and reported with
 * SecurityNetApi.reportAudioRecords, after which file and row are removed. Listeners hear every
 * order's recording on the main thread.
 */
object AudioRecordManager : AudioRecorder.RecordListener, CoroutineScope {
    const val STATUS_RECORDING = 0
    const val STATUS_RECORDED = 1
    const val STATUS_UPLOADED = 2

    private const val OSS_ENDPOINT = "https://oss-cn-hangzhou.aliyuncs.com"
    private const val BUCKET_NAME = "kepler-notcar"

    override val coroutineContext = Dispatchers.Main + SupervisorJob()

    private val listeners = CopyOnWriteArrayList<AudioRecordListener>()
    private val killGestureReceiver = SCRecordKillGestureReceiver()
    private var audioIntent: AudioIntent? = null
    private var appContext: Context? = null

    /** One upload round at a time, so a fragment is not reported twice (a split's round and a stop's). */
    private val uploadLock = Mutex()

    private val ossClient by lazy {
        OSSClient(Utils.getApp(), OSS_ENDPOINT, object : OSSFederationCredentialProvider() {
            override fun getFederationToken(): OSSFederationToken? =
                runCatching { SecurityNetApi.fetchOssUploadToken()?.data }.getOrNull()?.let {
                    OSSFederationToken(it.accessKeyId, it.accessKeySecret, it.securityToken, it.expiration / 1000)
                }
        })
    }

    fun registerListener(listener: AudioRecordListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun unregisterListener(listener: AudioRecordListener) {
        listeners.remove(listener)
    }

    fun isRecording(): Boolean = AudioRecorder.isRecording()

    /** The order being recorded, null when nothing records. */
    fun recordingOrderGuid(): String? = if (isRecording()) audioIntent?.orderGuid else null

    /** When the running recording began, on the SystemClock.elapsedRealtime clock (a Chronometer base). */
    fun recordStartTime(): Long? = if (isRecording()) AudioRecorder.getCurrentTask()?.startTime else null

    /** Starts recording for the intent's order; while a recording runs, a new one is not started. */
    fun startRecord(context: Context, intent: AudioIntent) {
        if (isRecording()) {
            Logger.info("startRecord: ${audioIntent?.orderGuid} is recording, ${intent.orderGuid} not started")
            return
        }
        audioIntent = intent
        appContext = context.applicationContext
        AudioRecorder.setRecordListener(this)
        AudioRecorder.startRecord()
    }

    fun stopRecord(context: Context) {
        AudioRecorder.stopRecord()
    }

    override fun onRecordStarted(startTimestamp: Long, filePath: String) {
        val intent = audioIntent ?: return
        appContext?.let { killGestureReceiver.registerReceiver(it) }
        launch {
            AudioRecordRepository.insert(fragment(intent, startTimestamp, startTimestamp, 1, filePath))
        }
        listeners.forEach { it.onRecordStart(intent.orderGuid) }
    }

    override fun onRecordSplit(startTimestamp: Long, oldFilePath: String, duration: Int, filePath: String, index: Int, splitTime: Long) {
        val intent = audioIntent ?: return
        launch {
            finishFragment(oldFilePath, duration.toLong())
            AudioRecordRepository.insert(fragment(intent, startTimestamp, splitTime, index, filePath))
            uploadAndReport(intent.orderGuid, false)
        }
    }

    override fun onRecordStopped(filePath: String, duration: Int) {
        val orderGuid = audioIntent?.orderGuid ?: return
        ended()
        listeners.forEach { it.onRecordStop(orderGuid) }
        launch {
            // The recorder's duration counts from the recording's start: the last fragment's is what
            // remains after its own start.
            val fragment = AudioRecordRepository.findFirstByFilePath(filePath)
            finishFragment(filePath, fragment?.let { duration - (it.splitStartTime - it.recordStartTime) } ?: duration.toLong())
            uploadAndReport(orderGuid, true)
        }
    }

    override fun onRecordError(filePath: String?, code: Int, msg: String?) {
        val orderGuid = audioIntent?.orderGuid
        ended()
        listeners.forEach { it.onRecordError(orderGuid, code, msg) }
        orderGuid ?: return
        listeners.forEach { it.onRecordStop(orderGuid) }
        launch {
            filePath?.let { path ->
                AudioRecordRepository.findFirstByFilePath(path)?.let { finishFragment(path, System.currentTimeMillis() - it.splitStartTime) }
            }
            uploadAndReport(orderGuid, true)
        }
    }

    private fun ended() {
        appContext?.let { killGestureReceiver.unregisterReceiver(it) }
    }

    private fun fragment(intent: AudioIntent, recordStart: Long, splitStart: Long, index: Int, path: String) = AudioRecordEntity(
        userId = AccountManager.getInstance().getUserInfo()?.getUserId().orEmpty(),
        orderId = intent.orderGuid,
        orderStatus = intent.orderStatus,
        roleType = intent.userType,
        recordStartTime = recordStart,
        splitStartTime = splitStart,
        fragmentIndex = index,
        path = path,
        status = STATUS_RECORDING
    )

    private suspend fun finishFragment(path: String, duration: Long) {
        val fragment = AudioRecordRepository.findFirstByFilePath(path) ?: return
        fragment.duration = duration
        fragment.status = STATUS_RECORDED
        AudioRecordRepository.update(fragment)
    }

    /**
     * Uploads the user's ended fragments and reports the uploaded ones. After a stop (notify) the
     * listeners hear the report's title and text, and a failure when a fragment is left behind.
     */
    private suspend fun uploadAndReport(orderGuid: String, notify: Boolean) = uploadLock.withLock {
        var failed = 0
        AudioRecordRepository.loadByStatus(STATUS_RECORDED).forEach { fragment ->
            val ossPath = "audio/${fragment.orderId}/${File(fragment.path).name}"
            val eTag = withContext(Dispatchers.IO) {
                runCatching { ossClient.putObject(PutObjectRequest(BUCKET_NAME, ossPath, fragment.path)).eTag }.getOrNull()
            }
            if (eTag == null) {
                failed++
            } else {
                fragment.ossPath = ossPath
                fragment.ossResult = eTag
                fragment.status = STATUS_UPLOADED
                AudioRecordRepository.update(fragment)
            }
        }
        val uploaded = AudioRecordRepository.loadByStatus(STATUS_UPLOADED)
        if (uploaded.isNotEmpty()) {
            val response = runCatching { SecurityNetApi.reportAudioRecords(uploaded) }.getOrNull()
            if (response?.isSuccess == true) {
                uploaded.forEach {
                    AudioRecordRepository.deleteByFilePath(it.path)
                    File(it.path).delete()
                }
                if (notify) listeners.forEach { it.onUploadComplete(orderGuid, response.data?.title, response.data?.desc) }
            } else {
                failed++
                if (notify) listeners.forEach { it.onUploadFail(orderGuid, response?.code ?: -1, response?.msg) }
                return@withLock
            }
        }
        if (notify && failed > 0) listeners.forEach { it.onUploadFail(orderGuid, -1, "upload failed") }
    }
}
