/*
 * Gathers URLs from remote config or bundled asset files, hands them to MagicCube for preloading,
 * and keeps a key-to-URL map for later lookup. init stores the Application once, sets up
 * PetSwitchStore and the shared support context, then starts a background thread that walks
 * configSources. For each pair, loadConfig returns the cloud string stored under the key in the
 * "live" config, or else the asset file's text. preloadFromJson then parses that text as a JSON
 * object whose values are URLs. Writes and reads of preloadUrls both lock on the map itself. init
 * must come first, because loadConfig returns null while application is unset.
 */
package com.hello.pet.support.alert

import android.app.Activity
import android.app.Application
import android.util.Log

import com.alibaba.fastjson.JSONObject
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.magiccube.loader.insert.InsertController
import com.cytavel.magiccube.loader.insert.ParamsReceiver
import com.cytavel.magiccube.v2.configs.MagicCube
import com.cytavel.publicbundle.logger.Logger2
import com.hello.pet.support.store.PetSwitchStore
import com.hello.pet.support.startup.SupportContextHolder

import java.lang.ref.WeakReference

open class AlertPreloader {

    companion object{
        const val LANDING_VIDEO_URL = "landing_video_url"
        const val FEED_ALERT_FREEZE_DRIED = "feed_alert_freeze_dried"
        const val FEED_FREEZE_DRIED_SUCC_ALERT = "feed_freeze_dried_succ_alert"
        const val FEEDING_FREEZE_DRIED_ALERT = "feeding_freeze_dried_alert"

        const val PET_HOME_SEARCH_PROCESS = "pet_home_search_process"
        const val PET_HOME_SEARCH_HOUSE = "pet_home_search_house"
        const val PET_HOME_SEARCH_EMPTY = "pet_home_search_empty"

        const val FEED_ALERT = "feed_alert"
        const val FEED_SUCC_ALERT = "feed_succ_alert"
        const val FEEDING_ALERT = "feeding_alert"
        const val ACHIEVEMENT_ALERT = "achivement_alert"

        const val LIVE_FEED_PAY = "live_feed_pay"
        const val LIVE_FEED_SHARE = "live_feed_share"
        const val LIVE_PHOTO_SHARE = "live_photo_share"
        const val USER_FEEDBACK = "user_feedback"
        const val LIVE_DYNAMIC_SHARE = "live_dynamic_share_1_2_0"
        const val LIVE_FEED_TICKET_HOTEL_PAY = "live_feed_ticket_hotel_pay"

        const val PET_MINE_RECOMMEND_LIST = "pet_mine_recommand_list"
        const val PET_MINE_FOCUS_ACTION_SHEET = "pet_mine_focus_action_sheet"
        const val PET_MINE_PREFER_ALERT = "pet_mine_prefer_alert"
        const val PET_MINE_HEADER_BLOCK = "pet_mine_header_block"
        const val PET_MINE_HEADER_HONOR = "pet_mine_header_honor"
        const val PET_MINE_ATTENTION_LIST = "pet_mine_attention_list"
        const val PET_MINE_SUBSCRIPTION_LIST = "pet_mine_subscription_list"
        const val PET_MINE_PLACEHOLDER_VIEW = "pet_mine_placeholder_view"
        const val PET_MINE_HEADER_VIEW = "pet_mine_header_view"
        const val PET_MINE_HEADER_LOVE_COIN = "pet_mine_header_love_coin"
        const val PET_GUEST_RECOMMEND_LIST = "pet_guest_recommend_list"

        const val LANDING_FEED = "landing_feed"
        const val LANDING_FEED_COMPLETE = "landing_feed_complate"
        const val LANDING_OPEN_NOTIFICATION = "landing_open_notification"
        const val LAND_EARN_COIN = "land_earn_coin"


        /**
         * The shared instance is always a plain AlertPreloader, so it uses the base
         * implementations of the open getters.
         */
        private val instance = AlertPreloader()

        @JvmStatic
        fun getInstance(): AlertPreloader {
            return instance
        }

        /**
         * Sources are processed one after another on the preload thread. A source that fails
         * yields null or is swallowed inside preloadFromJson, so later sources still load.
         */
        private fun runPreload(owner: AlertPreloader) {
            owner.configSources.forEach { (key, assetFilePath) ->
                owner.preloadFromJson(owner.loadConfig(key, assetFilePath))
            }
        }
    }

