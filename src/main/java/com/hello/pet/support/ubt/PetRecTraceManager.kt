/*
 * Records analytics events through PetUbt for push clicks, push permission state, the home page
 * and the friends feed, keeping one tracker instance per ad source in a shared companion map.
 * Callers get an instance from findManager, which registers one on first use and returns its sub
 * manager when one exists, so events can go to a separate instance without replacing the
 * registered one. Each instance lazily builds one trace id that it attaches to nearly every event
 * it sends, and keeps two page-view counters that start at -1 and are incremented before the
 * matching exposure is sent. release drops the map entry and resets the counters, while
 * pauseAllManagers stamps a pause time on every registered instance.
 */
package com.hello.pet.support.ubt

import android.net.Uri
import android.util.Log
import com.alibaba.fastjson.JSON
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.ubt.event.PetExposeEvent
import com.hello.pet.support.ubt.event.PetPageEvent
import com.hello.pet.support.ubt.event.PetPageOutEvent
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.DateTimeUtils
import java.util.Date
import java.util.UUID

/**
 * 推荐跟踪、页面埋点管理
 *
 * 按adSource各自维护一个实例
 */
class PetRecTraceManager {

    /**
     * Members here are shared by every caller, not by instance; the map below is the only link
     * between the static lookups and the per-source trackers.
     */
    companion object {
        /** 主站搜索rid */
        internal const val searchList = "miaowa_app_search_list"
        /** 主站首页推荐顶头rid */
        internal const val indexRecTop = "miaowa_app_index_rec_top"
        /** 主站首页推荐关注rid */
        internal const val indexRecSubscribe = "miaowa_app_index_rec_subscribe"
        /** 主站首页推荐我的朋友圈rid */
        internal const val indexRecMomentMy = "miaowa_app_index_rec_moment_my"
        /** 主站首页推荐它的朋友圈rid */
        internal const val indexRecMomentIts = "miaowa_app_index_rec_moment_its"
        /** 主站首页推荐我的朋友圈tab中 */
        internal const val indexRecMomentTab = "miaowa_app_index_rec_moment_tab"

        @JvmField
        internal val shareWechatFriend = "miaowa_app_share_wechat_friend"
        @JvmField
        internal val sharePyq = "miaowa_app_share_pyq"
        internal const val wechatPushMessageViewed = "miaowa_app_wechat_push_message_viewed"

        /** 分享形式参数：1为动态截图分享，2为编辑器图片分享 */
        const val SHARE_FORM_KEY = "shareForm"
        const val SHARE_FORM_PRIMARY = "1"
        const val SHARE_FORM_SECONDARY = "2"

        /** 推荐日志跟踪id的埋点key */
        val recTraceIdKey = "rec_trace_id"

        var source: String? = null

        @JvmField
        val adSourceKey = "key_ad_source"

        /**
         * Holds at most one registered instance per ad source key; entries are added only by
         * registerManager and removed only by release, and a null key is never stored because
         * registerManager returns early on null.
         */
        private val recTraceManagerMap = hashMapOf<String, PetRecTraceManager>()

        /**
         * The message type comes from the "source" query parameter of the pushed URL and becomes
         * an empty string when that parameter is missing, so the event is still sent for URLs
         * without it.
         */
        fun trackPushClick(url: String, msgId: String) {
            val uri = Uri.parse(url)
            val type = uri.getQueryParameter("source") ?: ""
            Log.d("pet-push", "trackEventWithPoint uri = $uri type=$type msgId=$msgId time=${DateTimeUtils.format(Date(), "yyyy-MM-dd HH:mm:ss.SSS")}")
            PetUbt.track(
                BasePointUbtEvent("triggerExpose_push_click_msg", "miaowa"), hashMapOf(
                    "first_click_time" to DateTimeUtils.format(Date(), "yyyy-MM-dd HH:mm:ss.SSS"),
                    "message_type" to type,
                    "msg_id" to msgId
                )
            )
        }
        /**
         * 推送点击埋点，msgId默认为-1
         */
        fun trackPushClickMessage(source: String, msgId: String = "-1") {
            // Sends the same event name and keys as trackPushClick, but takes the message type
            // directly instead of parsing it from a URL.
            Log.d("pet-push", "trackEventWithPoint source=$source msgId=$msgId time=${DateTimeUtils.format(Date(), "yyyy-MM-dd HH:mm:ss.SSS")}")
            PetUbt.track(
                BasePointUbtEvent("triggerExpose_push_click_msg", "miaowa"), hashMapOf(
                    "first_click_time" to DateTimeUtils.format(Date(), "yyyy-MM-dd HH:mm:ss.SSS"),
                    "message_type" to source,
                    "msg_id" to msgId
                )
            )
        }

        /**
         * The boolean is sent as the text "1" for enabled and "0" for disabled.
         */
        fun trackPushState(isEnable:Boolean){
            PetUbt.track(
                BasePointUbtEvent("openResult_app_push_state", "miaowa"), hashMapOf(
                    "openStatus" to if(isEnable) "1" else "0"
                )
            )
        }

        /**
         * Only instances stored in the map are stamped; a sub manager created by createSubManager
         * is not in the map and keeps its old pause time.
         */
        fun pauseAllManagers() {
            Logger.debug("TraceManager--> 进入后台，设置pause time")
            recTraceManagerMap.forEach {
                it.value.recordPauseTime()
            }
        }

        /**
         * Registration runs before the null check, so the first lookup for a new non-null key
         * creates its instance and returns it. After createSubManager has run on that instance,
         * the sub manager is returned instead. Example: findManager("a") on an empty map creates
         * and returns the "a" instance, and a null key returns null.
         */
        fun findManager(adSource: String?): PetRecTraceManager? {
            Logger.debug("TraceManager--> adSource=$adSource")
            Logger.debug("TraceManager--> recTraceManagerMap=${recTraceManagerMap}")
            registerManager(adSource)
            adSource ?: return null
            return recTraceManagerMap[adSource]?.subManager
                ?: recTraceManagerMap[adSource]
        }

        /**
         * Unlike findManager this never creates an instance and ignores any sub manager; it
         * returns null for an unregistered or null key.
         */
        fun getManager(adSource:String?): PetRecTraceManager?{
            return recTraceManagerMap[adSource]
        }

        /**
         * An existing entry is left alone, so repeated calls keep the same instance with its trace
         * id and counters.
         */
        fun registerManager(adSource: String?) {
            adSource ?: return
            if (!recTraceManagerMap.containsKey(adSource)) {
                PetRecTraceManager().apply {
                    recTraceManagerMap[adSource] = this
                    this.setAdSource(adSource)
                }
            }
        }
    }

