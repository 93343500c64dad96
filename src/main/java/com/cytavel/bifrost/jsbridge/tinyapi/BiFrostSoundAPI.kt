/*
 * Handles bridge calls from a tiny app, choosing work by the "method" param: audio playback
 * control, removing close and back interception for a list of page URLs, or exiting the tiny app.
 * One MediaPlayer lives in mediaPlayer across calls. The "play" status builds and prepares it on
 * first use or resumes it, "pause" pauses it, and "destroy" releases and clears it. onFinalized
 * also releases it. Audio results go back through the callback as JSON with a success flag and a
 * message, and any exception thrown inside doAction becomes a failure result.
 */
package com.cytavel.bifrost.jsbridge.tinyapi

import android.app.Activity
import android.media.MediaPlayer
import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.cytavel.android.component.logger.core.ErrorLogger
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.services.BiFrostServiceManager
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate

class BiFrostSoundAPI : BaseBiFrostPlugin() {

    companion object {
        const val TAG = "BiFrostSoundAPI"
        const val SOUND_API_KEY = "soundPlayRequest"
    }

    /**
     * Shared by play, pause, destroy, the error listener and onFinalized; null means no player
     * exists, so the next "play" builds a fresh one.
     */
    private var mediaPlayer: MediaPlayer? = null

    override fun onInitialized() {

    }

    override fun onFinalized() {
        mediaPlayer?.release()
        mediaPlayer = null
    }

    override fun doAction(
        context: Activity,
        tinyAppId: String?,
        params: JSONObject,
        callback: (JSONObject) -> Unit,
        delegate: IBifrostTinyAppDelegate
    ) {
        Log.d(TAG, "playAudioInfo")
        try {
            // A null app id is rejected before any method runs, so the later branches can rely on
            // tinyAppId being set.
            if (tinyAppId == null) {
                callback.invoke(JSONObject().also {
                    it["success"] = false
                    it["message"] = "操作失败, appId 不能为空"
                })
                Log.d(TAG, "tinyAppId null")
                return
            }
            val method = params["method"]
            if (method == "playAudioInfo") {
                Log.d(TAG, " playSound")
                val url = params["url"]
                val status = params["status"]
                val isLoop = params["loop"]
                ErrorLogger.log("BiFrostSoundAPI", "audioUrl  = $url" +
                        ",status = $status" +
                        " , isLoop = $isLoop")
                // A status other than play, pause or destroy falls through without invoking the
                // callback.
                when (status) {
                    "play" -> {
                        // A missing loop value becomes the string "null" here, so looping is on
                        // only when loop is true or "true".
                        playAudio(url.toString(), isLoop.toString(), callback)
                    }
                    "pause" -> {
                        pauseAudio(callback)
                    }
                    "destroy" -> {
                        destroyAudio(callback)
                    }
                }

            } else if (method == "unregisterBackAndCloseIntercept") {
                // Unlike the audio branch, this branch and the exit branch invoke no callback on
                // success.
                val pageUrls = params.getJSONArray("pageUrls").toJavaList(String::class.java)
                BiFrostServiceManager.getBiFrostService()
                    ?.removeInterceptCloseAndBack(tinyAppId!!, pageUrls)
            } else if (method == "exitTinyApp") {
                delegate.exitTinyAp()
            }
        } catch (e: Exception) {
            callback.invoke(JSONObject().also {
                it["success"] = false
                it["exception"] = e.message
                it["message"] = "播放失败"
            })
        }
    }

    private fun destroyAudio(callback: (JSONObject) -> Unit) {

        // Destroy reports success even when no player exists.
        if (mediaPlayer!=null){
            mediaPlayer?.release()
            mediaPlayer = null
        }
        callback.invoke(JSONObject().also {
            it["success"] = true
            it["message"] = "播放停止成功"
        })
    }

    private fun pauseAudio(callback: (JSONObject) -> Unit) {
        // With no player this does nothing, yet it still reports success.
        mediaPlayer?.pause()
        callback.invoke(JSONObject().also {
            it["success"] = true
            it["message"] = "暂停成功"
        })
    }

    private fun playAudio(audioUrl:String,isLoop:String,callback: (JSONObject) -> Unit) {

        try {
            // Only the first play, or the first play after a destroy or an error, builds a player;
            // later plays reuse it and only resume.
            if (mediaPlayer==null){
                // the player is only kept once it has been set up without errors
                val player = MediaPlayer()


                player.setDataSource(audioUrl)
                // Playback starts in the prepared listener rather than here, so the success
                // callback arrives only after asynchronous preparation completes.
                player.prepareAsync()
                player.isLooping = isLoop == "true"
                player.setOnPreparedListener(MediaPlayer.OnPreparedListener {
                    it.start()
                    callback.invoke(JSONObject().also {
                        it["success"] = true
                        it["message"] = "播放成功"
                    })
                })
                player.setOnErrorListener { mp, what, extra ->
                    callback.invoke(JSONObject().also {
                        it["success"] = false
                        it["message"] = "播放失败"
                    })
                    // The field is cleared only if it still points at this player, so a newer
                    // player created after a destroy is left in place.
                    if (mediaPlayer === mp) {
                        mediaPlayer = null
                    }
                    mp.release()
                    return@setOnErrorListener  false
                };
                mediaPlayer = player


            }else{
                // A repeated "play" on a player that is already playing gets no callback.
                if (!mediaPlayer!!.isPlaying){
                    mediaPlayer?.start()
                    callback.invoke(JSONObject().also {
                        it["success"] = true
                        it["message"] = "播放成功"
                    })
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            callback.invoke(JSONObject().also {
                it["success"] = false
                it["message"] = "播放失败"
            })
        }

    }


}
