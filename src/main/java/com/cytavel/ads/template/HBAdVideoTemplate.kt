/*
 * Shows a full-screen video ad from a local cache inside a template view. bindingData turns the
 * ad's video URL into a cached file path, reports success or failure to the base template, then
 * loads and starts the video. When the player is prepared, the view keeps the MediaPlayer, forces
 * the sound off and resets the mute icon. Only when the first frame renders does it stretch the
 * video to fill its parent, show the sound button and fire onPrepared. The sound button toggles
 * volume through the shared slience flag, and errors and completion are forwarded to the optional
 * VideoListener.
 */
package com.cytavel.ads.template

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.cytavel.ads.R
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.template.base.BaseTemplate
import com.cytavel.ads.template.type.TemplateType
import com.cytavel.ads.utils.FileUtils
import kotlinx.android.synthetic.main.page_video_fullscreen.view.*
import kotlin.math.absoluteValue

class HBAdVideoTemplate @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : BaseTemplate(context, attrs, defStyleAttr) {
  final override var templateType: TemplateType
  private var listener: ITemplate.InsertClickListener? = null
  private var mediaPlayer: MediaPlayer? = null
  private var videoListener: VideoListener? = null
  /**
   * True means muted; the click handler decides which way to switch from this flag, not from the
   * player, so it must stay in step with the icon and volume.
   */
  private var slience = true

  init {
    LayoutInflater.from(context).inflate(R.layout.page_video_fullscreen, this)

    templateType = TemplateType("temp_video")

    video_view.let {
      it.setOnPreparedListener { mp ->
        Log.d("ZXH", "视频准备完毕")
        // Stored so the volume helpers can reach the player; before this callback they do nothing
        // because mediaPlayer is null.
        mediaPlayer = mp
        silentSwitchOff()
        slience = true
        iv_sound.setImageResource(R.drawable.lg_turnoff_audio_icon)
        mp.isLooping = false
        mp.setOnInfoListener { _, what, _ ->
          if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            Log.d("ZXH", "视频渲染完毕")
            val params = RelativeLayout.LayoutParams(
              RelativeLayout.LayoutParams.MATCH_PARENT,
              RelativeLayout.LayoutParams.MATCH_PARENT
            )
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            video_view.layoutParams = params
            videoListener?.onPrepared()
            iv_sound.visibility = View.VISIBLE
            // Only the rendering-start event is reported as handled; every other info code returns
            // false.
            return@setOnInfoListener true
          } else {
            return@setOnInfoListener false
          }
        }
      }

      it.setOnErrorListener { _, what, extra ->
        videoListener?.onError("what=$what,extra=$extra")
        return@setOnErrorListener true
      }
      it.setOnCompletionListener {
        videoListener?.onCompletion()
      }
    }

    iv_sound.setOnClickListener {
      if (slience) {
        iv_sound.setImageResource(R.drawable.lg_trunon_audio_icon)
        silentSwitchOn()
      } else {
        iv_sound.setImageResource(R.drawable.lg_turnoff_audio_icon)
        silentSwitchOff()
      }
      // Flipped after the volume change, so the flag describes the new state.
      slience = !slience
    }
  }


  private fun silentSwitchOff() =
      mediaPlayer?.setVolume(0f, 0f) // Stop the sound of video player

  private fun silentSwitchOn() =
      mediaPlayer?.setVolume(1f, 1f) // Let sound of video player be.

  override fun bindingData(templateBean: TemplateBean?) {
    val url = templateBean?.video?.videoUrl
    if (url.isNullOrEmpty()) {
      videoListener?.onError("Uri can not be null")
      this.onTemplateLoadFailed("Uri can not be null")
      return
    }
    // The cache name is the absolute value of the URL's hashCode as a decimal string, e.g. a hash
    // of -12345 looks up "12345"; a null or empty result means the video is not cached.
    val fileFullName = FileUtils.getAbsoluteFileName(url.hashCode().absoluteValue.toString())
    if (fileFullName.isNullOrEmpty()) {
      videoListener?.onError("Cache is null")
      this.onTemplateLoadFailed("Cache is null")
      return
    }
    // Success is reported before playback begins, so later playback errors reach only
    // videoListener, not onTemplateLoadFailed.
    this.onTemplateLoadSuccess()
    video_view.initUri((Uri.parse(fileFullName)))
    start()
  }

  fun destroy() {
    video_view.destroy()
  }

  override fun getView(): View = this

  fun pause() {
    video_view.pause()
  }

  override fun setInsertCLickListener(insertClickListener: ITemplate.InsertClickListener?) {
    listener = insertClickListener
  }

  fun setVideoListener(videoListener: VideoListener?) {
    this.videoListener = videoListener
  }

  fun start() {
    video_view.start()
  }

  interface VideoListener {
    fun onPrepared()
    fun onError(errorMsg: String)
    fun onCompletion()
  }
}