    /**
     * Stays empty until registerManager or createSubManager sets it, and is sent as the ad_source
     * value of page and exposure events.
     */
    private var adSource: String = ""
    /**
     * 进入首页时自增，release时重置
     */
    private var homePageOrderPv = -1

    /**
     * Counts friends-feed exposures. Starting at -1 means the first trackFriendsContentExpose
     * reports page_order_pv 0, and release sets it back to -1.
     */
    private var circlePageOrderPv = -1
    /**上次暂停的时间（进入后台的时间）*/
    private var pauseTime: Long? = null

    private fun setAdSource(adSource: String) {
        this.adSource = adSource
    }

    /**
     * 获取日志id，adSource为"null"时返回"null"；已生成过则复用，否则生成一个
     */
    fun getRecTraceId(): String {
        // When the source is exactly the text "null", nothing is generated or cached, and every
        // event from this instance carries "null" as its trace id.
        if(adSource == "null") return "null"
        // Once built, the id is reused for every later event of this instance; release does not
        // clear it, so a new id appears only when a new instance is created.
        if (recTraceId.isNotEmpty()) {
            return recTraceId
        }
        val uuid = UUID.randomUUID().toString()
        // The id is the random UUID text followed directly by the current epoch milliseconds with
        // no separator, for example a 36-character UUID plus 13 digits.
        recTraceId = "$uuid${System.currentTimeMillis()}"
        return recTraceId
    }

