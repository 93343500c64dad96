package com.cytavel.middle.securitycenter.video

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.view.Surface

/**
 * Plays the recorded clip on a surface, looping, so the user can look at it before using it.
 */
class SCMediaPlayer(private val context: Context) {
    private var player: MediaPlayer? = null

    fun play(surface: Surface, uri: Uri) {
        stop()
        player = MediaPlayer().apply {
            try {
                setDataSource(context, uri)
                setSurface(surface)
                isLooping = true
                setOnPreparedListener { it.start() }
                prepareAsync()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun isPlaying(): Boolean = try {
        player?.isPlaying == true
    } catch (e: IllegalStateException) {
        false
    }

    fun stop() {
        player?.run {
            try {
                stop()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
            release()
        }
        player = null
    }
}
