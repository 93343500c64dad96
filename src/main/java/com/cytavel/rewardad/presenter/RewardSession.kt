package com.cytavel.rewardad.presenter

import com.cytavel.rewardad.RewardAdSlot
import com.cytavel.rewardad.ext.log
import com.cytavel.rewardad.service.response.HBOrderEntity

/**
 * One reward request: the slot it loads into and the stages it passes, each logged with the
 * task it is for.
 */
class RewardSession(val adSlot: RewardAdSlot) {

    private fun stage(message: String) {
        log("[${adSlot.taskCode}] $message")
    }

    fun onRequestStart() = stage("request start")

    fun onOrderCreated(orderEntity: HBOrderEntity) = stage("order created ${orderEntity.orderNo}")

    fun onOrderFailed(code: Int, message: String?) = stage("order failed $code $message")

    fun onAdConfigured() = stage("ad configured ${adSlot.sdkType} ${adSlot.slotId}")

    fun onAdLoadStart() = stage("ad load start")

    fun onAdLoaded() = stage("ad loaded")

    fun onAdLoadFailed(code: Int, message: String?) = stage("ad load failed $code $message")

    fun beforeShowAd() = stage("before show")

    fun afterShowAd() = stage("after show")

    fun onVideoStarted() = stage("video started")

    fun onRewardVerify(verified: Boolean) = stage("reward verify $verified")

    fun onRewardNotifyFailed(code: Int, message: String?) = stage("reward notify failed $code $message")

    fun onAdClosed() = stage("ad closed")
}
