/*
 * Records video from an already opened Camera into a new timestamped MP4 under the public Pictures
 * folder. startRecording rejects overlapping starts through the recording flag, builds the
 * MediaRecorder on the IO dispatcher, and then starts it. stopRecording stops it and returns the
 * file path. The camera is unlocked for MediaRecorder while it is prepared, and releaseRecorder
 * locks it again on every failure or stop. The video size comes from the shared
 * CameraConfigManager, or 720x480 when that has none.
 */
package com.cytavel.middle.securitycenter.horizontal.camera

import android.graphics.Point
import android.hardware.Camera
import android.media.MediaRecorder
import android.os.Environment
import android.util.Log
import android.view.SurfaceHolder
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * CameraManager using答录音
 * */
internal class VideoRecorder(
    cameraConfigurationManager: CameraConfigManager
) {

    private var mediaRecorder: MediaRecorder? = null

    private var outputFile : File? = null

    private var camera : Camera? = null

    private var recording = false

    private val configManager: CameraConfigManager = cameraConfigurationManager

    /**
     * 默认只提供720*480的视频拍摄尺寸，用于处理不支持video尺寸的设备
     * */
    private val defaultVideoSize : Point = Point(720, 480)

    suspend fun startRecording(surfaceHolder: SurfaceHolder, mCamera: Camera?) : Boolean {
        // A second call while recording returns false without touching the recorder.
        if (recording) return false
        // Set before suspending, so a call made while preparation runs is rejected.
        this.recording = true
        // Preparation runs on the IO dispatcher; start() then runs on the caller's context.
        val prepared = withContext(Dispatchers.IO) {
             prepareMediaRecorder(surfaceHolder, mCamera)
        }
        return if (prepared) {
            try {
                this.mediaRecorder?.start()
            } catch (e: Exception) {
                Log.e(TAG, "mediaRecorder 启动失败: ${e.message}")
                this.recording = false
                releaseRecorder()
                return false
            }
            true
        } else {
            this.recording = false
            Log.e(TAG, "mediaRecorder 准备失败")
            false
        }
    }

    fun stopRecording() : String {
        return try {
            this.mediaRecorder?.let {
                this.recording = false
                it.setPreviewDisplay(null)
                it.stop()
                releaseRecorder()
            }

            // Returns the last output path even when no recorder was active; if no file was ever
            // made, Kotlin's toString on null gives "null". Any exception gives an empty string.
            outputFile.toString()
        } catch (e : Exception) {
            releaseRecorder()
            ""
        }
    }

    private fun prepareMediaRecorder(
        surfaceHolder: SurfaceHolder,
        mCamera: Camera?
    ) : Boolean {
        if (mCamera == null) return false
        // Stored even when null, so a failed attempt clears the path of the previous one.
        val file = createOutputFile()
        this.outputFile = file
        if (file == null) return false

        if (this.mediaRecorder == null) {
            this.mediaRecorder = MediaRecorder()
        }

        this.camera = mCamera
        val m = mCamera ?: return false
        val recorder = this.mediaRecorder ?: return false

        try {
            // Reset lets an existing instance be configured again.
            recorder.reset()
            // MediaRecorder cannot use the camera until the app unlocks it; releaseRecorder locks
            // it again.
            m.unlock()

            // MediaRecorder requires this order: sources first, then output format and file, then
            // size and encoder, and prepare last.
            recorder.setCamera(mCamera)
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA)
            recorder.setPreviewDisplay(surfaceHolder.surface)
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            recorder.setOutputFile(file.path)

            configManager.videoSize?.let {
                recorder.setVideoSize(it.x, it.y)
            } ?: run {
                recorder.setVideoSize(defaultVideoSize.x, defaultVideoSize.y)
            }
            // 3*1024*1024 = 3,145,728 bits per second.
            recorder.setVideoEncodingBitRate(3 * 1024 * 1024)
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264)

            recorder.prepare()
        } catch (e: IllegalStateException) {
            Log.e(TAG, "IllegalStateException preparing MediaRecorder: ${e.message}")
            releaseRecorder()
            return false
        } catch (e: IOException) {
            Log.e(TAG, "IOException preparing MediaRecorder: ${e.message}")
            releaseRecorder()
            return false
        } catch (e: Exception) {
            Log.e(TAG, "Exception preparing MediaRecorder: ${e.message}")
            releaseRecorder()
            return false
        }
        return true
    }

    private fun releaseRecorder() {
        this.mediaRecorder?.reset()
        this.mediaRecorder?.release()
        // Cleared so the next prepareMediaRecorder builds a new MediaRecorder.
        this.mediaRecorder = null
        try {
            // Gives the camera back to the app; errors are ignored because the camera may already
            // be locked or released.
            this@VideoRecorder.camera?.lock()
        }catch (e: Exception) {}
    }

    private fun createOutputFile() : File? {
        val publicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        val targetDir = File(publicDir, "MyVideo")
        if (!targetDir.exists()) {
            // If the folder cannot be created, no file is returned and preparation fails.
            if (!targetDir.mkdirs()) {
                return null
            }
        }
        // The name has one-second resolution, so a second start within the same second finds the
        // file already there, createNewFile returns false, and preparation fails.
        val timeStamp = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(Date())
        val file = File(targetDir.path + File.separator + "VID_" + timeStamp + ".mp4")
        return if (file.createNewFile()) {
            file
        } else null
    }

    companion object {

        private const val TAG = "xxxx,"
    }
}
