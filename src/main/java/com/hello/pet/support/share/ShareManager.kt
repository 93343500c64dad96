/*
 * Loads share settings once on a background thread, from the remote config center or a bundled
 * asset file, parses the JSON object into a string map, and hands every value to MagicCube for
 * preloading. The getters read that map afterwards and return an empty string for any key not yet
 * loaded, so calls made before the background load finishes see empty values. getUrl depends on
 * the environment tag stored by init.
 */
package com.hello.pet.support.share

import android.app.Activity
import android.app.Application
import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.magiccube.loader.insert.InsertController
import com.cytavel.magiccube.loader.insert.ParamsReceiver
import com.cytavel.magiccube.v2.configs.MagicCube
import com.cytavel.publicbundle.logger.Logger2
import java.lang.ref.WeakReference

class ShareManager {
    companion object {
        private val INSTANCE = ShareManager()

        // 配置 key常量
        const val DOMAIN_KEY = "domain"
        const val DOMAIN_FORMAT_KEY = "domainFormat"
        const val SHARE_TYPE_KEY = "shareType"
        const val SHARE_TYPE_1_1_3_KEY = "shareType_1_1_3"
        const val LIVE_SHARE_TITLE_KEY = "liveShareTitle"
        const val DYNAMIC_SHARE_TITLE_KEY = "dynamicShareTitle"
        const val MAIN_SUBTITLE_SWITCH_KEY = "mainSubtitleSwitch"

        /**
         * 单例模式获取实例
         */
        fun getInstance(): ShareManager = INSTANCE
    }

    var application: Application? = null
    val TAG = "PetSharePreload"  // 日志标签

    // 使用 WeakReference 引用当前Activity，避免内存泄漏
    var activityRef: WeakReference<Activity>? = null

    // MagicCube 插入相关对象
    var insertLoader: InsertController? = null
    var insertCallback: ParamsReceiver? = null

    // 环境标识（非生产环境用于格式化分享域名）
    var envTag: String? = null

    // 存储分享相关配置的 Map 对象
    @Volatile
    var shareConfigMap: HashMap<String, String> = hashMapOf()

    /**
     * 初始化并预加载分享配置
     * @param application 应用上下文
     * @param envTag 环境标识（如："pro"生产环境）
     */
    fun init(application: Application?, envTag: String) {
        // A null application leaves this guard open, so a later init call starts another load.
        if (this.application != null) return // 避免重复初始化
        this.application = application
        this.envTag = envTag

        // 启动子线程预加载配置（避免阻塞主线程）
        Thread {
            // Runs on a new thread with no completion callback; readers simply see shareConfigMap
            // change once the load is done.
            preloadShareConfig(this@ShareManager)
        }.apply {
            start()
        }
    }

    /**
     * 预加载分享配置
     * 读取云端或本地配置并解析为 Map 对象，然后交给 MagicCube 预加载
     */
    private fun preloadShareConfig(shareManager: ShareManager) {
        // Any failure, including a value that is not a string, stops the load silently; entries
        // already copied into the map stay, and MagicCube is not called.
        try {
            val config = readShareConfig()
            if (config != null) {
                // 解析 JSON 配置
                val configObj = JSONObject.parseObject(config)
                val paramList: ArrayList<String> = arrayListOf()

                // Each entry replaces the volatile map with an enlarged copy instead of mutating
                // it, so readers on other threads only see complete maps. Example: a config with
                // three keys produces three successive maps.
                configObj.forEach {
                    // 记录所有配置值到列表中
                    paramList.add(it.value as String)
                    // 将配置放入 Map 对象中，方便后续快速访问
                    shareManager.shareConfigMap = HashMap(shareManager.shareConfigMap).apply { put(it.key, it.value as String) }

                    Logger2.debug(TAG, "preload url = ${it.value}")
                }

                // 交给 MagicCube 预加载
                MagicCube.preloadUrls(paramList)
            }
        } catch (e: Exception) {
            // 预加载失败不影响主流程，静默处理
        }
    }

    /**
     * 读取分享配置（优先从云端，云端为空则读取本地）
     * @return 配置文本内容，失败返回 null
     */
    private fun readShareConfig(): String? {
        application?:return null
        try {
            var config: String? = ConfigCenterManager.getInstance().getConfig("platform").getString("share","")
            Logger2.debug("share--> config = $config")
            // An empty or null cloud string falls through to the asset file bundled under
            // hellopet/.
            if (!config.isNullOrEmpty()) {
                Logger2.debug("share--> config from cloud")
                return config
            } else {
                // 云端配置不可用，使用本地配置
                val inputStream = application!!.assets.open("hellopet/platform_share.config")
                val buffer = ByteArray(inputStream.available())
                inputStream.read(buffer)
                inputStream.close()
                Log.d(TAG, "share--> config from local")
                return buffer.toString(charset = Charsets.UTF_8)
            }
        } catch (e: Exception) {
            // Failures from either source are printed and reported as null, not thrown.
            e.printStackTrace()
            return null
        }
    }

    /**
     * 获取分享配置 key 对应的url
     */
    fun getUrl(key: String): String {
        // 对于生产环境，直接从 Map 获取配置
        return if (envTag == "pro"){
            // In "pro" the key argument is ignored, and the domain entry is returned for every
            // key.
            shareConfigMap[DOMAIN_KEY]?:"" // pro环境对应的domain为实际url
        }else{
            val formatString = shareConfigMap[key]?:""
            val format = formatString
            // Formats the stored template with envTag; for example, "share-%s" with envTag "test"
            // gives "share-test", and a missing key formats "" to "".
            String.format(format, envTag)
        }
    }

    /**
     * 获取分享类型配置
     * 根据 shareType_1_1_3 键获取对应的分享类型
     */
    fun getShareType(): String {
        // Reads shareType_1_1_3, not the shareType key; WeChatShareHelper treats "0" as a
        // mini-program share.
        return shareConfigMap[SHARE_TYPE_1_1_3_KEY]?:""
    }

    /**
     * 获取直播分享标题配置
     * 根据 liveShareTitle 键获取用于分享直播内容的标题
     */
    fun getLiveShareTitle(): String {
        return shareConfigMap[LIVE_SHARE_TITLE_KEY]?:""
    }

    /**
     * 获取动态分享标题配置
     * 根据 dynamicShareTitle 键获取用于分享动态内容的标题
     */
    fun getDynamicShareTitle(): String {
        return shareConfigMap[DYNAMIC_SHARE_TITLE_KEY]?:""
    }

    /**
     * 获取主副标题开关配置
     * 根据 mainSubtitleSwitch 键获取主副标题显示的开关状态
     * @return 开关状态字符串，"1" 表示开启
     */
    fun getMainSubtitleSwitch(): String {
        // WeChatShareHelper swaps title and description for webpage shares only when this is "1".
        return shareConfigMap[MAIN_SUBTITLE_SWITCH_KEY]?:""
    }
}
