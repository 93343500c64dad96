/*
 * Loads the feed alert from the preload url under key, shows it once loading succeeds and cancels
 * it on dismiss. The companion holds the data keys and the action names that the rendered alert
 * sends in its action field. The base class handles feed.cancel, and DynamicShareAlert also tracks
 * it. FeedInfo flattens its fields into a parameter map that can serve as the constructor's data.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity
import com.hello.pet.support.alert.AlertPreloader

class FeedAlert(
    activity: Activity?,
    data: HashMap<String, Any>,
    val key: String = "feed_alert_freeze_dried",
) : WukongAlertBase() {
    /**
     * Called with false on every dismissal, after the base class has notified the action handler;
     * nothing in this class calls it with true.
     */
    var resultCallback2: ((Boolean) -> Unit)? = null

    companion object {
        const val FEED_COUNT = "feedcount"
        const val FEED_TIME = "feedtime"
        const val FEED_TIME_GOOD = "feedtime_good"
        const val FEED_COUNT_ZERO = "feedcount_zero"
        const val FEED_SUCCESS = "feed_success"

        /**
         * Compared against the action value of native calls; WukongAlertBase.handleAction cancels
         * the insert on this one.
         */
        const val ACTION_FEED_CANCEL = "feed.cancel"
        const val ACTION_FEED_DO = "feed.do"
        const val ACTION_FEED_FREEZE = "feed.freeze"

        const val ACTION_FEED_SHARE = "feed.share"
        const val ACTION_FEED_SHARE_FRIEND_CIRCLE = "feed.doShareFriendCircle"
        const val ACTION_FEED_SHARE_FRIEND = "feed.doShareFriend"
    }

    init {
        val url = AlertPreloader.getInstance().getPreloadUrl(key)

        loadAlert(activity, url, data)
    }

    override fun show() {
        bindResultCallback {
            if (it) {
                insertAd?.show()
            }
        }
    }

    override fun onDismissed(isManualClose: Boolean) {
        super.onDismissed(isManualClose);

        resultCallback2?.invoke(false);
    }

    override fun dismiss() {
        insertAd?.cancel()
    }

    class FeedInfo {
        var type = ""
        var iconCount = ""
        var title = ""
        var subTitle = ""
        var maxProgress = ""
        var nowProgress = ""
        var feedMoney = ""
        var leftFeedMoney = ""
        var feedButtonTextPrefix = ""
        var feedFreezeDiredMoney = ""
        var feedType = ""
        var supportFeedFreezeDired = ""

        /**
         * All twelve fields default to empty strings, so the map always holds twelve entries, each
         * under the field's own name.
         */
        fun toMap(): HashMap<String, Any> {
            val params = HashMap<String, Any>()
            params["type"] = type
            params["iconCount"] = iconCount
            params["title"] = title
            params["subTitle"] = subTitle
            params["maxProgress"] = maxProgress
            params["nowProgress"] = nowProgress
            params["feedMoney"] = feedMoney
            params["leftFeedMoney"] = leftFeedMoney
            params["feedButtonTextPrefix"] = feedButtonTextPrefix
            params["feedFreezeDiredMoney"] = feedFreezeDiredMoney
            params["feedType"] = feedType
            params["supportFeedFreezeDired"] = supportFeedFreezeDired
            return params
        }
    }

}
