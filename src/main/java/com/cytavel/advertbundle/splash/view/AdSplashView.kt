/*
 * A full-screen splash view that plays an image, a one-loop GIF or a local video and reports the
 * end through LoadSplashListener. Video completion, video errors, failed GIF loads and the delayed
 * callback posted in resume all end with listener.onFinish. pause and resume stop and restart the
 * video, the GIF and the pending image requests. They also store elapsed time so the finish
 * callback can be rescheduled for the time that remains.
 */
package com.cytavel.advertbundle.splash.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.bumptech.glideMock.load.resource.gif.GifDrawable
import com.cytavel.advertbundle.R
import com.cytavel.advertbundle.utils.image.AdImageLoader
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener
import com.cytavel.imageloader.ImageLoader2
import com.cytavel.imageloader.ImageOptions
import com.cytavel.imageloader.ImageRxLoader
import com.cytavel.publicbundle.utils.DensityUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.view_ad_splash.view.*
import java.io.File
import android.net.Uri

class AdSplashView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {

    private var startPlayTime = 0L
    private var duration = 0L
    private var playProgress = 0L
    /**
     * Toggled by the silent button and starts as true; each press flips it after switching the
     * icon and the player's sound.
     */
    internal var slience = true

    private var drawable: GifDrawable? = null

    internal var listener: LoadSplashListener? = null

    /**
     * Removing all callbacks on the image view's handler also drops any finish callback that
     * resume posted.
     */
    fun pause() {
        fullScreenView.onPauseVideo()

        drawable?.apply {
            if (isRunning) stop()
        }

        playProgress = System.currentTimeMillis() - startPlayTime
        adImageView.handler?.removeCallbacksAndMessages(null)
        ImageLoader2.pauseRequests(context)
    }

    fun resume() {
        drawable?.start()
        // Reschedules the finish for the remaining time: with duration 5000 ms and playProgress
        // 2000 ms, onFinish fires after 3000 ms.
        if (duration > 0 && playProgress > 0) {
            adImageView.handler?.postDelayed({ listener?.onFinish() }, duration - playProgress)
        }
        ImageLoader2.resumeRequests(context)
    }

    fun stop() {
        fullScreenView.onStopVideo()
    }

    fun destroy() {
        // Clearing the listener makes later video, GIF or delayed callbacks do nothing.
        listener = null
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_ad_splash, this)

        fullScreenView.setVideoListener(object : FullScreenView.VideoListener {
            override fun onCompletion() {
                listener?.onFinish()
            }

            override fun onPrepared() {
                // The image view is hidden once the video is ready, so the video shows in its
                // place.
                adImageView.visibility = View.GONE
            }

            override fun onError() {
                listener?.onFinish()
            }
        })

        adImageView.setOnClickListener(
            AdSplashImageClickListener(this)
        )

        videoAdLayout.setOnClickListener(
            AdSplashLayoutClickListener(
                this
            )
        )
        silent.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View) {
                if (slience) {
                    silent.setImageResource(R.drawable.ic_silent_switch_off)
                    fullScreenView.silentSwitchOff()
                } else {
                    silent.setImageResource(R.drawable.ic_silent_switch_on)
                    fullScreenView.silentSwitchOn()
                }
                slience = !slience
            }
        })


    }

    val currentPosition get() = fullScreenView.currentPosition

    fun startWithCurrentPosition(currentPosition: Int) {
        fullScreenView.playVideoStart(currentPosition)
    }

    /**
     * The container takes the full screen width and the height left after a 2:3 block. For
     * example, a 1080×2340 screen gives 2340 − 1620 = 720 px.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val point = DensityUtils.getScreenSize(context)
        val layoutParams = rlContainer.layoutParams
        layoutParams.width = point.x
        layoutParams.height = point.y - point.x * 3 / 2
        rlContainer.layoutParams = layoutParams
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    fun showImage(file: File) {
        AdImageLoader.loadImage(context, file, adImageView)
    }

    /**
     * Loaded with a loop count of 1. A null drawable, an error on the stream or an exception
     * thrown while setting up the load all end the splash.
     */
    fun showGIF(file: File) {
        try {
            ImageRxLoader.loadGif(ImageOptions.OptionsBuilder().loopCount(1).buildRequest(file.toString()), context)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ drawable ->
                    if (drawable !=  null) {
                        this.drawable = drawable
                        this.drawable?.a(1)

                        adImageView.setImageDrawable(this.drawable)
                        this.drawable?.g()

                        adImageView.animate()

                        this.drawable?.registerAnimationCallback(AdSplashGifCallback(this))
                    } else listener?.onFinish()
                }, { listener?.onFinish() })

        } catch (e: Exception) {
            listener?.onFinish()
        }
    }

    /**
     * Only reveals the video layout and starts preparing the player; the image view stays visible
     * until onPrepared.
     */
    fun showVideo(file: File) {
        videoAdLayout.visibility = View.VISIBLE
        fullScreenView.initVideo(Uri.fromFile(file))
    }

    fun setLoadSplashListener(loadSplashListener: LoadSplashListener) {
        this.listener = loadSplashListener
    }

}
