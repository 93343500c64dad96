/*
 * Feed dynamic share popup. The constructor passes the preloaded URL for alertKey and
 * data.toHashMap() to loadAndShow, then keeps the title and description. show displays insert only
 * when whenLoaded reports true. Every action is logged, and a feed.cancel action also sends a
 * click event.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity

import com.alibaba.fastjson.JSON
import com.hello.pet.support.alert.PetAlertPreload
import com.hello.pet.support.alert.wukong.model.DynamicShareData
import com.hello.pet.support.ubt.PetRecTraceManager
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.cytavel.publicbundle.logger.Logger

/**
 * 投喂动态分享弹窗
 */
open class PetFeedDynamicShareAlert constructor(
    activity: Activity?,
    data: DynamicShareData,
    val alertKey: String = "live_dynamic_share_1_2_0"
) : AbstractWuKongAlert() {
    /**
     * Set by the caller after construction and sent with the cancel click event; while null it is
     * sent as an empty string.
     */
    var traceId: String? = null
    private var title: String?
    private var subtitle: String?

    init {
        loadAndShow(activity, PetAlertPreload.getInstance().getPreloadUrl(alertKey) , data.toHashMap())
        title = data.title
        subtitle = data.desc
    }

    override fun show() {
        whenLoaded {
            if (it) insert?.show()
        }
    }

    override fun onAction(action: String, data: Any?) {
        super.onAction(action, data)
        Logger.debug("分享优化","action--$action---${JSON.toJSONString(data ?: "")}")
        if(action == "feed.cancel"){
            // Null title, subtitle or traceId become empty strings, so the tracking map holds no
            // nulls.
            PetUbt.track(PetClickEvent("app_h5share_title_1","app_h5share_title"), hashMapOf<String, String>().also {
                it["title"] = this.title ?:""
                it["subtitle"] = this.subtitle ?:""
                it[PetRecTraceManager.recTraceIdKey] = traceId ?:""
            })
        }
    }

    override fun dismiss() {
        insert?.cancel()
    }
}
