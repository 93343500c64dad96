/*
 * Declares the caller-facing reward events (ready, error, reward state) and an open adapter with
 * empty bodies, so implementers override only the events they need.
 */
package com.cytavel.rewardad.presenter

interface RewardCallback {

    fun onReady()

    fun onError(code: Int, message: String?)

    fun onRewardStateChanged(rewarded: Boolean)

    open class RewardCallbackAdapter : RewardCallback {

        override fun onReady() {
        }

        override fun onError(code: Int, message: String?) {
        }

        override fun onRewardStateChanged(rewarded: Boolean) {
        }

    }

}
