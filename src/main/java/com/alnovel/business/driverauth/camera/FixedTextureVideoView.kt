/*
 * A TextureView that plays a looping video through MediaPlayer and rescales the picture with a
 * matrix so it matches the camera preview area. It keeps two states: currentState is what the
 * player has actually reached, and targetState is what the caller asked for. Because of this,
 * calling start() before preparation only records the wish, and the prepared or surface-size
 * callbacks start playback later. A player is created only when both a URI and a Surface exist, so
 * openVideo is tried from setVideoPath and again from onSurfaceTextureAvailable. Destroying the
 * texture releases both the Surface and the player. Video size changes lead to
 * applyVideoTransform, which reads CameraManager2's cameraResolution.
 */
package com.alnovel.business.driverauth.camera

import android.content.Context
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.MediaPlayer.OnCompletionListener
import android.media.MediaPlayer.OnErrorListener
import android.media.MediaPlayer.OnPreparedListener
import android.media.MediaPlayer.OnVideoSizeChangedListener
import android.net.Uri
import android.util.AttributeSet
import android.view.Surface
import android.view.TextureView
import com.blankj.utilcode.util.ScreenUtils
import com.cytavel.vehicle.ui.util.DpUtils2
import java.io.IOException

class FixedTextureVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : TextureView(context, attrs) {

    companion object {
        private const val TAG = "TextureVideoView"

        // all possible internal states
        private const val STATE_ERROR = -1

        private const val STATE_IDLE = 0

        private const val STATE_PREPARING = 1

        private const val STATE_PREPARED = 2

        private const val STATE_PLAYING = 3

        private const val STATE_PAUSED = 4

        private const val STATE_PLAYBACK_COMPLETED = 5
    }
    private var videoUri: Uri? = null

    // 当前状态
    private var currentState = 0

    // 目标状态
    private var targetState = 0

    private var surface: Surface? = null
    private var mediaPlayer: MediaPlayer? = null
    private var videoWidth = 0
    private var videoHeight = 0
    private var onCompletionListener: OnCompletionListener? = null
    private var onPreparedListener: OnPreparedListener? = null
    private var seekPosition = 0
    private var canSeekForward = false
    private var canSeekBackward = false
    private var canPause = false
    // 调整边长
    private var resizeWidth = 0
    private var resizeHeight = 0

    /**
     * 初始化videoView
     */
    private fun initVideoView() {
        videoWidth = 0
        videoHeight = 0
        setSurfaceTextureListener(surfaceTextureListener)
        //设置view可以获取焦点
        isFocusable = true
        isFocusableInTouchMode = true
        //获取焦点
        requestFocus()
        currentState = STATE_IDLE
        targetState = STATE_IDLE
    }

