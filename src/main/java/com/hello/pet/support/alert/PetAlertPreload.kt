/*
 * Builds a table from alert key to animation URL and hands those URLs to MagicCube for preloading.
 * initialize stores the Application and starts a background thread that walks preloadLinks. For
 * each entry it fetches a JSON config from the config center, or from a bundled asset when that is
 * empty, and parses it into urlMap. Alerts read the table through the shared instance's
 * getPreloadUrl, using the companion's key constants. A lookup before the thread has parsed the
 * matching config returns null, and both sides lock on the instance.
 */
package com.hello.pet.support.alert

import android.app.Activity
import android.app.Application
import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.hello.pet.support.config.PetBaseConfig
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.magiccube.loader.CubeLoader
import com.cytavel.magiccube.loader.insert.InsertController
import com.hello.pet.support.store.PetSwitchStore
import com.cytavel.magiccube.v2.configs.MagicCube
import com.cytavel.publicbundle.logger.Logger
import java.lang.ref.WeakReference

/**
 * 弹窗配置预加载
 */
open class PetAlertPreload {

    val tag = "AlertPreload"
    /**
     * Set by initialize; loadConfig returns null for every key while it is still null.
     */
    var application: Application? = null
    var activityRef: WeakReference<Activity>? = null
    /**
     * 当前弹窗的实例
     */
    var insert: InsertController? = null
    /**
     * 当前用的loader
     */
    var insertLoader: CubeLoader.InsertLoader? = null
    /**
     * 弹窗key对应的动画url
     */
    var urlMap: HashMap<String, String> = HashMap()

    /**
     * 默认预加载配置在配置中心的key
     */
    open fun getWukongLinksName(): String {
        // This key and the path from getFeedAlertConfigPath form the first entry of preloadLinks,
        // which is built once while the instance is constructed.
        return "pet_wukong_links_1.1.0"
    }

    /**
     * 默认预加载配置的本地文件路径
     */
    open fun getFeedAlertConfigPath(): String {
        return "hellopet/feed_alert.config"
    }

    /**
     * 配置中心key + 本地预加载弹窗文件
     */
    private var preloadLinks: ArrayList<Pair<String, String>> = arrayListOf(
        Pair(getWukongLinksName(), getFeedAlertConfigPath()),
        Pair("pet_landing_links", "hellopet/land_feed_alert.config"),
        Pair("pet_feed_wukong_links", "hellopet/feed_alert_freeze.config"),
        Pair("wukong_dsl_links", "hellopet/pet_search.config"),
        Pair("pet_guest_recommend_links", "hellopet/pet_guest_recommend.config")
        )

    /**
     * 加载动画配置文件
     */
    private fun loadConfig(key: String, defaultPath: String): String? {
        val app = application ?: return null
        return try {
            // An empty or missing value in the "live" group counts as absent: if
            // "pet_landing_links" is empty there, the asset hellopet/land_feed_alert.config is
            // read instead.
            val json  = ConfigCenterManager.getInstance().getConfig("live").getString(key, "")
            if (!json.isNullOrEmpty()) {
                Log.d(tag, "wukong config from cloud---$key")
                json
            } else {
                val inputStream = app.assets.open(defaultPath)
                val size = inputStream.available()
                val buffer = ByteArray(size)
                inputStream.read(buffer)
                inputStream.close()
                Log.d(tag, "wukong config from local----$defaultPath")
                Log.d(tag, "wukong config from local data----${String(buffer)}")
                String(buffer)
            }
        } catch (e: Exception) {
            // Any failure, such as a missing asset, yields null, so only this key is skipped and
            // preloadAll moves on to the next pair.
            e.printStackTrace()
            null
        }
    }

    /**
     * 解析动画配置文件
     */
    private fun parseConfig(config: String?) {
        if (config == null) {
            return
        }
        try {
            val map = JSONObject.parseObject(config)
            val urlArrayList = ArrayList<String>()
            map.forEach {
                // A null value throws here and a non-string value fails the cast below. Either
                // exception is swallowed by the catch, which stops this config midway: entries
                // already stored stay in urlMap, but preloadUrls is not called for it.
                val value = it.value ?: throw NullPointerException("null cannot be cast to non-null type kotlin.String")
                val url = value as String
                urlArrayList.add(url)
                // If a key appears in several configs, the URL from the config later in
                // preloadLinks wins, since each put overwrites.
                synchronized(this) { urlMap[it.key] = url }
                Logger.debug(tag, "preload url = " + it.key + " value=" + url)
            }
            MagicCube.preloadUrls(urlArrayList)
        } catch (e: Exception) {

        }
    }

