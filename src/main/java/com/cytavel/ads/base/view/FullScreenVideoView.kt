package com.cytavel.ads.base.view

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.widget.VideoView

/**
 * The player of a video creative (a downloaded file), filling its place.
 */
class FullScreenVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : VideoView(context, attrs, defStyleAttr) {

    fun initUri(uri: Uri) {
        setVideoURI(uri)
    }

    fun destroy() {
        stopPlayback()
    }
}
