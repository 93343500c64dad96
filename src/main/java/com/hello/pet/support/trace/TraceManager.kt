/*
 * Builds analytics events and reports them through UbtReporter, keeping one TraceManager per ad
 * source in a companion map. Callers obtain a manager with getRecTraceManager, which registers the
 * ad source on first use and hands back the active child manager if one exists, otherwise the
 * registered root. Each instance stamps its reports with a lazily created trace id and its ad
 * source, and keeps two page-view counters that start at -1 and are raised by trackHomePageEnter
 * and trackCircleEnter. The companion's push helpers are static and depend on no instance state.
 */
package com.hello.pet.support.trace

import android.net.Uri
import android.util.Log
import com.alibaba.fastjson.JSON
import com.hello.pet.support.tracking.event.ClickEvent
import com.hello.pet.support.tracking.event.ExposeEvent2
import com.hello.pet.support.tracking.event.PageEvent
import com.hello.pet.support.tracking.event.PageOutEvent
import com.cytavel.hiubt.event.UbtCustomEvent
import com.cytavel.publicbundle.logger.Logger2
import com.cytavel.publicbundle.util.DateFormatUtil2
import java.util.Date
import java.util.UUID

class TraceManager {
    companion object{
        /**
         * 微信push消息到达
         */
        const val wechatPushMessageViewed = "miaowa_app_wechat_push_message_viewed"

        /**
         * top推荐位 列表曝光
         */
        const val recTop = "miaowa_app_index_rec_top"

        /**
         * 订阅推荐位 列表曝光
         */
        const val recSubscribe = "miaowa_app_index_rec_subscribe"

        /**
         * 我的动态推荐位 列表曝光
         */
        const val recMomentMy = "miaowa_app_index_rec_moment_my"

        /**
         * 它的动态推荐位 曝光
         */
        const val recMomentIts = "miaowa_app_index_rec_moment_its"

        /**
         * 动态Tab推荐位 列表曝光
         */
        const val recMomentTab = "miaowa_app_index_rec_moment_tab"

        /**
         * 搜索页 列表曝光
         */
        const val searchList = "miaowa_app_search_list"

        /**
         * 分享给微信好友
         */
        const val shareWechatFriend = "miaowa_app_share_wechat_friend"

        /**
         * 分享到朋友圈
         */
        const val sharePyq = "miaowa_app_share_pyq"


        const val adSourceKey = "key_ad_source" // adSource key
        private const val recTraceIdKey = "rec_trace_id" // traceId key

        /**
         * Held in the companion, so one value is shared process-wide across every manager; nothing
         * here clears it.
         */
        private var pushSource: String? = null

        fun getPushSource(): String? {
            return pushSource
        }

        fun setPushSource(pushSource: String?) {
            TraceManager.pushSource = pushSource
        }

        /**
         * Maps an ad source to its root manager. Entries stay until releaseManager removes them,
         * so a repeat lookup returns the same instance, with the same trace id and counters.
         */
        private val traceManagerMap = HashMap<String, TraceManager>()

        fun trackPushClick(url: String, msgId: String) {
            // The message type comes from the "source" query parameter, and an empty string is
            // sent when it is absent. The log line and the parameter each call Date() separately,
            // so the two timestamps can differ by a few milliseconds.
            val uri = Uri.parse(url)
            val type = uri.getQueryParameter("source") ?: ""
            Log.d("pet-push", "trackEventWithPoint uri = ${uri} type=${type} msgId=${msgId} time=${DateFormatUtil2.format(Date(),"yyyy-MM-dd HH:mm:ss.SSS")}")
            val event = UbtCustomEvent("triggerExpose_push_click_msg", "miaowa")
            val params = HashMap<String, String>()
            params["first_click_time"] = DateFormatUtil2.format(Date(),"yyyy-MM-dd HH:mm:ss.SSS")
            params["message_type"] = type
            params["msg_id"] = msgId
            UbtReporter.trackEvent(event, params)
        }

        /**
         * Reports the same event name as trackPushClick, but takes the message type directly
         * instead of parsing it from a URL. When no id is given, msgId is reported as "-1".
         */
        fun trackPushMessage(source: String, msgId: String = "-1") {
            Log.d("pet-push", "trackEventWithPoint source=${source} msgId=${msgId} time=${DateFormatUtil2.format(Date(),"yyyy-MM-dd HH:mm:ss.SSS")}")
            val event = UbtCustomEvent("triggerExpose_push_click_msg", "miaowa")
            val params = HashMap<String, String>()
            params["first_click_time"] = DateFormatUtil2.format(Date(),"yyyy-MM-dd HH:mm:ss.SSS")
            params["message_type"] = source
            params["msg_id"] = msgId
            UbtReporter.trackEvent(event, params)
        }

        fun trackAppPushState(isOpen: Boolean) {
            val event = UbtCustomEvent("openResult_app_push_state", "miaowa")
            val params = HashMap<String, String>()
            params["openStatus"] = if (isOpen) "1" else "0"
            UbtReporter.trackEvent(event, params)
        }

        fun registerManager(adSource: String?) {
            // A null ad source is ignored. An existing key is left untouched, so registering again
            // never resets that source's trace id or counters.
            if (adSource != null && !traceManagerMap.containsKey(adSource)) {
                val traceManager = TraceManager()
                traceManagerMap[adSource] = traceManager
                traceManager.setAdSource(adSource)
            }
        }

        /**
         * 进入后台设置时间
         */
        fun onEnterBackground() {
            Logger2.log("TraceManager--> 进入后台，设置pause time")
            // Only root managers in the map are stamped; a child manager created by
            // createChildManager is not in the map and gets no start time.
            traceManagerMap.forEach {
                it.value.markStartTime()
            }
        }

        /**
         * Registers the source if it is new, then looks it up. While the root has a child, the
         * child is returned, so its own trace id and counters are used. Once clearChildManager
         * runs, the root is returned again. A null source yields null.
         */
        fun getRecTraceManager(adSource: String?): TraceManager? {
            Logger2.log("TraceManager--> adSource=$adSource")
            Logger2.log("TraceManager--> recTraceManagerMap=$traceManagerMap")
            registerManager(adSource)
            return if (adSource != null){
                // This inner return exits the function directly with the map lookup's result; the
                // outer if/else value is only reached in the null branch.
                return traceManagerMap[adSource]?.run {
                    var tempTraceManager: TraceManager? = childManager
                    if (tempTraceManager == null) {
                        tempTraceManager = this
                    }
                    tempTraceManager
                }
            }else{
                null
            }
        }

        /**
         * Unlike getRecTraceManager, this neither registers nor redirects to a child. It returns
         * the root stored for the key, or null when the key is null or unknown.
         */
        fun findManager(key:String?) = key?.let{
           traceManagerMap[it]
        }

        fun getRecTraceIdKey(): String {
            return recTraceIdKey
        }

    }

