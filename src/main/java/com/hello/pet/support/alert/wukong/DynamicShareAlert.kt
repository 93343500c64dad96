/*
 * Loads a share alert from the preload url under key, passing the share data as a map, and keeps
 * the title and description for tracking. The insert shows once the load succeeds, and dismiss
 * cancels it. When the rendered alert sends the feed.cancel action, the base class cancels the
 * insert first. A click event is then reported with the title, description and share url.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity
import com.alibaba.fastjson.JSON
import com.hello.pet.support.alert.AlertPreloader
import com.hello.pet.support.alert.wukong.model.DynamicShareData
import com.hello.pet.support.trace.TraceManager
import com.hello.pet.support.trace.UbtReporter
import com.hello.pet.support.tracking.event.ClickEvent
import com.cytavel.publicbundle.logger.Logger2

open class DynamicShareAlert(
    activity: Activity?,
    data: DynamicShareData,
    val key: String = "live_dynamic_share_1_2_0"
) : WukongAlertBase() {

    private var title:String? = null
    private var desc:String? = null
    var shareUrl : String? = null


    init {
        val url = AlertPreloader.getInstance().getPreloadUrl(key)
        loadAlert(activity, url, data.toHashMap())
        title = data.title
        desc = data.desc
    }

    override fun show() {
        bindResultCallback {
            if (it) {
                insertAd?.show()
            }
        }
    }

    override fun dismiss() {
        insertAd?.cancel()
    }

    override fun handleAction(action: String, params: Any?) {
        super.handleAction(action, params)
        // Null params are logged as the JSON of an empty string.
        Logger2.log("分享优化","action--$action---${JSON.toJSONString(params?:"")}")
        when (action) {
            FeedAlert.ACTION_FEED_CANCEL -> {
                var event = ClickEvent("app_h5share_title_1", "app_h5share_title")
                var params = HashMap<String, String>()
                // A missing title or description is reported as an empty string.
                params["title"] = title?:""
                params["subtitle"] = desc?:""
                var elementContentId = TraceManager.getRecTraceIdKey()
                // Sent under the rec trace id key. shareUrl is set from outside and is sent as
                // empty when unset.
                params[elementContentId] = shareUrl?:""
                UbtReporter.trackClick(event, params)
            }
        }
    }
}
