/*
 * Records a short vehicle video with the camera, plays it back, and passes the recorded file path
 * to a loading screen. A status field moves from idle to preview once camera and audio permissions
 * are granted, to recording when the record button is tapped, and to playing when the recorder
 * reports a finished file. releaseCurrentState tears down whatever the current status holds, but
 * callers set the next status themselves. onPause releases everything and remembers the
 * interruption, and onResume restores the preview or playback from the status that was kept.
 * Callbacks from the two TextureViews start the preview or playback once their surfaces exist, and
 * a path cached under the user id and a digest of the plate lets an earlier recording replay at
 * creation.
 */
package com.cytavel.middle.securitycenter.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.SurfaceTexture
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Surface
import android.view.TextureView
import android.view.View
import androidx.core.content.ContextCompat
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.util.StringDigest
import com.cytavel.component.cache.HelloCache
import com.cytavel.component.cache.contract.HelloCacheDataSpace
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.middle.securitycenter.R
import com.cytavel.middle.securitycenter.camera.CameraController
import com.cytavel.middle.securitycenter.camera.CameraResolution
import com.cytavel.middle.securitycenter.statistics.CertStatistics
import com.cytavel.middle.securitycenter.entity.CarCertEntity
import com.cytavel.middle.securitycenter.entity.CertFinishEvent
import com.cytavel.middle.securitycenter.entity.VideoConfig
import com.cytavel.middle.securitycenter.util.DialogStateUtil
import com.cytavel.middle.securitycenter.util.createDialog
import com.cytavel.middle.securitycenter.util.showDialog
import com.cytavel.middle.securitycenter.video.SCMediaPlayer
import com.cytavel.middle.securitycenter.video.SCVideoRecorder
import com.cytavel.publicbundle.logger.Logger2
import com.cytavel.ui.view.ext.hide
import com.cytavel.ui.view.ext.invisible
import com.cytavel.ui.view.ext.show
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.RequestExecutor
import kotlinx.android.synthetic.main.activity_cert_video_record.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File

class CertVideoRecordActivity : BaseActivity() {
    companion object {
        const val EXTRA_CAR_CERT = "carCert"

        /**
         * Used when the config gives no recording time; onCreate also falls back to 5 when the
         * configured value is zero or negative.
         */
        const val DEFAULT_DURATION = 5

        /**
         * Nothing is active in this state; the record button asks for permissions here instead of
         * recording.
         */
        const val STATE_IDLE = 0
        // 预览状态
        const val STATE_PREVIEW = 1
        // 录制中
        const val STATE_RECORDING = 2
        // 播放中
        const val STATE_PLAYING = 3
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_cert_video_record
    }

    private val handler = Handler()

    private var plateNum: String? = null
    private var videoConfig: VideoConfig? = null
    private var videoBitrate = 0
    private var dialog: Dialog? = null
    private var previewSurface: SurfaceTexture? = null
    private var playbackSurface: SurfaceTexture? = null
    /**
     * Set in onPause only when the status is not idle, read by onRecordFinished and onResume, and
     * cleared at the end of onResume.
     */
    private var wasInterrupted = false
    /**
     * Set when a CertFinishEvent arrives and cleared in onPause; onResume only logs it.
     */
    private var isOnEvent = false
    /**
     * Always one of the STATE_ constants; it selects what releaseCurrentState tears down and what
     * the record button and onResume do.
     */
    private var status = STATE_IDLE
    private var recordDuration = DEFAULT_DURATION
    /**
     * Counts down from recordDuration to -1 inside countdownRunnable; reaching -1 ends the
     * recording.
     */
    private var countdownSeconds = DEFAULT_DURATION
    private var videoPath: String? = null
    private var carCertificationEntity: CarCertEntity? = null
    private var cameraNotice = ""
    private var previewNotice = ""
    private var directionText = ""
    /**
     * Default words to highlight in the subtitle; updateSubtitle overwrites them when
     * shootSubTitle holds angle-bracket markers, and the new values persist across later calls.
     */
    private var targetText = "车牌清晰"
    private var targetText2 = "开启双闪"

