/*
 * Bridges the caller-facing RewardTask API to RewardPresenter: loadAd starts a fresh session, and
 * the presenter reports back through the View methods implemented here. onRewardResult stores the
 * reward flag and signals ready on success, onRewardCheck hands that flag to the caller, and
 * failures reach the caller only for codes AdConstants does not treat as retryable. onDestroy
 * drops the callback and cancels the presenter.
 */
package com.cytavel.rewardad.presenter

import android.app.Activity
import com.cytavel.rewardad.RewardAdSlot
import com.cytavel.rewardad.ext.AdConstants
import com.cytavel.rewardad.ext.log
import com.cytavel.ui.widget.HMUIToast

class RewardTaskImpl(context: Activity) : BaseRewardTask(context), RewardTask, PresenterContract.View {

    private val presenter: PresenterContract.Presenter = RewardPresenter(this, context)
    private var rewarded: Boolean = false
    private var callback: RewardCallback? = null

    override fun reset() {
    }

    override fun onLoadFailed(code: Int, message: String?) {
        log("RewardTaskImpl >> onLoadFailed $code $message")
        if (!AdConstants.isRetryableError(code)) {
            callback?.onError(code, message)
            showToast("加载失败，请重试")
        }
    }

    override fun onAdShown() {
    }

    override fun onAdClosed() {
    }

    override fun isRewarded(): Boolean {
        return rewarded
    }

    override fun loadAd(adSlot: RewardAdSlot, callback: RewardCallback?) {
        this.callback = callback
        this.rewarded = false
        // Each call wraps the slot in a new RewardSession; rewarded is reset just above so an
        // earlier result is not reported again.
        presenter.requestReward(RewardSession(adSlot))
    }

    override fun showToast(message: String?) {
        if (message.isNullOrBlank()) return
        val context = getContext() ?: return
        HMUIToast.toast(context.applicationContext, message)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared before cancelling, so results that arrive afterwards reach no caller.
        this.callback = null
        presenter.cancel()
    }

    override fun onRewardResult(rewarded: Boolean, code: Int, message: String?) {
        // A false result such as -1003 or -1005 only clears the flag; onReady fires only for true.
        this.rewarded = rewarded
        if (rewarded) {
            callback?.onReady()
        }
    }

    override fun onRewardCheck() {
        callback?.onRewardStateChanged(rewarded)
    }

}
