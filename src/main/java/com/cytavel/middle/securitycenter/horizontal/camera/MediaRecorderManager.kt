/*
 * Records video from the shared Camera into a new MP4 file under the public Pictures directory.
 * startRecording marks the recorder busy, prepares a MediaRecorder on the IO dispatcher, then
 * starts it; stopRecording stops it and returns the file path. Camera ownership moves between the
 * two: preparing unlocks the camera for the recorder, and releaseRecorder locks it back so the app
 * can use it again. The recording flag blocks a second start and makes stopRecording return an
 * empty string when nothing is running.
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

class MediaRecorderManager constructor(private val configManager: CameraConfigurationManager) {

    companion object {
        private const val TAG = "xxxx,"
    }

    private var mediaRecorder: MediaRecorder? = null
    private var outputFile: File? = null
    private var camera: Camera? = null
    /**
     * Set at the start of startRecording, before the suspending prepare step, so an overlapping
     * call returns false.
     */
    private var recording = false
    /**
     * Fallback size used when configManager holds no video size.
     */
    private val defaultVideoSize = Point(720, 480)


    suspend fun startRecording(surfaceHolder: SurfaceHolder, camera: Camera?): Boolean {
        if (recording) {
            return false;
        }
        recording = true
        // Preparing, including creating the output file, runs on the IO dispatcher; start() then
        // runs back on the caller's context.
        val isPrepare = withContext(Dispatchers.IO) {
            prepareRecorder(surfaceHolder, camera)
        }
        if (isPrepare) {
            try {
                mediaRecorder?.start()
            } catch (e: Exception) {
                Log.e(TAG, "mediaRecorder 启动失败: ${e.message}")
                recording = false
                // Releasing here also relocks the camera that prepareRecorder unlocked.
                releaseRecorder()
                return false
            }
            return true
        } else {
            recording = false
            Log.e(TAG, "mediaRecorder 准备失败")
        }
        return false
    }


    private fun prepareRecorder(surfaceHolder: SurfaceHolder, camera: Camera?): Boolean {
        if (null == camera) {
            return false
        }
        // A new file is created for each attempt; on null the method returns false without
        // touching the recorder.
        outputFile = createOutputFile()

        if (null != outputFile) {
            if (null == mediaRecorder) {
                mediaRecorder = MediaRecorder()
            }
            this.camera = camera
            camera?.run {
                mediaRecorder?.run {
                    try {
                        // reset returns a reused recorder to its initial state so the setters
                        // below can be called again.
                        reset()

                        //开始录制视频之前，先解锁相机（ps:摄像头解锁状态为camera不能用的状态，上锁表示相机可用）
                        unlock()
                        // unlock resolves to the Camera from the outer run block, since
                        // MediaRecorder has no such method; setCamera then hands that unlocked
                        // camera to the recorder.
                        setCamera(camera)

                        // 从相机采集视频
                        setVideoSource(MediaRecorder.VideoSource.CAMERA);

                        //预览view
                        setPreviewDisplay(surfaceHolder.surface)

                        // 设置相机录制完成后视频的封装格式 THREE_GPP为3gp.MPEG_4为mp4
                        setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)

                        // 设置录制视频文件的输出路径
                        setOutputFile(outputFile?.path)

                        //设置更改录制的视频尺寸 （必须是受到支持的尺寸，不然报错）
                        val videoSize = configManager.getVideoSize()
                        // Uses the size stored by configureCamera, which stays null until a
                        // closest video size has been found.
                        if (videoSize != null) {
                            setVideoSize(videoSize.x, videoSize.y)
                        } else {
                            setVideoSize(defaultVideoSize.x, defaultVideoSize.y)
                        }

                        // 设置视频编码码率
                        setVideoEncodingBitRate(3 * 1024 * 1024)

                        // 设置视频录制的编码格式
                        setVideoEncoder(MediaRecorder.VideoEncoder.H264)

                        // prepare must follow all setters, after the source, output format and
                        // encoding order used above; any failure leaves through the catches below.
                        prepare()

                    } catch (e: IllegalStateException) {
                        Log.e(TAG, "IllegalStateException preparing MediaRecorder: ${e.message}")
                        // Each failure releases and nulls the recorder and relocks the camera
                        // before reporting false.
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
            }
        }
        return false
    }

    fun stopRecording(): String {
        if (!recording) {
            return ""
        }
        try {
            mediaRecorder?.run {
                // Cleared before stop so that even a failed stop leaves the manager ready for a
                // new recording.
                recording = false
                setPreviewDisplay(null)
                stop()
                releaseRecorder()
            }
            // File.toString gives the same path that was passed to setOutputFile.
            return outputFile.toString()
        } catch (e: Exception) {
            releaseRecorder()
        }
        // An empty string means no recording was running or stop failed; a failed stop still
        // releases the recorder.
        return ""
    }

    private fun releaseRecorder() {
        mediaRecorder?.run {
            reset()
            release()
        }
        mediaRecorder = null
        try {
            // Gives the camera back to the app; any exception from lock is swallowed.
            camera?.lock()
        } catch (e: Exception) {
        }
    }

    private fun createOutputFile(): File? {
        //创建本地文件
        val sdPath = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES
        )
        val file = File(sdPath, "MyVideo")
        if (!file.exists()) {
            val mkdirs = file.mkdirs()
            if (!mkdirs) {
                return null
            }
        }
        // The name has one-second resolution. If a file with that name already exists,
        // createNewFile returns false and the method returns null, so preparation fails.
        val timeStamp = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(Date())
        val fileVideo = File(file.path + File.separator + "VID_" + timeStamp + ".mp4")
        val isCreateSuccess = fileVideo.createNewFile()
        return if (isCreateSuccess) {
            fileVideo
        } else {
            null
        }
    }
}
