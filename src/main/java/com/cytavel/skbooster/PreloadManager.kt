/*
 * Keeps an H5 preload config and acts on it. fetchConfigAndPreload downloads the config JSON on an
 * IO coroutine and stores the raw text in SPUtils. It then starts a second job that reads the
 * stored config back through loadConfig and preloads its htmlInfo resources with
 * HtmlResourceDownloader. On a cold app launch, that job may also open the preLink page through
 * the BiFrost service. register ties these steps to the app coming to the foreground and to tab
 * changes. The shared flag mpaasPreloaded records whether the preLink preload has succeeded.
 */
package com.cytavel.skbooster

import android.content.Context
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.cytavel.bifrost.services.BiFrostServiceManager
import com.cytavel.bundlelibrary.constants.TabEventType
import com.cytavel.gateway.GatewayRouter
import com.cytavel.middleware.tablibrary.manager.TabManager
import com.cytavel.skbooster.module.ConfigData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request

object PreloadManager {

    const val STATE_IDLE = 0
    const val STATE_LOADING = 1
    const val STATE_DONE = 2

    private const val CONFIG_URL = "https://config.example/h5BoosterConfig/fat/config.json"

     /**
      * Set true when the preLink page opens and false when it fails. onTabChanged checks it, so a
      * successful preload is not repeated, while a failed one is retried on the next tab
      * selection.
      */
     var mpaasPreloaded = false

     /**
      * Read by HtmlResourceProvider.openResource, with fragment-free URLs as the entries.
      */
     val preloadedUrls = ArrayList<String>()

    /**
     * Preloads preLink only when the stored config enables tabPreload and no preload has succeeded
     * yet. The position, tag and extra arguments are not used.
     */
    private val onTabChanged = { position: Int, tag: String, type: Int, extra: String ->
        if (type == TabEventType.SELECTED || type == TabEventType.RESELECTED) {
            val data = loadConfig()
            if (data != null && data.androidConfig?.tabPreload == true &&! mpaasPreloaded) {
                data.preLink?.let { preloadPage(it) }
            }
        }
    }


    /**
     * Each call adds another foreground observer and another tab listener.
     */
    fun register(context: Context) {
        // 注册App前后台切换监听
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : LifecycleObserver {

            // Runs each time the process comes to the foreground. It passes isColdLaunch=false, so
            // launchPreloadJob never starts the preLink preload from this path.
            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            fun onEnterForeground() {
                // 进入前台时预拉取配置项和资源
                fetchConfigAndPreload(context, true, false, false) {}
            }

        })
        // 监听Tab变更
        TabManager.getInstance().addListener { _, _, index, tag -> onTabChanged(index, tag, TabEventType.SELECTED, "") }
    }

    /**
     * 拉取配置项并预加载资源
     * @param isAppLaunch 标识本次配置拉取+资源预加载 是由App的切换引起(true) ，还是由Web的触发(false)
     * @param onResult 资源预加载结束后的回调
     */
    fun fetchConfigAndPreload(context: Context, isAppLaunch: Boolean, isColdLaunch: Boolean, isPageOpen: Boolean, onResult: () -> Unit) {
        // The whole download runs off the main thread, and onResult is later invoked on an IO
        // thread.
        GlobalScope.launch(Dispatchers.IO) {
            val jsonStr = downloadJson(applyEnvironment(CONFIG_URL), isColdLaunch)
            // A failed download keeps the previously stored config, so the preload job below still
            // runs on that config.
            if (jsonStr != null) SPUtils.getInstance().put("key_sk_pre_load_config", jsonStr)
            launchPreloadJob(context, isAppLaunch, isColdLaunch, isPageOpen, onResult)
        }
    }

    /**
     * A null isColdLaunch skips all tracking. true reports scene coldLaunch and false reports
     * hotLaunch.
     */
    fun downloadJson(urlString: String, isColdLaunch: Boolean? = null): String? {
        val launchScene = if (isColdLaunch == true) "coldLaunch" else "hotLaunch"
        try {
            val startTime = System.currentTimeMillis()
            val client = OkHttpClient()
            val request = Request.Builder()
                .url(urlString)
                .build()

            val response = client.newCall(request).execute()
            val costTime = System.currentTimeMillis() - startTime

            return if (response.isSuccessful) {
                isColdLaunch?.run {
                    H5BoosterTracker.trackPreLinkConfig(true, launchScene, costTime)
                }
                response.body()?.string()
            } else {
                isColdLaunch?.run {
                    H5BoosterTracker.trackPreLinkConfig(false, launchScene, costTime)
                }
                Log.e("JsonDownloader", "Request failed: ${response.code()}")
                response.close()
                null
            }

        } catch (e: Exception) {
            isColdLaunch?.run {
                // Exceptions are reported with duration 0 because no response time was measured.
                H5BoosterTracker.trackPreLinkConfig(false, launchScene, 0)
            }
            Log.e("JsonDownloader", "Error downloading JSON", e)
            return null
        }
    }

    private fun launchPreloadJob(context: Context, isAppLaunch: Boolean,
                                   isColdLaunch: Boolean, isPageOpen: Boolean, onResult: () -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            val configData = loadConfig()
            // Resources are preloaded only when htmlInfo is non-empty. onResult is called either
            // way, after preloading returns and before any preLink preload.
            if (!configData?.htmlInfo.isNullOrEmpty()) {
                val resourceDownloader = HtmlResourceDownloader(context)
                resourceDownloader.preloadHtmlResources(configData?.htmlInfo.orEmpty(), isAppLaunch, isColdLaunch, isPageOpen)
            }
            onResult()

            // App冷启动，且开启preLink加载的开关时，开始preLink预加载
            if (configData?.androidConfig?.resourcePreload == true && isAppLaunch && isColdLaunch) {
                configData.preLink?.let { preloadPage(it) }
            }
        }

    }

     fun preloadPage(url: String) {
        // If ActivityUtils.getTopActivity() yields null, nothing is opened and mpaasPreloaded is left unchanged.
        val activity = ActivityUtils.getTopActivity() ?: return
        Log.d("H5Booster", "mpaas pre load start")
        // If the service is null, nothing happens. On success the URL is loaded into the returned
        // object, the load is reported and mpaasPreloaded is set. On failure the flag is cleared.
        BiFrostServiceManager.getBiFrostService()?.openH5Async(
            activity,
            url,
            "",
            null,
            {
                it.loadUrl(url)
                H5BoosterTracker.trackPreLinkSuccess(url)
                mpaasPreloaded = true
                Log.d("H5Booster", "mpaas pre load success")
            },
            {
                mpaasPreloaded = false
                Log.d("H5Booster", "mpaas pre load failed")
            }
        )
    }

    fun applyEnvironment(url: String): String {
        // Replaces every occurrence of "fat" with the gateway environment, so
        // ".../h5BoosterConfig/fat/config.json" becomes ".../h5BoosterConfig/<env>/config.json".
        return  url.replace("fat", GatewayRouter.getInstance().getEnvironment())
    }

    /**
     * Parses the stored JSON again on every call and returns null when nothing is stored.
     */
    fun loadConfig(): ConfigData? {
        val result = SPUtils.getInstance().getString("key_sk_pre_load_config")
        if (TextUtils.isEmpty(result)) {
            return null
        }
        return GsonUtils.fromJson(result, ConfigData::class.java)
    }
}
