/*
 * Decides whether an http URL should be opened from an offline H5 package. The config is taken
 * from memory; if memory is empty, the JSON saved in SharedPreferences is parsed. In that same
 * case a background fetch from the environment's URL runs, and if the result is valid and has a
 * new version it is saved and replaces the memory copy. interceptUrl runs only for users in an A/B
 * experiment. It walks the config entries for the current environment, moves the URL onto the
 * entry's entryPath, and either starts the offline package or preloads it and opens the online
 * URL. When nothing is saved yet, the first call gets null and so does not intercept.
 */
package com.cytavel.bifrost.manager

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.alipay.mobile.nebula.provider.H5AppProvider
import com.alipay.mobile.nebula.util.H5Utils
import com.blankj.utilcode.util.GsonUtils
import com.talrelia.cknetworking.http.OkHttpFactory
import com.cytavel.abtest.core.AbTestManager
import com.cytavel.bifrost.BifrostManager
import com.cytavel.bifrost.model.OfflineConfig
import com.cytavel.bifrost.services.ActivityResultCallback
import com.cytavel.gateway.GatewayRouter
import com.cytavel.publicbundle.logger.Logger2
import com.cytavel.publicbundle.storage.SharedPrefsHelper
import java.io.File
import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.Request

/**
 * offline页面拦截工具
 */
object BifrostOfflineInterceptManager {

    /**
     * mPaaSOffline.json 灰度验证URL
     */
    private const val TEST_URL = "https://m.app.example/AppH5Deploy/mPaaSOfflineTest.json"

    /**
     * mPaaSOffline.json 生产URL
     */
    private const val PRO_URL = "https://m.app.example/AppH5Deploy/mPaaSOffline.json"

    private const val SP_KEY_OFFLINE_CONFIG = "BIFROST_OFFLINE_CONFIG"

    private val baseUrl: String
        get() {
            // An environment of "pro" uses the production URL; any other value uses the test URL.
            val env = GatewayRouter.getInstance().environment
            // 线上环境返回线上配置URL, 灰度和测试环境返回测试配置URL
            return if ("pro" == env) {
                PRO_URL
            } else {
                TEST_URL
            }
        }

    /**
     * Memory copy of the config. Once it is set, getOfflineConfig starts no further network
     * refreshes in this process.
     */
    private var offlineConfig: OfflineConfig? = null

    private val h5AppProvider by lazy {
        H5Utils.getProvider(H5AppProvider::class.java.name) as H5AppProvider
    }


    private fun getOfflineConfig(context: Context): OfflineConfig? {
        if (offlineConfig != null) {
            Logger2.log("Nebula", "BifrostOfflineInterceptManager. Get data from memory")
        } else {
            val json = SharedPrefsHelper.getInstance(context).getString(SP_KEY_OFFLINE_CONFIG, "")
            if (!json.isNullOrEmpty()) {
                Logger2.log("Nebula", "BifrostOfflineInterceptManager. Get data from file")
                offlineConfig = GsonUtils.fromJson(json, OfflineConfig::class.java)
            }
            //ui线程内无法在主线程中执行网络请求，因此需要在协程中异步执行
            GlobalScope.launch {
                try {
                    getOfflineConfigByNet(context)
                } catch (e: Exception) {
                    Logger2.log("Nebula", "BifrostOfflineInterceptManager. fetch failed: " + e.message)
                }
            }
        }
        return offlineConfig
    }

    /**
     * 通过网络获取最新离线页配置信息
     */
    suspend fun getOfflineConfigByNet(context: Context) {
        val request: Request = Request.Builder()
            .url(baseUrl)
            .get()
            .build()
        // execute() blocks the calling thread; use closes the response when the block ends.
        OkHttpFactory.createClient().newCall(request).execute().use { response ->
        if (response.isSuccessful) {
            val json = response.body?.string()
            val config = GsonUtils.fromJson(json, OfflineConfig::class.java)
            // Saved only if isValid passes and the version differs from the one in memory. The raw
            // JSON string is stored so later reads parse the same config.
            if (config?.isValid() == true && config.version != offlineConfig?.version) {
                SharedPrefsHelper.getInstance(context).putString(SP_KEY_OFFLINE_CONFIG, json)
                Logger2.log("Nebula", "BifrostOfflineInterceptManager. Get data from network")
                offlineConfig = config
            } else {
                Logger2.log("Nebula", "BifrostOfflineInterceptManager. invalid or same version")
            }
        } else {
            Logger2.log("Nebula", "BifrostOfflineInterceptManager. response.code:" + response.code)
        }
        }
    }