    /**
     * The sub manager is a new instance with the same ad source but its own trace id and counters;
     * calling this again replaces any earlier sub manager.
     */
    internal fun createSubManager() {
        subManager = PetRecTraceManager().apply { setAdSource(adSource) }
    }

    /**
     * An empty value means no id has been built yet; getRecTraceId fills it on first use.
     */
    private var recTraceId = ""

    /**
     * While set, findManager returns this instead of the registered instance; clearSubManager sets
     * it back to null.
     */
    private var subManager: PetRecTraceManager? = null
    /**
     * 首页流量进入埋点，homePageOrderPv先自增
     *
     * @param blockType 模块类型，为"1"时额外上报isMock
     * @param pageOrder 流量在首屏第几位
     * @param isCat 是否有主粮，为空时上报-1
     * @param foodGear 猫舍档位
     * @param onlineUser 在线用户
     * @param businessId 业务id，同时作为blockId上报
     */
    fun enterHomePage(
        blockType: String? = null,
        pageOrder: Int? = null,
        isCat: String? = "-1",
        foodGear: String? = "-999",
        onlineUser: Int? = -1,
        businessId: String? = null,
        isMock: Int? = null,
        shareWord: String? = null
    ) {
        // The counter is raised once, before both events, so the module exposure and the page
        // event report the same page_order_pv. Example: the first call after creation or release
        // reports 0, the next reports 1.
        homePageOrderPv++
        trackHomeModuleExpose(pageOrder, isCat, foodGear, onlineUser, businessId)
        trackHomeEnter(
            blockType,
            pageOrder,
            isCat,
            foodGear,
            onlineUser,
            businessId,
            isMock,
            shareWord
        )
    }


    /**
     * miaowa_homepage：首页流量
     */
    private fun trackHomeEnter(
        blockType: String? = null,
        pageOrder: Int? = null,
        isCat: String? = null,
        foodGear: String? = null,
        onlineUser: Int? = null,
        businessId: String? = null,
        isMock: Int? = null,
        shareWord: String? = null
    ) {
        Logger.debug("traceManager--> miaowa_homepage 进入 homePageOrderPv=$homePageOrderPv pageOrder=${pageOrder} isCat=$isCat blockType=$blockType onlineUser=$onlineUser foodGear=$foodGear businessId=$businessId")
        val event = PetPageEvent("miaowa_homepage")
        // Nullable values go through toString, so a missing value is sent as the text "null"; only
        // isCat falls back to "-1". businessId is sent under both blockId and businessId.
        val eventParam = hashMapOf(
            "blockId" to businessId.toString(),
            "blockType" to blockType.toString(),
            "page_order" to pageOrder.toString(),
            "page_order_pv" to homePageOrderPv.toString(),
            "ad_source" to adSource.toString(),
            "isCat" to (isCat?.let { isCat.toString() } ?: "-1"),
            "foodGear" to foodGear.toString(),
            "onlineUser" to onlineUser.toString(),
            "businessId" to businessId.toString(),
            recTraceIdKey to getRecTraceId()
        )
        // A null blockType becomes "null" and does not match, so isMock is sent only when
        // blockType is exactly "1", and then as "null" if isMock itself is null.
        if (blockType.toString() == "1") {
            eventParam["isMock"] = isMock.toString()
        }
        // share_word is always present, as "null" when no share word is passed.
        eventParam["share_word"] = shareWord.toString()
        PetUbt.track(event, eventParam)
        Logger.debug(
            "页面埋点", "进入埋点---" + JSON.toJSONString(eventParam)
        )
    }

