/*
 * Declares the reward flow's two sides: a View that receives show, close, reward-check, result and
 * failure events, and a Presenter that starts or cancels reward requests.
 */
package com.cytavel.rewardad.presenter

interface PresenterContract {

    interface View {

        fun showToast(message: String?)

        fun onRewardResult(rewarded: Boolean, code: Int, message: String?)

        fun onAdShown()

        fun onAdClosed()

        fun onRewardCheck()

        fun onLoadFailed(code: Int, message: String?)

    }

    interface Presenter {

        fun requestReward(session: RewardSession)

        fun cancel()

    }

}