    /**
     * A null or empty list counts as a match for every URL; otherwise the URL must start with one
     * of the prefixes.
     */
    private fun includeInOfflineUrlList(url: String?, offlineUrl: List<String>?): Boolean {
        return if (offlineUrl == null || offlineUrl.isEmpty()) {
            Logger2.log("Nebula", "isEmpty==true")
            true
        } else {
            // A null url never matches a prefix, so the result is false.
            offlineUrl?.any {
                url?.startsWith(it) == true
            }?.also {
                if (it) {
                    Logger2.log("Nebula", "startsWith==true")
                }
            } ?: false
        }
    }

    /**
     * 是否走离线页灰度策略
     */
    private fun isInExperimentGroup(context: Context): Boolean {
        val offlineInterceptTest = AbTestManager.getInstance().getExperiment(context, "202206011429473163", "202206011429473503")
        // The user is in the group for every experiment version except the single version ID
        // compared here.
        return offlineInterceptTest.versionID != "202206011429473503"
    }

    /**
     * H5离线包版本为空或与传入版本一致时返回true
     */
    private fun matchLatestVersion(appId: String, appVersion: String): Boolean {
        val h5AppVersion = h5AppProvider.getVersion(appId)
        Logger2.log("Nebula", "$appId $appVersion $h5AppVersion")
        // Returns true when no local package version is known, or when the local version equals
        // appVersion.
        return h5AppVersion.isNullOrEmpty() || h5AppVersion == appVersion
    }

    /**
     * 拦截替换离线URL并自动启动小程序
     */
    fun interceptUrl(
        context: Context,
        url: String?,
        requestCode: Int?,
        callback: ActivityResultCallback?,
        params: Bundle?
    ): Boolean {
        // Empty or non-http URLs are rejected before the experiment and config are checked.
        if (url.isNullOrEmpty() || !url.startsWith("http")) return false
        if (!isInExperimentGroup(context)) {
            return false
        }
        val offlineConfig = getOfflineConfig(context) ?: return false
        val env = GatewayRouter.getInstance().environment
        val envLowerCase = env.lowercase(Locale.getDefault())
        // Entries are compared against the lowercased environment, so an entry whose env has
        // uppercase letters never matches.
        offlineConfig.mPaaSOfflineList?.forEach loop@{
            if (it.env != envLowerCase) {
                Logger2.log("Nebula", "${it.env} != $envLowerCase ")
                return@loop
            }

            // The pattern is the trimmed baseUrl, the path separator, then a page name ending in
            // html. For example, baseUrl B and url B/index.html?x=1 match the text B/index.html.
            val pattern: Pattern =
                Pattern.compile("${it.baseUrl?.trim()}${File.separatorChar}\\w*.html")
            val matcher: Matcher = pattern.matcher(url)
            if (!matcher.find()) {
                return@loop
            }

            if (!includeInOfflineUrlList(url, it.offlineUrl)) {
                Logger2.log("Nebula", "!includeInOfflineUrlList")
                return@loop
            }

            // Continuing that example, the matched text is replaced with entryPath, giving
            // entryPath?x=1. A null entryPath removes the matched part.
            val loadUrl = url.replace(matcher.group(), it.entryPath ?: "")
            // A Bundle passed in by the caller is changed in place; otherwise a new one is made.
            var realBundle = params
            if (params == null) {
                realBundle = Bundle()
            }
            realBundle?.putString("url", loadUrl)

            val downloadResult =
                (H5Utils.getProvider(H5AppProvider::class.java.name) as H5AppProvider).isAvailable(
                    it.h5Id, it.version
                )

            // 离线包可用时直接启动，否则预加载离线包并以在线URL打开
            if (downloadResult) {
                BifrostManager.getInstance()
                    .startHelloH5App(context, it.h5Id, realBundle, requestCode, callback)
            } else {
                val appInfoRequestStatusMap: MutableMap<String, String> =
                    java.util.LinkedHashMap()
                // The preload map is filled only when h5Id and version are both present; otherwise
                // it is passed empty.
                if (!TextUtils.isEmpty(it.h5Id) && !TextUtils.isEmpty(it.version)) {
                    appInfoRequestStatusMap[it.h5Id!!] = it.version!!
                }
                BifrostPreloadManager.preloadH5App(appInfoRequestStatusMap)
                BifrostManager.getInstance()
                    .startHelloH5Url(context, url, realBundle, requestCode, callback)
            }
            Logger2.log("Nebula", "BifrostOfflineInterceptManager. matcher find.")
            // The first matching entry handles the URL, and the result is true whether the package
            // or the online URL was opened.
            return true
        }
        // Reached when no entry matched or the list is null.
        return false
    }
}