    private val surfaceTextureListener: SurfaceTextureListener =
        object : SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                this@FixedTextureVideoView.surface = Surface(surface)
                openVideo()
            }

            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
                // The player is restarted only when the caller's target is playing and the new
                // size is non-zero.
                val isValidState = targetState == STATE_PLAYING
                val hasValidSize = (width > 0 && height > 0)
                if (mediaPlayer != null && isValidState && hasValidSize) {
                    start()
                }
            }

            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                this@FixedTextureVideoView.surface?.release()
                this@FixedTextureVideoView.surface = null
                //释放MediaPlayer
                release(true)
                // Returning true tells TextureView to release the SurfaceTexture itself, since the
                // player no longer draws to it.
                return true
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
            }
        }

    /**
     * Properties and init blocks run in textual order, so this block must stay below
     * surfaceTextureListener; placed above it, a null listener would be registered.
     */
    init {
        initVideoView()
    }

    private var onVideoSizeChangedListener: OnVideoSizeChangedListener? =
        OnVideoSizeChangedListener { player, width, height ->
            videoWidth = player.videoWidth
            videoHeight = player.videoHeight
            // A zero dimension skips both relayout and the transform.
            if (videoWidth != 0 && videoHeight != 0) {
                requestLayout()
                applyVideoTransform(videoWidth, videoHeight)
            }
        }

    /**
     * 为视频进行适配的 matrix 变换
     * @param videoWidth
     * @param videoHeight
     */
    private fun applyVideoTransform(videoWidth: Int, videoHeight: Int) {
        // Does nothing until the view has been measured.
        if (resizedHeight == 0 || resizedWidth == 0) return
        val cameraResolution = CameraManager2.getInstance().configManager.cameraResolution
        var previewHeight = 0
        var previewWidth = 0
        if (cameraResolution != null) {
            if (cameraResolution.x == 0) return
            // Example: cameraResolution 1920x1080 on a screen 1080 px wide gives previewHeight
            // (1080/1920*1080).toInt() = 607 and previewWidth 1080. If cameraResolution is null,
            // both stay 0 and the scales become 0.
            previewHeight = (cameraResolution.y.toDouble() / cameraResolution.x * ScreenUtils.getAppScreenWidth()).toInt()
            previewWidth = ScreenUtils.getAppScreenWidth()
        }
        // resizedHeight cancels out, so the vertical scale equals previewHeight / cameraWidth and
        // the horizontal scale equals previewWidth / cameraHeight.
        val resizedY = resizedHeight * previewHeight / cameraWidth
        val resizedX = resizedWidth * previewWidth / cameraHeight
        // Scales around the bottom centre of the view; preTranslate then adds a 13dp downward
        // shift, which is applied to points before the scale.
        val matrix = Matrix()
        matrix.preScale(
            (resizedX / resizedWidth),
            (resizedY / resizedHeight),
            (width / 2f),
            height.toFloat()
        )
        // 添加预览距离顶部的偏移
        matrix.preTranslate(0f, DpUtils2.dp2px(13).toFloat())
        setTransform(matrix)
    }

    private fun openVideo() {
        if (videoUri == null || surface == null) return
        // Any earlier player is released but targetState is kept, so a pending start survives the
        // reopen.
        release(false)
        try {
            mediaPlayer = MediaPlayer()
            if (mediaPlayer != null) {
                // 准备按完成
                mediaPlayer!!.setOnPreparedListener(internalPreparedListener)
                // 视频大小改变
                mediaPlayer!!.setOnVideoSizeChangedListener(onVideoSizeChangedListener)
                mediaPlayer!!.setOnCompletionListener(internalCompletionListener)
                mediaPlayer!!.setOnErrorListener(internalErrorListener)
                seekPosition = 0
                if (videoUri != null) {
                    mediaPlayer!!.setDataSource(context.applicationContext, videoUri!!)
                }
                mediaPlayer!!.setSurface(surface)
                mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
                mediaPlayer!!.setScreenOnWhilePlaying(true)
                mediaPlayer!!.isLooping = true
                // Preparation is asynchronous; internalPreparedListener finishes the state change
                // later.
                mediaPlayer!!.prepareAsync()
            }
            currentState = STATE_PREPARING
        } catch (ex: IOException) {
            currentState = STATE_ERROR
            targetState = STATE_ERROR
            // Setup failures reuse the error listener, which only marks both states as errors.
            internalErrorListener.onError(mediaPlayer, 1, 0)
        } catch (ex: IllegalArgumentException) {
            currentState = STATE_ERROR
            targetState = STATE_ERROR
            internalErrorListener.onError(mediaPlayer, 1, 0)
        }
    }

    // 播放错误回调，屏蔽系统错误
    private val internalErrorListener = OnErrorListener { mp, framework_err, impl_err ->
        currentState = STATE_ERROR
        targetState = STATE_ERROR
        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener.
        true
    }

    // 自定义视频播放完成回调
    private val internalCompletionListener = OnCompletionListener {
        currentState = STATE_PLAYBACK_COMPLETED
        targetState = STATE_PLAYBACK_COMPLETED
        if (onCompletionListener != null) {
            onCompletionListener!!.onCompletion(mediaPlayer)
        }
    }

    // 自定义视频准备播放
    private var internalPreparedListener: OnPreparedListener? = OnPreparedListener { player ->
        currentState = STATE_PREPARED
        canPause = true
        canSeekBackward = true
        canSeekForward = true
        if (onPreparedListener != null) {
            onPreparedListener!!.onPrepared(mediaPlayer)
        }
        videoWidth = player.videoWidth
        videoHeight = player.videoHeight
        // Both branches start playback when the target is playing, so a zero video size does not
        // change the outcome.
        if (!(videoWidth == 0 || videoHeight == 0)) {
            if (targetState == STATE_PLAYING) {
                start()
            }
        } else {
            if (targetState == STATE_PLAYING) {
                this@FixedTextureVideoView.start()
            }
        }
    }

    /**
     * The player can be used in the prepared, playing, paused and completed states.
     */
    private fun isInPlaybackState(): Boolean {
        return mediaPlayer != null &&
                currentState != STATE_ERROR &&
                currentState != STATE_IDLE &&
                currentState != STATE_PREPARING
    }

    private fun setVideoURI(uri: Uri) {
        videoUri = uri
        openVideo()
        requestLayout()
        invalidate()
    }

    /**
     * 按屏幕比例换算的相机预览尺寸
     */
    private val cameraHeight: Float
        get() {
            // Scales the screen height by the ratio dp2px(464) / dp2px(812); cameraWidth below
            // does the same for the width with dp2px(281) / dp2px(375).
            return (ScreenUtils.getScreenHeight().toFloat()) / DpUtils2.dp2px(812) * DpUtils2.dp2px(464)
        }

    private val cameraWidth: Float
        get() {
            return (ScreenUtils.getScreenWidth().toFloat()) / DpUtils2.dp2px(375) * DpUtils2.dp2px(281)
        }

    /**
     * 获取调整后的界面高度
     * @return
     */
    private val resizedHeight: Int
        get() = if (resizeHeight == 0) height else resizeHeight

    /**
     * 获取调整后的界面宽度
     * @return
     */
    private val resizedWidth: Int
        get() = if (resizeWidth == 0) width else resizeWidth

    fun setVideoPath(path: String?) {
        if (path != null) {
            setVideoURI(Uri.parse(path))
        }
    }

    /**
     * 播放
     */
    fun start() {
        // Before preparation only the target is recorded; the prepared callback then calls start
        // again.
        if (isInPlaybackState()) {
            if(mediaPlayer != null) mediaPlayer?.start()
            currentState = STATE_PLAYING
        }
        targetState = STATE_PLAYING
    }

    fun resume() {
        // Resumes only from the paused state; in any other state the call has no effect.
        if (currentState != STATE_PAUSED) return
        if(mediaPlayer != null) mediaPlayer?.start()
        currentState = STATE_PLAYING
        targetState = STATE_PLAYING
    }

    /**
     * 暂停
     */
    fun pause() {
        if (isInPlaybackState()) {
            // 如果在播放 直接暂停
            if (mediaPlayer != null && mediaPlayer!!.isPlaying) {

                mediaPlayer?.pause()

                // 设置状态为暂停
                currentState = STATE_PAUSED
            }
        }
        // The target is set to paused even when nothing was playing, so a later preparation will
        // not start playback on its own.
        targetState = STATE_PAUSED
    }

    /**
     * suspend
     */
    fun suspend() {
        // Keeps targetState, so a reopen restarts playback if play had been requested.
        release(false)
    }

    /**
     * 释放
     * @param clearTargetState
     */
    fun release(clearTargetState: Boolean) {
        try {
            if (mediaPlayer != null) {
                // stop() throws IllegalStateException in some player states; that is ignored so
                // that reset and release still run.
                try { mediaPlayer!!.stop() } catch (e: IllegalStateException) { }
                mediaPlayer!!.reset()
                mediaPlayer!!.release()

                currentState = STATE_IDLE
                if (clearTargetState) {
                    targetState = STATE_IDLE
                }
            }
        } catch (e: Exception) {
        }
        // The player is set to null even if reset or release threw.
        mediaPlayer = null
    }
}