    /**
     * Set by createChildManager and cleared by clearChildManager; while non-null,
     * getRecTraceManager hands out this child instead of the root.
     */
    private var childManager: TraceManager? = null
    private var pageStartTime: Long? = null

    /**
     * Empty until getOrCreateTraceId first runs; after that the same value is reused for the
     * manager's lifetime.
     */
    private var traceId : String = ""
    private var adSource : String = ""
    /**
     * Both counters start at -1 so the first pre-increment reports 0. For example, three
     * trackHomePageEnter calls report 0, 1, 2.
     */
    private var pageOrderPv : Int = -1
    private var circlePageOrderPv : Int = -1



    private fun markStartTime() {
       pageStartTime = System.currentTimeMillis()
    }

    private fun setAdSource(s: String) {
        adSource = s
    }

    fun createChildManager() {
        // The child copies only the ad source. It starts with an empty trace id and counters at
        // -1, so its reports get a fresh trace id and page_order_pv restarts from 0.
        childManager = TraceManager().apply {
            setAdSource(this@TraceManager.adSource)
        }
    }

    fun clearChildManager() {
        childManager = null
    }

    /**
     * Removes whatever key is passed, not necessarily this instance's own ad source, then resets
     * this instance's counters to -1. A null key skips the map removal but still resets the
     * counters.
     */
    fun releaseManager(adSource: String?) {
            if (adSource != null) {
                traceManagerMap.remove(adSource)
            }
       pageOrderPv = -1
       circlePageOrderPv = -1
    }

    fun getOrCreateTraceId(): String {
        // When the ad source is the literal text "null", every report from this manager carries
        // "null" as its trace id, and no id is generated or stored.
        if(adSource == "null"){
           return  "null"
        }
       return  if (traceId.isEmpty()) {
            // The id is a random UUID followed directly by the current epoch milliseconds, with no
            // separator, and is cached so later calls return the same string.
            traceId = UUID.randomUUID().toString() + System.currentTimeMillis()
            traceId
        } else traceId
    }

