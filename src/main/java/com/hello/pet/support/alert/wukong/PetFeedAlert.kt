/*
 * Feed alert that starts loading the URL preloaded for key, by default feedAlertFreezeDried, in
 * its constructor and shows it once loaded. Each dismissal is reported through an optional
 * callback. FeedAlertData builds the string map passed in as data.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity
import com.hello.pet.support.alert.PetAlertPreload

class PetFeedAlert(
    activity: Activity?,
    data: HashMap<String, Any>,
    val key: String = PetAlertPreload.feedAlertFreezeDried
) : AbstractWuKongAlert() {

    private var dismissCallback: ((isSucc: Boolean) -> Unit)? = null

    init {
        loadAndShow(activity, PetAlertPreload.getInstance().getPreloadUrl(key), data)
    }

    companion object {
        const val feedCount = "feedcount"
        const val feedTime = "feedtime"
        const val feedTimeGood = "feedtime_good"
        const val feedCountZero = "feedcount_zero"
        const val feedSuccess = "feed_success"

        // 投喂按钮动画对应的key
        const val feedCancel = "feed.cancel"
        /**
         * Of these action names, the base onAction reacts only to feed.cancel; the others do
         * nothing unless the IPetAlertCallback consumes them.
         */
        const val feedDo = "feed.do"
        const val feedFreeze = "feed.freeze"
        const val feedShare = "feed.share"
        const val feedShareFriend = "feed.doShareFriend"
        const val feedShareFriendCircle = "feed.doShareFriendCircle"
    }

    override fun show() {
        whenLoaded { show ->
            if (show) {
                insert?.show()
            }
        }
    }

    /**
     * The callback always receives false here, whatever dismissOkClicked is.
     */
    override fun onDismiss(dismissOkClicked: Boolean) {
        super.onDismiss(dismissOkClicked)
        dismissCallback?.invoke(false)
    }

    override fun dismiss() {
        insert?.cancel()
    }

    /**
     * Passing null removes the callback.
     */
    fun setDismissCallback(callback: ((isSucc: Boolean) -> Unit)?) {
        this.dismissCallback = callback
    }

    class FeedAlertData {
        var type: String = ""
        var iconCount: String = ""
        var title: String = ""
        var subTitle: String = ""
        var maxProgress: String = ""
        var nowProgress: String = ""
        var feedMoney: String = ""
        var leftFeedMoney: String = ""
        var feedButtonTextPrefix: String = ""
        var feedFreezeDriedMoney: String = ""
        var feedType: String = ""
        var supportFeedFreezeDried: String = ""

        /**
         * All values are strings, empty by default. Keys match the property names except
         * feedFreezeDriedMoney and supportFeedFreezeDried, which are stored under
         * feedFreezeDiredMoney and supportFeedFreezeDired.
         */
        fun toMap(): HashMap<String, Any> {
            val map = HashMap<String, Any>()
            map["type"] = type
            map["iconCount"] = iconCount
            map["title"] = title
            map["subTitle"] = subTitle
            map["maxProgress"] = maxProgress
            map["nowProgress"] = nowProgress
            map["feedMoney"] = feedMoney
            map["leftFeedMoney"] = leftFeedMoney
            map["feedButtonTextPrefix"] = feedButtonTextPrefix
            map["feedFreezeDiredMoney"] = feedFreezeDriedMoney
            map["feedType"] = feedType
            map["supportFeedFreezeDired"] = supportFeedFreezeDried
            return map
        }
    }
}