    /**
     * miaowa_homepage_module_info：首页流量模块
     */
    private fun trackHomeModuleExpose(
        pageOrder: Int? = null,
        isCat: String? = null,
        foodGear: String? = null,
        onlineUser: Int? = null,
        businessId: String? = null
    ) {
        Logger.debug("traceManager--> homePageOrderPv=$homePageOrderPv pageOrder=${pageOrder} isCat=$isCat")
        PetUbt.track(
            PetExposeEvent("miaowa_homepage", "miaowa_homepage_module_info"), hashMapOf(
                "page_order" to pageOrder.toString(),
                "page_order_pv" to homePageOrderPv.toString(),
                "ad_source" to adSource,
                "isCat" to (isCat?.let { isCat.toString() } ?: "-1"),
                "foodGear" to foodGear.toString(),
                "onlineUser" to onlineUser.toString(),
                "businessId" to businessId.toString(),
                recTraceIdKey to getRecTraceId()
            )
        )
    }

    /**
     * miaowa_homepage：首页流量退出埋点
     */
    fun exitHomePage(
        blockType: String? = null,
        pageOrder: Int? = null,
        isCat: String? = "-1",
        foodGear: String? = "-999",
        onlineUser: Int? = -1,
        businessId: String? = null,
        isMock: Int? = null,
        shareWord: String? = null
    ) {
        // The counter is not changed here, so an exit reports the page_order_pv of the most recent
        // enterHomePage on this instance.
        Logger.debug("traceManager--> miaowa_homepage 退出 homePageOrderPv=$homePageOrderPv pageOrder=${pageOrder} isCat=$isCat blockType=$blockType onlineUser=$onlineUser foodGear=$foodGear businessId=$businessId")
        val event = PetPageOutEvent("miaowa_homepage")
        // The keys and the null handling match trackHomeEnter; only the event type differs, so a
        // change to one map usually needs the same change in the other.
        val eventParam = hashMapOf(
            "blockId" to businessId.toString(),
            "blockType" to blockType.toString(),
            "page_order" to pageOrder.toString(),
            "page_order_pv" to homePageOrderPv.toString(),
            "ad_source" to adSource.toString(),
            "isCat" to (isCat?.let { isCat.toString() } ?: "-1"),
            "foodGear" to foodGear.toString(),
            "onlineUser" to onlineUser.toString(),
            "businessId" to businessId.toString(),
            recTraceIdKey to getRecTraceId()
        )
        if (blockType.toString() == "1") {
            eventParam["isMock"] = isMock.toString()
        }
        eventParam["share_word"] = shareWord.toString()
        PetUbt.track(event, eventParam)
        Logger.debug(
            "页面埋点", "退出埋点---" + JSON.toJSONString(eventParam)
        )

    }

    /**
     * 首页埋点
     */
    /**
     * miaowa_homepage_module_view：猫屋banner模块曝光
     */
    fun trackHomeModuleView(position: Int) {
        // floorMod keeps the value in 0 to 2 even for negative positions: 7 gives 1 and -1 gives
        // 2.
        PetUbt.track(
            PetExposeEvent("miaowa_homepage", "miaowa_homepage_module_view"), hashMapOf(
                "camera" to Math.floorMod(position, 3).toString(),
                recTraceIdKey to getRecTraceId()
            )
        )
    }

    /**
     * miaowa_homepage_click_house_info：内容模块猫屋banner图点击
     */
    fun trackHouseInfoClick() {
        PetUbt.track(
            PetClickEvent("miaowa_homepage_click_house_info", "miaowa_homepage"), hashMapOf(
                recTraceIdKey to getRecTraceId()
            )
        )
    }

    /**
     * miaowa_homepage_content_module_content：内容模块内容区曝光
     * @param businessId 内容索引流量业务id
     */
    fun trackContentModuleExpose(businessId: String) {
        PetUbt.track(
            PetExposeEvent("miaowa_homepage", "miaowa_homepage_content_module_content"), hashMapOf(
                "businessId" to businessId,
                recTraceIdKey to getRecTraceId()
            )
        )
    }

