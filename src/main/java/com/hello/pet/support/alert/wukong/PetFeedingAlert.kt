/*
 * Feeding-in-progress popup built from FeedingAlertData. toHashMap supplies the load payload,
 * outside taps do not close the popup, and castParams stamps the current feedType onto the params.
 * feedingData is mutable, so castParams reflects later changes while the initial payload does not.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity

import com.hello.pet.support.alert.PetAlertPreload

/**
 * 投喂中弹窗
 */
open class PetFeedingAlert constructor(activity: Activity?, data: FeedingAlertData, val alertKey: String = "feeding_freeze_dried_alert") : AbstractWuKongAlert() {
    var feedingData = data

    init {
        loadAndShow(activity , PetAlertPreload.getInstance().getPreloadUrl(alertKey) , this.feedingData.toHashMap())
    }

    override fun show() {
        whenLoaded {
            if (it) insert?.show()
        }
    }

    override fun dismiss() {
        insert?.cancel()
    }

    override fun isCancelOnTouchOutside(): Boolean {
        return false
    }

    /**
     * Copies params and overwrites feedType with feedingData's value; for example, {a:1,
     * feedType:5} with feedType 2 gives {a:1, feedType:2}. The input map is left unchanged.
     */
    override fun castParams(params: Map<String, Any>): Map<String, Any> {
        val castParams = hashMapOf<String, Any>()
        castParams.putAll(params)
        castParams["feedType"] = feedingData.feedType
        return castParams
    }

    class FeedingAlertData {
        /**
         * 投喂次数
         */
        var feedCount = 0

        /**
         * 投喂状态
         */
        var status = 0

        /**
         * 猫窝id
         */
        var catHouseId: String = ""

        /**
         * 投喂记录id
         */
        var recordId: String = ""

        /**
         * 猫窝名称
         */
        var catHouseName: String = ""

        var timestamp: String = ""
        var blockCode: String = ""


        /**
         * 投喂类型
         */
        var feedType = 0

        /**
         * 是否打开投喂记录弹窗
         */
        var openRecode = 0

        /**
         * Builds a fresh map on each call, with one key per field, each named after its field.
         */
        fun toHashMap(): HashMap<String, Any?> {
            return hashMapOf<String, Any?>().also {
                it["feedCount"] = feedCount
                it["status"] = status
                it["catHouseId"] = catHouseId
                it["recordId"] = recordId
                it["catHouseName"] = catHouseName
                it["timestamp"] = timestamp
                it["blockCode"] = blockCode
                it["feedType"] = feedType
                it["openRecode"] = openRecode
            }
        }
    }

}
