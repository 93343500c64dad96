/*
 * Records MP4 video from an already opened Camera into a cache directory, doing each start and
 * stop on a shared IO executor. startRecording and stopRecording only queue work. doStartRecording
 * and doStopRecording hold one lock while they change the shared recorder, file, camera and
 * isRecording fields. A stop does anything only after a start has set isRecording. The single
 * registered RecordListener hears of the start after start() succeeds, and gets the file after
 * stop().
 */
package com.cytavel.middle.securitycenter.video

import android.graphics.Point
import android.hardware.Camera
import android.media.MediaRecorder
import android.os.Environment
import android.os.Handler
import android.view.Surface

import com.blankj.utilcode.util.Utils
import com.cytavel.middle.securitycenter.camera.CameraResolution
import com.cytavel.middle.securitycenter.util.createFileInDir
import com.cytavel.middle.securitycenter.util.getOrCreateDir
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.thread.pool.HelloIOThreadExecutor

import java.io.File

object SCVideoRecorder {

    /**
     * Created on demand by a start and set back to null after a stop or a failed start, so each
     * recording that follows gets a fresh MediaRecorder.
     */
    private var mediaRecorder: MediaRecorder? = null

    /**
     * File of the current or last recording; a failed start deletes it, but the field keeps
     * pointing at it.
     */
    private var videoFile: File? = null

    /**
     * Set true only after start() succeeds and false only after a successful stop, so it gates
     * doStopRecording.
     */
    private var isRecording = false

    /**
     * Kept from the last start so doStopRecording can lock the camera back before stopping the
     * recorder.
     */
    private var camera: Camera? = null

    private const val FRAME_RATE = 30

    /**
     * 3,145,728 bits per second; also used when a caller passes zero or a negative rate.
     */
    private const val BIT_RATE = 1024 * 1024 * 3

    private var recordListener: RecordListener? = null

    /**
     * Used when CameraResolution has no video resolution.
     */
    private val defaultVideoSize = Point(720, 480)

    /**
     * The no-argument Handler binds to the looper of the thread that first touches this object,
     * and every listener callback is posted there.
     */
    private val mainHandler = Handler()

    /**
     * Start and stop run on executor threads, so this lock keeps one from seeing the other's
     * half-changed fields.
     */
    private val lock = Any()

    /**
     * Step order follows the MediaRecorder state machine: reset first, unlock the camera before
     * setCamera, set the source before the output format, and set the format before encoder, size
     * and rate, all before prepare. If any step throws, the error is printed, the recorder is
     * released, the camera is locked back and the file is deleted; isRecording stays false and no
     * start callback fires.
     */
    private fun doStartRecording(camera: Camera, bitRate: Int, surface: Surface) {
        synchronized(lock) {
            if (mediaRecorder == null) {
                mediaRecorder = MediaRecorder()
            }
            // If no file can be made, the block below is skipped: nothing is recorded, no callback
            // fires and the camera field is left as it was.
            videoFile = createVideoFile()
            videoFile?.let { videoFile ->
                this@SCVideoRecorder.camera = camera
                mediaRecorder?.let { mediaRecorder ->
                    try {
                        with(mediaRecorder) {
                            reset()
                            camera.unlock()
                            setCamera(camera)
                            setVideoSource(MediaRecorder.VideoSource.CAMERA)
                            //设置输出格式为MP4
                            setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                            //设置视频编码为H264
                            setVideoEncoder(MediaRecorder.VideoEncoder.H264)
                            //录制分辨率
                            val videoSize = CameraResolution.videoResolution ?: defaultVideoSize
                            Logger.info("VideoSize Width=${videoSize.x} Height=${videoSize.y} ")
                            setVideoSize(videoSize.x, videoSize.y)
                            //设置帧率
                            setVideoFrameRate(FRAME_RATE)
                            //设置码率
                            setVideoEncodingBitRate(if (bitRate <= 0) BIT_RATE else bitRate)
                            //设置录制角度
                            setOrientationHint(90)
                            setPreviewDisplay(surface)
                            setOutputFile(videoFile.absolutePath)
                            prepare()
                            start()
                            isRecording = true
                            mainHandler.post {
                                notifyRecordStarted()
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        mediaRecorder.reset()
                        mediaRecorder.release()
                        this@SCVideoRecorder.mediaRecorder = null
                        // Wrapped because the failure may have come before camera.unlock(), when
                        // lock() has nothing to undo.
                        runCatching { camera.lock() }
                        videoFile.delete()
                    }
                }

            }
        }

    }

    /**
     * Prefers a certVideo folder in the external cache when storage is mounted, falls back to the
     * internal cache, and names the file by the current millisecond time; any exception gives
     * null.
     */
    private fun createVideoFile(): File? {
        return try {
            var certVideoDir =
                Utils.getApp().externalCacheDir.takeIf { externalCacheDir ->
                    val videoDirExist =
                        Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED &&
                                externalCacheDir != null
                    if (videoDirExist && !externalCacheDir!!.exists()) {
                        externalCacheDir.mkdir()
                    }
                    videoDirExist
                }?.run {
                    getOrCreateDir(this, CERT_VIDEO_DIR)
                }

            if (certVideoDir == null || !certVideoDir.exists()) {
                certVideoDir = getOrCreateDir(Utils.getApp().cacheDir, CERT_VIDEO_DIR)
            }
            // If certVideoDir is null, this test is not false, so the !! below throws and the
            // catch returns null.
            if (certVideoDir?.exists() == false) {
                null
            } else createFileInDir(certVideoDir!!, "${System.currentTimeMillis()}.mp4")
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun notifyRecordStarted() {
        recordListener?.onRecordStarted()
    }

    private fun notifyRecordFinished() {
        recordListener?.onRecordFinished(videoFile!!)
    }

    /**
     * Returns quietly unless a recording is running; if stop() throws, the fields are left as they
     * are and isRecording stays true.
     */
    private fun doStopRecording() {
        synchronized(lock) {
            if (!isRecording || mediaRecorder == null || videoFile == null) {
                return
            }
            try {
                camera?.lock()
                mediaRecorder!!.apply {
                    stop()
                    reset()
                    release()
                }
                mediaRecorder = null
                isRecording = false
                // Copied to a local so the posted callback reports this file even if a later start
                // replaces videoFile first.
                val finishedFile = videoFile!!
                mainHandler.post {
                    // The listener is read when the post runs, so clearing it before then drops
                    // the callback.
                    recordListener?.onRecordFinished(finishedFile)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun stopRecording() {
        HelloIOThreadExecutor.Companion.getInstance().execute {
            doStopRecording()
        }
    }

    /**
     * Returns at once; the camera must already be opened by the caller, who still owns it.
     */
    fun startRecording(camera: Camera, surface: Surface, bitRate: Int = BIT_RATE) {
        HelloIOThreadExecutor.Companion.getInstance().execute {
            doStartRecording(camera, bitRate, surface)
        }
    }

    fun setRecordListener(listener: RecordListener) {
        recordListener = listener
    }

    fun clearRecordListener() {
        recordListener = null
    }

    /**
     * Subfolder used under either cache directory.
     */
    private const val CERT_VIDEO_DIR = "certVideo"

    interface RecordListener {

        fun onRecordStarted()

        fun onRecordFinished(file: File)

    }

}