    /**
     * miaowa_homepage_click_content_nick_name：内容模块昵称点击
     */
    fun trackNickNameClick(messageId: String, commentUserId: String) {
        PetUbt.track(
            PetClickEvent("miaowa_homepage_click_content_nick_name", "miaowa_homepage"), hashMapOf(
                "messageId" to messageId,
                "commentUserId" to commentUserId,
                recTraceIdKey to getRecTraceId()
            )
        )
    }

    /**
     * miaowa_homepage_click_content_picture：内容模块内容区域点击
     */
    fun trackPictureClick(messageId: String, commentUserId: String, catHouseId: String?) {
        // A null catHouseId is sent as an empty string, unlike the "null" text produced by
        // toString in the home page events.
        PetUbt.track(
            PetClickEvent("miaowa_homepage_click_content_picture", "miaowa_homepage"), hashMapOf(
                "messageId" to messageId,
                "commentUserId" to commentUserId,
                recTraceIdKey to getRecTraceId(),
                "cat_house_id" to (catHouseId ?: "")
            )
        )
    }

    /**
     * miaowa_homepage_click_content_honor：内容模块荣誉区域点击
     */
    fun trackHonorClick(messageId: String, commentUserId: String) {
        PetUbt.track(
            PetClickEvent("miaowa_homepage_click_content_honor", "miaowa_homepage"), hashMapOf(
                "messageId" to messageId,
                "commentUserId" to commentUserId,
                recTraceIdKey to getRecTraceId()
            )
        )
    }

    /**
     * miaowa_homepage_click_feed：留言tab点击喂猫
     */
    fun trackFeedClick(catHouseId: String?) {
        PetUbt.track(
            PetClickEvent("miaowa_homepage_click_feed", "miaowa_homepage"), hashMapOf(
                recTraceIdKey to getRecTraceId(),
                "cat_house_id" to (catHouseId ?: "")
            )
        )
    }
    /**
     * miaowa_homepage_click_view：猫舍入口（点击猫舍入口）
     */
    fun trackCatHouseClick(camera: Int, catHouseId: String?) {
        // The camera value is reduced with the same floorMod by 3 as trackHomeModuleView, so both
        // events report 0, 1 or 2.
        PetUbt.track(
            PetClickEvent("miaowa_homepage_click_view", "miaowa_homepage"), hashMapOf(
                "camera" to Math.floorMod(camera, 3).toString(),
                recTraceIdKey to getRecTraceId(),
                "cat_house_id" to (catHouseId ?: "")
            )
        )
    }
    /**
     * miaowa_homepage_content_click_content    猫舍详情页内容区域被点击
     */
    fun trackContentClick(businessId: String) {
        PetUbt.track(
            PetClickEvent("miaowa_homepage_content_click_content", "miaowa_homepage"), hashMapOf(
                "businessId" to businessId,
                recTraceIdKey to getRecTraceId()
            )
        )
    }

    /**
     * miaowa_homepage_content_module_like    内容模块点赞展示
     */
    fun trackContentLikeExpose(businessId: String) {
        PetUbt.track(
            PetExposeEvent("miaowa_homepage", "miaowa_homepage_content_module_like"), hashMapOf(
                "businessId" to businessId,
                recTraceIdKey to getRecTraceId()
            )
        )
    }
    /**
     * miaowa_homepage_content_click_like    猫舍详情页点赞按钮被点击
     */
    fun trackLikeClick(businessId: String) {
        PetUbt.track(
            PetClickEvent("miaowa_homepage_content_click_like", "miaowa_homepage"), hashMapOf(
                "businessId" to businessId,
                recTraceIdKey to getRecTraceId()
            )
        )
    }

    /**
     * miaowa_homepage_module_content    消息模块的内容区域曝光
     */
    fun trackMessageExpose(messageId: String) {
        PetUbt.track(
            PetExposeEvent("miaowa_homepage", "miaowa_homepage_module_content"), hashMapOf(
                "messageId" to messageId,
                recTraceIdKey to getRecTraceId()
            )
        )
    }