    //进入首页主要逻辑：pv++，并发埋点
    //page_order: 每个卡片在页面中的排序
    fun trackHomePageEnter(blockType: String? = null,pageOrder : Int? =null,isCat : String? ="-1",foodGear :String?="-999",onlineUser :Int?=-1,businessId:String?=null,isMock: Int?=null,shareWord: String?=null) {
        // The counter is raised before both reports, so the module-info expose and the page view
        // carry the same page_order_pv value.
        pageOrderPv++
        trackHomePageOrder(pageOrder,isCat,foodGear,onlineUser,businessId)
        trackBlockEnter(blockType,pageOrder,isCat,foodGear,onlineUser,businessId,isMock,shareWord)
    }

    /**
     * 模块曝光
     */
    fun trackModuleView(houseType: Int) {
        val event = ExposeEvent2("miaowa_homepage", "miaowa_homepage_module_view")
        val extra =  HashMap<String, String>()
        // floorMod keeps the camera value in 0..2 even for negative input: houseType 4 gives "1",
        // and -1 gives "2".
        extra["camera"] = Math.floorMod(houseType,3).toString()
        extra[recTraceIdKey] = getOrCreateTraceId()
        UbtReporter.trackExpose(event, extra)
    }

    /**
     * 点击模块上报
     */
    fun trackClickView(houseType: Int, houseId: String?) {
        val event = ClickEvent("miaowa_homepage_click_view", "miaowa_homepage")
        val extra = HashMap<String, String>()
        extra["camera"] = Math.floorMod(houseType,3).toString()
        extra[recTraceIdKey] = getOrCreateTraceId()
        // A null house id is sent as an empty string rather than left out, so the key is always
        // present.
        extra["cat_house_id"] = houseId ?: ""
        UbtReporter.trackClick(event, extra)
    }

    /**
     * 点击 feed 上报
     */
    fun trackFeedClick(houseId: String?) {
        val event = ClickEvent("miaowa_homepage_click_feed", "miaowa_homepage")
        val extra =  HashMap<String, String>()
        extra[recTraceIdKey] = getOrCreateTraceId()
        extra["cat_house_id"] = houseId ?: ""
        UbtReporter.trackClick(event, extra)
    }

    /**
     *首页 模块内容曝光
     */
    fun trackModuleContentView(messageId: String) {
        val event = ExposeEvent2("miaowa_homepage", "miaowa_homepage_module_content")
        val extra =  HashMap<String, String>()
        extra["messageId"] = messageId
        extra[recTraceIdKey] = getOrCreateTraceId()
        UbtReporter.trackExpose(event, extra)
    }

    /**
     *首页 单feed内容模块曝光
     */
    fun trackContentModuleView(businessId: String) {
        val event = ExposeEvent2("miaowa_homepage", "miaowa_homepage_content_module_content")
        val extra =  HashMap<String, String>()
        extra["businessId"] = businessId
        extra[recTraceIdKey] = getOrCreateTraceId()
        UbtReporter.trackExpose(event, extra)
    }

    /**
     *首页 单feed页点击内容
     */
    fun trackContentClick(businessId: String) {
        val event = ClickEvent("miaowa_homepage_content_click_content", "miaowa_homepage")
        val extra =  HashMap<String, String>()
        extra["businessId"] = businessId
        extra[recTraceIdKey] = getOrCreateTraceId()
        UbtReporter.trackClick(event, extra)
    }

    /**
     *首页 单feed内容模块点赞
     */
    fun trackContentLikeClick(businessId: String) {
        val event = ClickEvent("miaowa_homepage_content_click_like", "miaowa_homepage")
        val extra =  HashMap<String, String>()
        extra["businessId"] = businessId
        extra[recTraceIdKey] = getOrCreateTraceId()
        UbtReporter.trackClick(event, extra)
    }

    /**
     *首页 点赞模块 曝光
     */
    fun trackContentModuleLike(businessId: String) {
        val event = ExposeEvent2("miaowa_homepage", "miaowa_homepage_content_module_like")
        val extra =  HashMap<String, String>()
        extra["businessId"] = businessId
        extra[recTraceIdKey] = getOrCreateTraceId()
        UbtReporter.trackExpose(event, extra)
    }