    val tag = "AlertPreload"
    var application: Application? = null

    var activityRef: WeakReference<Activity>? = null
    var insertCallback: InsertController? = null
    var insertHelper: ParamsReceiver? = null

    // 保存预加载的url
    var preloadUrls = HashMap<String, String>()

    open fun getWukongLinksKey(): String = "pet_wukong_links_1.1.0"

    open fun getFeedAlertAssetPath(): String = "hellopet/feed_alert.config"

    /**
     * This list is built during construction by calling the open getters, so a subclass override
     * runs before that subclass's own fields are initialized and must not depend on them.
     */
    private val configSources = arrayListOf(
        getWukongLinksKey() to getFeedAlertAssetPath(),
        "pet_landing_links" to "hellopet/land_feed_alert.config",
        "pet_feed_wukong_links" to "hellopet/feed_alert_freeze.config",
        "wukong_dsl_links" to "hellopet/pet_search.config",
        "pet_guest_recommend_links" to "hellopet/pet_guest_recommend.config"
    )

    /**
     * Returns null until the background thread has stored the key. A caller that runs right after
     * init can therefore find nothing yet.
     */
    fun getPreloadUrl(key: String): String? {
        return synchronized(preloadUrls) { preloadUrls[key] }
    }

    /**
     * Returns null when no application has been supplied or when any exception occurs. Example: if
     * the cloud value for "pet_landing_links" is empty, the text of
     * hellopet/land_feed_alert.config is used instead.
     */
    private fun loadConfig(key: String, assetKey: String): String? {
        val app = application ?: return null
        return try {
            val type = "live"
            val text = ConfigCenterManager.getInstance().getConfig(type).getString(key, "")
            if (!text.isNullOrEmpty()) {
                Log.d(tag, "wukong config from cloud---$key")
                text
            } else {
                val inputStream = app.assets.open(assetKey)
                val bytes = ByteArray(inputStream.available())
                inputStream.read(bytes)
                inputStream.close()
                Log.d(tag, "wukong config from local----$assetKey")
                val configText = String(bytes, charset = Charsets.UTF_8)
                Log.d(tag, "wukong config from local data----$configText")
                configText
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun preloadFromJson(json: String?) {
        if (json == null) {
            return
        }
        try {
            // Every value must be a String. A null or non-string value throws, the empty catch
            // swallows it, and MagicCube.preloadUrls is skipped for this source, although keys
            // stored before the failure stay in preloadUrls.
            val urlMap = JSONObject.parseObject(json)
            val preloadList = ArrayList<String>()
            urlMap.forEach {
                val url = it.value!! as String
                preloadList.add(url)
                // All sources share one map, so a key repeated in a later source overwrites the
                // URL stored by an earlier one.
                synchronized(preloadUrls) { preloadUrls[it.key] = url }
                Logger2.log(tag, "preload url = ${it.key} " + "value=$url")
            }
            MagicCube.preloadUrls(preloadList)
        } catch (e: Exception) {
        }
    }

    /**
     * A second call is ignored once an application is stored. init(null) leaves application null,
     * so a later call runs again; meanwhile its preload thread loads nothing, since every
     * loadConfig returns null.
     */
    fun init(application: Application?) {
        if (this.application != null) {
            return
        }
        PetSwitchStore.Companion.init(application)
        this.application = application
        SupportContextHolder.context = application?.applicationContext // 初始化支撑库的全局 Application 上下文
        // Preloading runs off the caller's thread, so init returns before any URL is available.
        Thread { runPreload(this) }.start()
    }
}
