/*
 * Records camera video into a new timestamped MP4 file under the app's external pictures
 * directory. startRecording sets the recording flag, prepares the MediaRecorder on the IO
 * dispatcher, then starts it. Preparing creates the output file, unlocks the camera and configures
 * source, format, size, bit rate and encoder. stopRecording stops the recorder and returns the
 * file path. releaseRecorder is the shared cleanup for success and failure: it resets and releases
 * the recorder, clears the flag and relocks the camera. The recorder, camera, output file and flag
 * are instance state carried from startRecording to stopRecording.
 */
package com.alnovel.business.driverauth.camera

import android.graphics.Point
import android.hardware.Camera
import android.media.CamcorderProfile
import android.media.MediaRecorder
import android.os.Environment
import android.view.SurfaceHolder
import com.blankj.utilcode.util.Utils
import com.cytavel.component.logger.Logger
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 录制控件。主要负责摄像头的录制流程控制
 */
class MediaRecorderManager(
    private val cameraConfigurationManager: CameraConfigManager
) {
    companion object {
        private const val TAG = "MediaRecorderManager"
    }

    /**
     * Used only when no resolution is configured and CamcorderProfile has no QUALITY_HIGH profile;
     * the chosen size is then written back to the config manager.
     */
    private val defaultSize: Point = Point(480, 360)

    /**
     * Created lazily in prepareRecorder and set to null by releaseRecorder, so a fresh recorder is
     * built after each release.
     */
    private var recorder: MediaRecorder? = null

    /**
     * Replaced on every prepare; stopRecording returns its path.
     */
    private var outputFile: File? = null

    /**
     * Kept so releaseRecorder can lock again the camera that prepareRecorder unlocked.
     */
    private var camera: Camera? = null
    /**
     * Stays true from the start of startRecording until stop or any failure path clears it.
     */
    private var recording = false

    /**
     * Returns true only when the recorder is configured and prepare() succeeded. A null camera or
     * a failed output file returns false before any recorder exists; any exception releases the
     * recorder and relocks the camera before returning false.
     */
    private fun prepareRecorder(holder: SurfaceHolder, camera: Camera?): Boolean {
        if (camera == null) return false
        outputFile = createOutputFile()
        if (outputFile == null) {
            return false
        }
        if (recorder == null) {
            recorder = MediaRecorder()
        }
        this.camera = camera

        if (camera == null || recorder == null) {
            return false
        }

        recorder!!.apply {
            try {
                reset()
                // The camera must be unlocked before MediaRecorder can use it; releaseRecorder
                // locks it again.
                camera.unlock()
                setCamera(camera)

                // MediaRecorder needs the sources set before the output format, and the format
                // before size and encoder; a wrong order throws IllegalStateException, which is
                // caught below.
                setVideoSource(MediaRecorder.VideoSource.CAMERA)
                setPreviewDisplay(holder.surface)

                setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                setOutputFile(outputFile!!.path)
                // A configured resolution is used as is. Otherwise a QUALITY_HIGH profile of
                // 1920x1080 gives setVideoSize(1920, 1080), with 480x360 as the fallback; the size
                // is stored so the next prepare takes the first branch.
                val resolution = cameraConfigurationManager.cameraResolution
                if (resolution == null) {
                    val profile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH)
                    val point = if (profile != null) Point(
                        profile.videoFrameWidth,
                        profile.videoFrameHeight
                    ) else defaultSize
                    cameraConfigurationManager.overrideCameraResolution(point)
                    setVideoSize(point.x, point.y)
                } else {
                    setVideoSize(resolution.x, resolution.y)
                }
                // 3 * 1024 * 1024 = 3,145,728 bits per second.
                setVideoEncodingBitRate(3 * 1024 * 1024)
                setVideoEncoder(MediaRecorder.VideoEncoder.H264)
                prepare()
                return true
            } catch (exception: IllegalStateException) {
                Logger.e(TAG, "IllegalStateException preparing MediaRecorder: ${exception.message}")
                releaseRecorder()
            } catch (exception: IOException) {
                Logger.e(TAG, "IOException preparing MediaRecorder: ${exception.message}")
                releaseRecorder()
            } catch (exception: Exception) {
                Logger.e(TAG, "Exception preparing MediaRecorder: ${exception.message}")
                releaseRecorder()
            }
            return false
        }
        return false
    }

    suspend fun startRecording(holder: SurfaceHolder, camera: Camera?): Boolean {

        // The flag is set before preparing, so a second call made while the first is still
        // preparing returns false. It is cleared again on failure.
        if (recording) return false
        recording = true
        // Preparing does file I/O and recorder setup, so it runs on Dispatchers.IO; start() then
        // runs in the caller's context.
        val prepareResult = withContext(Dispatchers.IO) {
            prepareRecorder(holder, camera)
        }
        if (prepareResult) {
            try {
                recorder?.start()
                Logger.i(TAG, "mediaRecorder start 准备失败")
                return true
            } catch (e: IllegalStateException) {
                // A failed start releases the recorder and relocks the camera, then falls through
                // to clear the flag and return false.
                releaseRecorder()
                Logger.e(TAG, e.stackTraceToString())
            } catch (e: Exception) {
                releaseRecorder()
            }
        }
        Logger.i(TAG, "mediaRecorder 准备失败")
        recording = false
        return false
    }

    /**
     * Returns the output file path, or "" if stop() throws or no recording runs.
     */
    fun stopRecording(): String {
        if (!recording) return ""
        return try{
            // The preview display is detached before stop(); releaseRecorder then frees the
            // recorder and relocks the camera so the caller can use it again.
            recorder?.apply {
                setPreviewDisplay(null)
                stop()
                releaseRecorder()
                recording = false
            }
            outputFile.toString()
        } catch(e:Exception){
            // A stop() failure still releases the recorder and clears the flag, so a new recording
            // can start.
            releaseRecorder()
            ""
        }
    }

    /**
     * Does nothing to the recorder when it is already null, so the failure paths can call it more
     * than once.
     */
    private fun releaseRecorder() {
        recorder?.apply {
            reset()
            release()
        }
        recorder = null
        recording = false
        try {
            // Lock errors are swallowed so cleanup finishes.
            camera?.lock()
        } catch (e: Exception) {

        }
    }

    /**
     * Builds MyVideo/VID_<yyyyMMddHHmmss>.mp4 under the external files Pictures directory. Returns
     * null if the directory cannot be made, the file already exists (two calls in the same
     * second), or anything throws.
     */
    private fun createOutputFile(): File? {

        try {
            val storageDir =
                Utils.getApp().getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            val mediaStorageDir = File(storageDir, "MyVideo")
            if (mediaStorageDir.exists().not()) {
                if (mediaStorageDir.mkdirs().not()) {
                    return null
                }
            }
            val timeStamp: String = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(
                Date()
            )
            val outputFile =
                File("${mediaStorageDir.path}${File.separator}VID_$timeStamp.mp4")
            if (outputFile.createNewFile()) {
                return outputFile
            }

        } catch (e: Exception) {
        }

        return null
    }

}