    /**
     * The dialog is built once and reused, so repeated back presses never stack dialogs;
     * confirming reports the code 999 and closes the screen.
     */
    private fun showExitDialog() {
        if (dialog == null) {
            dialog = createDialog(
                getString(R.string.warn_exit_certify_title),
                getString(R.string.warn_exit_certify_desc),
                getString(R.string.sc_common_dialog_cancel),
                getString(R.string.sc_common_dialog_confirm),
                true,
                null
            ) { _: View ->
                CertStatistics.report("999")
                finish()
            }
        }
        if (!dialog!!.isShowing) {
            dialog!!.show()
        }
    }

    private fun createHighlightSpan(): ForegroundColorSpan {
        return ForegroundColorSpan(ContextCompat.getColor(this, R.color.cert_color_FF6008))
    }

    /**
     * When shootSubTitle has a "<" before a ">", its text with the brackets removed replaces the
     * notice in both states, and the first bracketed word becomes targetText. For "a<b>c<d>" the
     * markers sit at 1 and 3, so targetText is "b"; the second search starts after them, finds 5
     * and 7, and targetText2 becomes "d", while "abcd" is shown.
     */
    private fun updateSubtitle(isRecordState: Boolean) {
        // 默认字幕
        var spannableString: SpannableString = SpannableString(if (isRecordState) cameraNotice else previewNotice)
        videoConfig?.shootSubTitle?.let {
            val targetFirstStart = it.indexOf("<")
            val targetFirstEnd = it.indexOf(">")
            // The range check requires a "<" that exists and comes before the first ">"; otherwise
            // the notice text stays and the stored target words are kept.
            if (targetFirstStart in 0 until targetFirstEnd) {
                spannableString = SpannableString(it.replace("<", "").replace(">", ""))
                targetText = it.substring(targetFirstStart + 1, targetFirstEnd)
                val targetEntStart = it.indexOf("<", targetFirstStart + 1)
                val targetEntEnd = it.indexOf(">", targetFirstEnd + 1)
                // When no second bracket pair is found, targetText2 keeps its earlier or default
                // value.
                if(targetEntStart in 0 until targetEntEnd){
                    targetText2 = it.substring(targetEntStart + 1, targetEntEnd)
                }
            }
        }

        // Only the first occurrence of each target word is highlighted, and a word absent from the
        // text is skipped.
        val targetTextIndex = spannableString.indexOf(targetText)
        if (targetTextIndex >= 0) {
            spannableString.setSpan(createHighlightSpan(),
                targetTextIndex, targetTextIndex + targetText.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        }

        val targetTextIndex2 = spannableString.indexOf(targetText2)
        if (targetTextIndex2 >= 0) {
            spannableString.setSpan(createHighlightSpan(),
                targetTextIndex2, targetTextIndex2 + targetText2.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        }
        tvSubtitle.text = spannableString

        // The direction line is built only for recording and preview; playback shows a fixed hint
        // instead.
        if (isRecordState) {
            // 录制的时候设置方向
            spannableString = SpannableString(getString(R.string.camera_tip_place_car_front) + directionText + getString(R.string.camera_tip_place_car_back))
            videoConfig?.shootTitle?.let {
                val targetFirstStart = it.indexOf("<")
                val targetFirstEnd = it.indexOf(">")
                if (targetFirstStart in 0 until targetFirstEnd) {
                    spannableString = SpannableString(it.replace("<", "").replace(">", ""))
                    // directionText is stored in the field, so a later call without markers still
                    // highlights the word taken from shootTitle.
                    directionText = it.substring(targetFirstStart + 1, targetFirstEnd)
                }
            }
            if (!TextUtils.isEmpty(directionText)) {
                val targetTextIndex = spannableString.indexOf(directionText)
                if (targetTextIndex >= 0) {
                    spannableString.setSpan(
                        createHighlightSpan(),
                        targetTextIndex,
                        targetTextIndex + directionText.length,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                    )
                }
            }
            tvDriveDirection.text = spannableString
        } else {
            tvDriveDirection.text = getString(R.string.preview_drive_direction)
        }
    }

    private fun updateCameraTip() {
        tvCameraTip.text = videoConfig?.camera_content ?: getString(R.string.camera_tip)
        updateSubtitle(true)
    }

    private fun bindListeners() {
        ivBack.setOnClickListener {
            showExitDialog()
        }
        // Preview surface callbacks. A destroyed surface resets the status to idle, so the
        // onResume switch does nothing and this available callback restarts the preview, provided
        // permissions are still granted.
        stvCameraPreview.setSurfaceTextureListener(object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                Logger2.log("onSurfaceTextureAvailable === $surface")
                previewSurface = surface
                // 在拍摄页中可能会切换前后台, 这时候 surface 是被摧毁又创建的, 在这边特殊处理
                if (status == STATE_IDLE && DialogStateUtil.isGranted(this@CertVideoRecordActivity)) {
                    showRecordingPreview()
                }
            }

            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
            }

            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                Logger2.log("onSurfaceTextureDestroyed === $surface")
                previewSurface = null
                releaseCurrentState()
                status = STATE_IDLE
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
            }
        })
        // startPlayingVideo can run before this surface exists, for example with a cached video at
        // creation; it then only sets the status to playing, and this callback starts the actual
        // playback.
        cert_play_textureView.setSurfaceTextureListener(object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                Logger2.log("play onSurfaceTextureAvailable === $surface")
                playbackSurface = surface
                if (status == STATE_PLAYING && !mediaPlayer.isPlaying()) {
                    startPlayingVideo()
                }
                cert_play_textureView.calculateSurfaceHolderTransform(CameraResolution.videoResolution)
            }

            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
            }

            // Playback stops and the view is hidden, but the status stays playing, so the next
            // available callback resumes the video.
            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                Logger2.log("play onSurfaceTextureDestroyed === $surface")
                playbackSurface = null
                cert_play_textureView.hide()
                mediaPlayer.stop()
                return true
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
            }
        })
        // 录制按钮
        cert_action_iv.setOnClickListener {
            // Taps are handled only in idle and preview; in preview the preview state is released
            // and the camera and preview surface are handed to the recorder, and the status
            // becomes recording only after onRecordStarted.
            when (status) {
                STATE_IDLE -> {
                    requestRecordPermissions()
                }
                STATE_PREVIEW -> {
                    releaseCurrentState()
                    startCameraPreview()
                }
                else -> {
                }
            }
        }
        // The button's selected flag mirrors the torch, because onTorchChanged updates it after
        // every change.
        cert_flash_iv.setOnClickListener {
            CameraController.setTorch(!cert_flash_iv.isSelected)
        }
        CameraController.torchListener = object : CameraController.TorchListener {
            override fun onTorchChanged(on: Boolean) {
                cert_flash_iv.setImageResource(
                        if (!on) R.mipmap.ic_camera_light else R.mipmap.ic_camera_light_selected
                )
                cert_flash_iv.isSelected = on
            }
        }
        // Both callbacks return early once the activity is finishing or destroyed, so they never
        // touch views that are going away.
        SCVideoRecorder.setRecordListener(object : SCVideoRecorder.RecordListener {
            override fun onRecordStarted() {
                if (isFinishing || isDestroyed) {
                    return
                }
                status = STATE_RECORDING
                startCountdownTimer()
                cert_recording_count_txt.show()
                cert_action_iv.hide()
            }

            override fun onRecordFinished(file: File) {
                if (isFinishing || isDestroyed) {
                    return
                }
                Logger2.log("Record onStop =${file.absolutePath}")
                cert_recording_count_txt.hide()
                cert_action_iv.show()
                // Resets the counter text to the full duration for the next recording.
                cert_recording_count_txt.text = recordDuration.toString()

                // A finish that arrives after onPause cut a recording short is ignored, and the
                // status stays recording so that onResume reopens the preview.
                if (wasInterrupted && status == STATE_RECORDING) {
                    // 录制完状态发生这种改变，代表是录制中途切后台了
                    return
                }

                videoPath = file.absolutePath
                CameraController.setTorch(false)
                startPlayingVideo()
            }
        })

        // Re-recording needs permissions again; if they were revoked, the reset runs only after
        // the user returns from the settings screen with them granted.
        tvReRecord.setOnClickListener {
            if (!DialogStateUtil.isGranted(this)) {
                val context = this
                showDialog(
                    getString(R.string.current_permission_not_granted),
                    getString(R.string.current_permission_not_granted_desc),
                    getString(R.string.go_settings),
                    getString(R.string.cancel),
                    true,
                    null
                ) {
                    AndPermission.with(context)
                        .runtime()
                        .setting()
                        .onComeback {
                            if (DialogStateUtil.isGranted(context)) {
                                releaseCurrentState()
                                deleteCachedVideo()
                                videoPath = null
                                status = STATE_IDLE
                                showRecordingPreview()
                            }
                        }
                        .start()
                }
            } else {
                releaseCurrentState()
                // deleteCachedVideo reads videoPath, so it has to run before the path is cleared.
                deleteCachedVideo()
                videoPath = null
                status = STATE_IDLE
                showRecordingPreview()
            }
        }
        tvUseVideo.setOnClickListener {
            openCertLoading()
        }
    }

    /**
     * The first tick runs at once, then one runs per second. With a duration of 5 it shows 5 down
     * to 0, and on the seventh tick, about 6 seconds in, the count is -1 and the recording is
     * released.
     */
    private fun startCountdownTimer() {
        countdownSeconds = recordDuration
        handler.post(countdownRunnable)
    }

    private fun stopCountdownTimer() {
        handler.removeCallbacks(countdownRunnable)
    }

    private val countdownRunnable = object : Runnable {
        override fun run() {
            if (countdownSeconds < 0) {
                releaseCurrentState()
            } else if (cert_recording_count_txt != null) {
                cert_recording_count_txt.text = countdownSeconds.toString()
                handler.postDelayed(this, 1000)
                countdownSeconds--
            }
        }
    }

    /**
     * The camera starts only when a preview surface exists, but the layout and the preview status
     * are applied either way.
     */
    private fun showRecordingPreview() {
        previewSurface?.run {
            CameraController.startPreview(this, stvCameraPreview.width, stvCameraPreview.height)
        }
        cert_subtitle_layer.show()
        cert_flash_iv.show()
        cert_record_layer.show()
        cert_record_done_layer.hide()
        updateSubtitle(true)
        cylMaskView.showPreview()
        status = STATE_PREVIEW
        stvCameraPreview.calculateSurfaceHolderTransform(CameraResolution.cameraResolution)
    }

    /**
     * Despite its name, this starts recording through a new Surface wrapping the preview texture;
     * it does nothing when the camera or the surface is missing.
     */
    private fun startCameraPreview() {
        val camera = CameraController.camera
        val surface = previewSurface
        if (camera != null && surface != null) {
            SCVideoRecorder.startRecording(camera, Surface(surface), videoBitrate)
        }
    }

    /**
     * Created on first use, which may happen in the playback surface's destroy callback.
     */
    private val mediaPlayer by lazy { SCMediaPlayer(this) }

    private fun startPlayingVideo() {
        // Without a recorded path nothing changes; otherwise the status is set to playing even
        // when the surface is not ready yet.
        val videoPath = videoPath ?: return
        cert_play_textureView.show()
        playbackSurface?.run {
            mediaPlayer.play(Surface(this), Uri.fromFile(File(videoPath)))
        }
        status = STATE_PLAYING
        cylMaskView.showPlaying()
        cert_flash_iv.hide()
        cert_record_layer.hide()
        updateSubtitle(false)
        cert_subtitle_layer.invisible()
        cert_record_done_layer.show()
    }

    /**
     * Only stops resources; it never changes status, so each caller decides the next state.
     */
    private fun releaseCurrentState() {
        when (status) {
            STATE_PREVIEW -> {
                CameraController.stopPreview()
            }
            STATE_RECORDING -> {
                CameraController.stopPreview()
                SCVideoRecorder.stopRecording()
                stopCountdownTimer()
            }
            STATE_PLAYING -> {
                mediaPlayer.stop()
                cert_play_textureView.hide()
            }
            else -> {
            }
        }
    }

    /**
     * Same layers as the preview, but no camera starts and the status is unchanged; used after
     * permission denial.
     */
    private fun showDefaultLayout() {
        cert_subtitle_layer.show()
        cert_flash_iv.show()
        cert_record_layer.show()
        cert_record_done_layer.hide()
        updateSubtitle(true)
        cylMaskView.showDefault()
    }

    /**
     * The key joins the user id and a digest of the plate with "_". Without either value it
     * returns null, and onCreate treats an empty result or a missing file as no earlier recording.
     */
    private fun loadCachedVideoPath(): String? {
        val userId = AccountManager.getInstance().userInfo?.userId
        val plate = plateNum
        if (userId.isNullOrEmpty() || plate.isNullOrEmpty()) {
            return null
        }
        val cacheKey = "${userId}_${StringDigest.digest(plate)}"
        return HelloCache.getString(
            cacheKey, HelloCacheDataSpace.HelloCacheDataSpaceRiskControl, "")
    }

    /**
     * Runs only when user, plate and path are all present; it blanks the cache entry and then
     * deletes the file if it still exists.
     */
    private fun deleteCachedVideo() {
        val userId = AccountManager.getInstance().userInfo?.userId
        val plate = plateNum
        val videoPath = videoPath
        if (userId.isNullOrEmpty() || plate.isNullOrEmpty() || videoPath.isNullOrEmpty()) {
            return
        }
        val cacheKey = "${userId}_${StringDigest.digest(plate)}"
        HelloCache.putString(
            cacheKey, HelloCacheDataSpace.HelloCacheDataSpaceRiskControl, "")
        val videoFile = File(videoPath)
        if (videoFile.exists()) {
            videoFile.delete()
        }
    }

    /**
     * The rationale step continues the request at once. Both result callbacks skip their work once
     * the activity is finishing or destroyed.
     */
    private fun requestRecordPermissions() {
        val context = this
        AndPermission.with(this)
            .runtime()
            .permission("android.permission.RECORD_AUDIO", "android.permission.CAMERA")
            .rationale { _: Context, _: List<String>, executor: RequestExecutor ->
                executor.execute()
            }
            .onDenied {
                if (isDestroyed || isFinishing) {
                    return@onDenied
                }
                showDefaultLayout()
                showDialog(
                    getString(R.string.current_permission_not_granted),
                    getString(R.string.current_permission_not_granted_desc),
                    getString(R.string.go_settings),
                    getString(R.string.cancel),
                    true,
                    null
                ) {
                    // After the user returns from settings, the preview starts only if permissions
                    // were granted there.
                    AndPermission.with(context)
                        .runtime()
                        .setting()
                        .onComeback {
                            if (DialogStateUtil.isGranted(context)) {
                                showRecordingPreview()
                            }
                        }
                        .start()
                }
            }
            .onGranted {
                if (isDestroyed || isFinishing) {
                    return@onGranted
                }
                showRecordingPreview()
            }
            .start()
    }

    /**
     * Zero is passed for any timing the config lacks. This screen stays open until a
     * CertFinishEvent with again false arrives.
     */
    private fun openCertLoading() {
        Intent().apply {
            setClass(this@CertVideoRecordActivity, CertLoadingActivity::class.java)
            putExtra("plateNum", plateNum)
            putExtra("filePath", videoPath)
            putExtra("waitTime", videoConfig?.result_uploadingtime ?: 0)
            putExtra("intervalTime", videoConfig?.result_roundrobintime ?: 0)
        }.run {
            startActivity(this)
        }
    }

    /**
     * Back asks for confirmation instead of closing at once.
     */
    override fun onBackPressed() {
        showExitDialog()
    }

    /**
     * Delivered on the main thread; when again is true the screen stays open so another video can
     * be captured.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCertFinish(event: CertFinishEvent) {
        Logger2.log("onCertFinish again= ${event.again}")
        isOnEvent = true
        // 认证已完成，如果没有继续采集，直接退出界面
        if (!event.again) {
            CertStatistics.report(event.finishCode)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before the early finish below, so onDestroy's unregister always has a
        // matching registration.
        EventBus.getDefault().register(this)
        // 状态栏颜色
        ImmersionBar.with(this)
                .statusBarColor(R.color.cert_color_303238)
                .fitsSystemWindows(true)
                .init()

        carCertificationEntity = intent.getParcelableExtra(EXTRA_CAR_CERT)
        if (TextUtils.isEmpty(carCertificationEntity?.plateNum)) {
            finish()
            return
        }
        plateNum = carCertificationEntity?.plateNum
        videoConfig = carCertificationEntity?.videoConfig
        // Resolves the duration: a missing config gives DEFAULT_DURATION, and a configured 0 or -3
        // is replaced by 5.
        recordDuration = videoConfig?.camera_recordingtime ?: DEFAULT_DURATION
        if (recordDuration <= 0) {
            recordDuration = 5
        }
        // 拍摄码率
        videoBitrate = videoConfig?.camera_videorate_android ?: 0
        // 拍摄时的提醒
        cameraNotice = videoConfig?.camera_notice ?: getString(R.string.sc_cert_video_recorder_tip)

        previewNotice = videoConfig?.preview_notice ?: getString(R.string.sc_cert_video_recorder_tip)

        directionText = carCertificationEntity?.videoTextConfig?.directionText ?: ""
        // 摄像区域的提示
        updateCameraTip()
        bindListeners()
        // An earlier recording whose file still exists goes straight to playback, and its playback
        // is deferred until the playback surface becomes available.
        val oldVideoPath = loadCachedVideoPath()
        if (oldVideoPath != null && !TextUtils.isEmpty(oldVideoPath) && File(
                oldVideoPath
            ).exists()
        ) {
            videoPath = oldVideoPath
            startPlayingVideo()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        ImmersionBar.with(this).destroy()
        dialog?.apply {
            if (isShowing) {
                dismiss()
            }
        }
        dialog = null
        // Clearing the recorder listener keeps late recorder callbacks from reaching this
        // destroyed activity.
        SCVideoRecorder.clearRecordListener()
        CertStatistics.reset()
        EventBus.getDefault().unregister(this)
    }

    /**
     * The status is kept, and only resources are released, so onResume knows whether to restore
     * the preview or playback.
     */
    override fun onPause() {
        super.onPause()
        Logger2.log("onPause currentStatus= $status")
        if (status != STATE_IDLE) {
            wasInterrupted = true
        }
        // The current state is released before CameraController.release, so the preview and
        // recording stop before the camera itself is released.
        releaseCurrentState()
        CameraController.release()
        isOnEvent = false
    }

    override fun onResume() {
        super.onResume()
        Logger2.log("onResume currentStatus= $status isOnEvent=$isOnEvent")

        // 从后台回来后，按当前状态恢复预览或播放
        if (wasInterrupted) {
            // An interrupted recording is not resumed; the preview is shown again and its result
            // was ignored in onRecordFinished.
            when (status) {
                STATE_PREVIEW -> {
                    showRecordingPreview()
                }
                STATE_RECORDING -> {
                    showRecordingPreview()
                }
                STATE_PLAYING -> {
                    startPlayingVideo()
                }
                else -> {
                }
            }
        }
        wasInterrupted = false
    }
}