    /**
     * 通过传过来的name获取弹窗对应的动画
     */
    fun getPreloadUrl(key: String): String? {
        return synchronized(this) { urlMap[key] }
    }

    private fun preloadAll() {
        // Configs are handled one at a time in list order on the thread started by initialize.
        for ((configKey, defaultPath) in preloadLinks) {
            parseConfig(loadConfig(configKey, defaultPath))
        }
    }

    /**
     * 初始化弹窗预加载
     */
    fun initialize(application: Application?) {
        // Only a call with a non-null Application blocks later calls. A call with null leaves
        // application unset, so that thread reads nothing and a later call still runs.
        if (this.application != null) {
            return
        }
        PetSwitchStore.init(application)
        this.application = application
        PetBaseConfig.context = application?.applicationContext
        // initialize returns before urlMap is filled, so early lookups can miss.
        Thread {
            preloadAll()
        }.start()
    }

    companion object {
        private val instance = PetAlertPreload()
        fun getInstance() = instance

        /**
         * The constants below are keys for getPreloadUrl, for example achivementAlert as
         * PetChatDescAlert's default.
         */
        const val landingVideoUrl = "landing_video_url"

        // 冻干每天有次数的半屏弹窗
        const val feedAlertFreezeDried = "feed_alert_freeze_dried"
        // 投喂一次就结束的半屏弹窗
        const val feedFreezeDriedSuccAlert = "feed_freeze_dried_succ_alert"
        // 冻干投喂中动画
        const val feedingFreezeDriedAlert = "feeding_freeze_dried_alert"

        // 搜索中
        const val petHomeSearchProcess = "pet_home_search_process"
        // 找到房子
        const val petHomeSearchHouse = "pet_home_search_house"
        // 未找到房子
        const val petHomeSearchEmpty = "pet_home_search_empty"

        // 半屏弹窗 - 投喂窗
        const val feedAlert = "feed_alert"
        // 半屏弹窗 - 投喂成功弹窗
        const val feedSuccAlert = "feed_succ_alert"
        // 半屏弹窗 - 投喂中动画
        const val feedingAlert = "feeding_alert"
        // 半屏弹窗 - 成就动画
        const val achivementAlert = "achivement_alert"

        // 视频直播付费弹窗
        const val liveFeedPay = "live_feed_pay"
        // 视频直播分享弹窗
        const val liveFeedShare = "live_feed_share"
        // 视频替图片分享卡片
        const val livePhotoShare = "live_photo_share"

        // 意见反馈弹窗
        const val userFeedback = "user_feedback"

        // 动态分享1.2.0
        const val liveDynamicShare120 = "live_dynamic_share_1_2_0"

        const val liveFeedTicketHotelPay = "live_feed_ticket_hotel_pay"

        // 我的 - 超喜欢推荐流
        const val petMineRecommandList = "pet_mine_recommand_list"

        // 我的 - 超喜欢流
        const val petMineFocusActionSheet = "pet_mine_focus_action_sheet"

        // 我的 - 偏好设置弹窗
        const val petMinePreferAlert = "pet_mine_prefer_alert"

        // 我的 - 信息卡片流
        const val petMineHeaderBlock = "pet_mine_header_block"

        // 我的 - 勋章墙
        const val petMineHeaderHonor = "pet_mine_header_honor"

        // 我的 - 关注
        const val petMineAttentionList = "pet_mine_attention_list"

        // 我的 - 订阅
        const val petMineSubscriptionList = "pet_mine_subscription_list"

        // 我的 - 占位图
        const val petMinePlaceholderView = "pet_mine_placeholder_view"

        // 我的 - 头部卡片
        const val petMineHeaderView = "pet_mine_header_view"

        // 我的 - 头部显示宠物的爱心
        const val petMineHeaderLoveCoin = "pet_mine_header_love_coin"

        // 访客宠物三方合作推荐流
        const val petGuestRecommendList = "pet_guest_recommend_list"

        // 落地页飘心质量分数
        const val landingFeed = "landing_feed"

        // 落地页飘心质量分数
        const val landingFeedComplate = "landing_feed_complate"

        // 落地页开启允许通知弹窗
        const val landingOpenNotification = "landing_open_notification"

        // 落地页领爱心图片
        const val landEarnCoin = "land_earn_coin"
    }

}