    //首页全局page_order_pv 进入
    private fun trackHomePageOrder(pageOrder: Int? = null,isCat:String? = null,foodGear :String? = null,onlineUser :Int? = null,businessId :String? = null) {
        // This report has no blockType. It is called only from trackHomePageEnter, which passes
        // every argument positionally, so the null defaults here are not used on that path.
        Logger2.log("traceManager--> homePageOrderPv=$pageOrderPv pageOrder=$pageOrder isCat=$isCat")
        val event = ExposeEvent2("miaowa_homepage", "miaowa_homepage_module_info")
        val extra =  HashMap<String, String>()
        // Kotlin's nullable toString turns null into the text "null". A missing pageOrder,
        // foodGear, onlineUser or businessId is therefore sent as "null" rather than omitted.
        extra["page_order"] = pageOrder.toString()
        extra["page_order_pv"] = pageOrderPv.toString()
        extra["ad_source"] = adSource
        extra["isCat"] = isCat ?: "-1"
        extra["foodGear"] = foodGear.toString()
        extra["onlineUser"] = onlineUser.toString()
        extra["businessId"] = businessId.toString()
        extra[recTraceIdKey] = getOrCreateTraceId()
        UbtReporter.trackExpose(event, extra)
    }
    //首页全局page_order_pv 退出
    fun trackHomePageExit(blockType: String? = null,pageOrder : Int? =null,isCat : String? ="-1",foodGear :String?="-999",onlineUser :Int?=-1,businessId :String? =null,isMock:Int?=null,shareWord: String?=null) {
        // Does not change pageOrderPv, so the exit event carries the same page_order_pv as the
        // most recent enter. Its parameters match trackBlockEnter key for key, so enter and exit
        // records can be paired.
        Logger2.log("traceManager--> miaowa_homepage 退出 homePageOrderPv=$pageOrderPv pageOrder=$pageOrder isCat=$isCat blockType=$blockType onlineUser=$onlineUser foodGear=$foodGear businessId=$businessId")
        val params =  HashMap<String,String>()
        params["blockId"] = businessId.toString()
        params["blockType"] = blockType.toString()
        params["page_order"] = pageOrder.toString()
        params["page_order_pv"] = pageOrderPv.toString()
        params["ad_source"] = adSource
        params["isCat"] = isCat ?: "-1"
        params["foodGear"] = foodGear.toString()
        params["onlineUser"] = onlineUser.toString()
        params["businessId"] = businessId.toString()
        params[recTraceIdKey] = getOrCreateTraceId()
        // isMock is only added when blockType stringifies to "1". A null blockType becomes "null"
        // and skips it, while share_word below is always present, possibly as "null".
        if(blockType.toString() == "1") params["isMock"] = isMock.toString()
        params["share_word"] = shareWord.toString()
        // Reported as a page-out event, whereas trackBlockEnter reports the same parameter set as
        // a page view.
        UbtReporter.trackPageOut(PageOutEvent("miaowa_homepage"), params)
        Logger2.log("页面埋点","退出埋点---"+JSON.toJSONString(params))
    }

    //首页 每个卡片进入
    private fun trackBlockEnter(blockType: String? = null,pageOrder : Int? =null,isCat : String? =null,foodGear :String?=null,onlineUser :Int?=null,businessId :String? =null,isMock:Int?=null,shareWord: String?=null) {
        // The fields mirror trackHomePageExit. blockId and businessId both come from businessId,
        // so the two keys always carry the same value.
        Logger2.log("traceManager--> miaowa_homepage 进入 homePageOrderPv=$pageOrderPv pageOrder=$pageOrder isCat=$isCat blockType=$blockType onlineUser=$onlineUser foodGear=$foodGear businessId=$businessId")
        val params =  HashMap<String,String>()
        params["blockId"] = businessId.toString()
        params["blockType"] = blockType.toString()
        params["page_order"] = pageOrder.toString()
        params["page_order_pv"] = pageOrderPv.toString()
        params["ad_source"] = adSource
        params["isCat"] = isCat ?: "-1"
        params["foodGear"] = foodGear.toString()
        params["onlineUser"] = onlineUser.toString()
        params["businessId"] = businessId.toString()
        params[recTraceIdKey] = getOrCreateTraceId()
        if(blockType.toString() == "1") params["isMock"] = isMock.toString()
        params["share_word"] = shareWord.toString()
        UbtReporter.trackPageView(PageEvent("miaowa_homepage"), params)
        Logger2.log("页面埋点","进入埋点---"+JSON.toJSONString(params))
    }

    fun trackFriendsContentClick(dynamicId: String) {
        val event = ClickEvent("miaowa_app_friends_click_content", "miaowa_mp_friends")
        val extra =  HashMap<String, String>()
        extra["friends_content_expose"] = dynamicId
        extra[recTraceIdKey] = getOrCreateTraceId()
        UbtReporter.trackClick(event, extra)
    }

