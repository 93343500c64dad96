/*
 * Delegates show, isReady and destroy straight to the wrapped RewardAd; adapterListener is a
 * mutable slot that the CSJ adapter fills with a no-op listener.
 */
package com.cytavel.rewardad.loader.b

import android.app.Activity
import com.cytavel.rewardad.loader.PlaybackListener
import com.cytavel.rewardad.loader.adapter.RewardVideoListener

class AdController(private val adapter: RewardAd) {

    // 内部回调
    var adapterListener: RewardVideoListener? = null

    fun show(activity: Activity, listener: PlaybackListener) {
        adapter.show(activity, listener)
    }

    fun isReady(): Boolean = adapter.isReady()

    fun destroy() {
        adapter.destroy()
    }

}