    /**
     * miaowa_app_page_live_module_content_push_click_success，猫舍主内容模块推送点击成功
     */
    fun trackPushClickSuccess(dynamicId:String){
        // The dynamic id is sent under the key friends_content_expose, and the page name differs
        // from the home page events.
        PetUbt.track(
            PetClickEvent("miaowa_app_page_live_module_content_push_click_success", "miaowa_mp_friends"), hashMapOf(
                "friends_content_expose" to dynamicId,
                recTraceIdKey to getRecTraceId()
            )
        )
    }
    /**
     * miaowa_app_friends_click_content，猫舍主发现tab内容被点击
     */
    fun trackFriendsContentClick(dynamicId:String){
        PetUbt.track(
            PetClickEvent("miaowa_app_friends_click_content", "miaowa_mp_friends"), hashMapOf(
                "friends_content_expose" to dynamicId,
                recTraceIdKey to getRecTraceId()
            )
        )
    }

    /**
     * miaowa_app_friends_content_like_click 猫舍主发现tab内容区域点赞热区被点击
     */
    fun trackFriendsLikeClick(likeornot: String, likeId: String, dynamicId:String){
        // The like state string and the ids are passed through unchanged; no check is made on
        // their content.
        PetUbt.track(
            PetClickEvent("miaowa_app_friends_content_like_click", "miaowa_mp_friends"), hashMapOf(
                "likeornot" to likeornot,
                "like_id" to likeId,
                "friends_content_expose" to dynamicId,
                recTraceIdKey to getRecTraceId()
            )
        )
    }
    /**
     * miaowa_app_friends_content_comment_click 猫舍主发现tab 内容区域评论被点击
     */
    fun trackFriendsCommentClick(commentId: String, dynamicId:String){
        PetUbt.track(
            PetClickEvent("miaowa_app_friends_content_comment_click", "miaowa_mp_friends"), hashMapOf(
                "comment_id" to commentId,
                "friends_content_expose" to dynamicId,
                recTraceIdKey to getRecTraceId()
            )
        )
    }

    /**
     * miaowa_app_friends_content_like_user_click 猫舍主发现tab 内容区域点赞用户被点击
     */
    fun trackLikeUserClick(likeUserId: String, dynamicId:String){
        // The liked user id is sent under the key like_User_clik, so any reader of this event must
        // use that exact key.
        PetUbt.track(
            PetClickEvent("miaowa_app_friends_content_like_user_click", "miaowa_mp_friends"), hashMapOf(
                "like_User_clik" to likeUserId,
                "friends_content_expose" to dynamicId,
                recTraceIdKey to getRecTraceId()
            )
        )
    }
    /**
     * miaowa_app_friends_content 发现-猫舍内容
     */
    fun trackFriendsContentExpose(pageOrder:String, dynamicId:String){
        // This counter is separate from homePageOrderPv and rises once per exposure, so the nth
        // exposure after creation or release reports n-1.
        circlePageOrderPv++
        Logger.debug("traceManager--> circlePageOrderPv=$circlePageOrderPv pageOrder=${pageOrder}" )
        PetUbt.track(
            PetExposeEvent("miaowa_mp_friends", "miaowa_app_friends_content"), hashMapOf(
                "page_order_pv" to circlePageOrderPv.toString(),
                "page_order" to pageOrder,
                "ad_source" to adSource,
                "friends_content_expose" to dynamicId,
                recTraceIdKey to getRecTraceId()
            )
        )
    }

    /**
     * Called only from pauseAllManagers, and it overwrites any earlier pause time.
     */
    private fun recordPauseTime (){
        pauseTime = System.currentTimeMillis()
    }
    /**
     * 移除adSource对应的管理器，并重置页面序号pv
     */
    fun release(adSource: String?) {
        if (adSource != null) {
            recTraceManagerMap.remove(adSource)
        }
        homePageOrderPv = -1
        circlePageOrderPv = -1
    }

    /**
     * After this, findManager returns the registered instance again for this instance's key.
     */
    internal fun clearSubManager() {
        subManager = null
    }
}