    fun trackCommentClick(commentId: String, dynamicId: String) {
        val event = ClickEvent("miaowa_app_friends_content_comment_click", "miaowa_mp_friends")
        val extra =  HashMap<String, String>()
        extra["comment_id"] = commentId
        extra["friends_content_expose"] = dynamicId
        extra[recTraceIdKey] = getOrCreateTraceId()
        UbtReporter.trackClick(event, extra)
    }

    fun trackLikeClick(likeornot: String, likeId: String, dynamicId: String) {
        val event = ClickEvent("miaowa_app_friends_content_like_click", "miaowa_mp_friends")
        val extra =  HashMap<String, String>()
        extra["likeornot"] = likeornot
        extra["like_id"] = likeId
        extra["friends_content_expose"] = dynamicId
        extra[recTraceIdKey] = getOrCreateTraceId()
        UbtReporter.trackClick(event, extra)
    }

    fun trackLikeUserClick(likeUserId: String, dynamicId: String) {
        val event = ClickEvent("miaowa_app_friends_content_like_user_click", "miaowa_mp_friends")
        val extra =  HashMap<String, String>()
        extra["like_User_clik"] = likeUserId
        extra["friends_content_expose"] = dynamicId
        extra[recTraceIdKey] = getOrCreateTraceId()
        UbtReporter.trackClick(event, extra)
    }

    fun trackPushClickSuccess(dynamicId: String) {
        val event = ClickEvent("miaowa_app_page_live_module_content_push_click_success", "miaowa_mp_friends")
        val extra =  HashMap<String, String>()
        extra["friends_content_expose"] = dynamicId
        extra[recTraceIdKey] = getOrCreateTraceId()
        UbtReporter.trackClick(event, extra)
    }

    fun trackCircleEnter(pageOrder: String,dynamicId: String) {
        // Uses its own counter, separate from the home page's pageOrderPv, so circle and home
        // views are numbered independently. Each counter starts at 0 after a reset.
        circlePageOrderPv++
        Logger2.log("traceManager--> circlePageOrderPv=$circlePageOrderPv pageOrder=$pageOrder")
        val exposeEvent = ExposeEvent2("miaowa_mp_friends", "miaowa_app_friends_content")
        val extra = HashMap<String, String>()
        extra["page_order_pv"] = circlePageOrderPv.toString()
        extra["page_order"] = pageOrder
        extra["ad_source"] = adSource
        extra["friends_content_expose"] = dynamicId
        // Like every instance report, this goes through getOrCreateTraceId, so all events from one
        // manager share a trace id until it is replaced by a child.
        extra[recTraceIdKey] = getOrCreateTraceId()
        UbtReporter.trackExpose(exposeEvent, extra)
    }

    fun trackNickNameClick(messageId: String, commentUserId: String) {
        val event = ClickEvent("miaowa_homepage_click_content_nick_name", "miaowa_homepage")
        val extra =  HashMap<String, String>()
        extra["messageId"] = messageId
        extra["commentUserId"] = commentUserId
        extra[recTraceIdKey] = getOrCreateTraceId()
        UbtReporter.trackClick(event, extra)
    }

    fun trackPictureClick(messageId: String, commentUserId: String, houseId: String?) {
        val event = ClickEvent("miaowa_homepage_click_content_picture", "miaowa_homepage")
        val extra =  HashMap<String, String>()
        extra["messageId"] = messageId
        extra["commentUserId"] = commentUserId
        extra[recTraceIdKey] = getOrCreateTraceId()
        // A null house id is sent as an empty string, matching trackClickView and trackFeedClick.
        extra["cat_house_id"] = houseId ?: ""
        UbtReporter.trackClick(event, extra)
    }

    fun trackHonorClick(messageId: String, commentUserId: String) {
        val event = ClickEvent("miaowa_homepage_click_content_honor", "miaowa_homepage")
        val extra =  HashMap<String, String>()
        extra["messageId"] = messageId
        extra["commentUserId"] = commentUserId
        extra[recTraceIdKey] = getOrCreateTraceId()
        UbtReporter.trackClick(event, extra)
    }

    fun trackHouseInfoClick() {
        val event = ClickEvent("miaowa_homepage_click_house_info", "miaowa_homepage")
        val extra = HashMap<String, String>()
        // The only payload is the trace id, so this event is tied to the others solely through the
        // manager that sent it.
        extra[recTraceIdKey] = getOrCreateTraceId()
        UbtReporter.trackClick(event, extra)
    }


}
