/*
 * Wraps mPaaS start-up and the opening of H5 pages and mini programs behind IBifrostManager.
 * initMPaaS runs initTask once; it moves to a background executor only when called on the main
 * thread. initTask configures MP and Mriver, and their callbacks end in finishInit and loop over
 * the registered IBifrostInitCallbacks. startHelloH5Url, startHelloH5App and openH5Async share the
 * last* fields: before a successful init they store their request and start init, and finishInit
 * replays that request once init succeeds. isBifrostUrl decides whether a link belongs to this
 * container and routes it into those start methods.
 */
package com.cytavel.bifrost.bifrostmanager

import android.app.Activity
import android.app.Application
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import app.cytavel.executor.BackgroundExecutor
import com.alibaba.ariver.kernel.common.RVProxy
import com.alipay.mobile.base.config.ConfigService
import com.alipay.mobile.framework.LauncherApplicationAgent
import com.alipay.mobile.h5container.api.H5Bundle
import com.alipay.mobile.h5container.api.H5Flag
import com.alipay.mobile.h5container.api.H5Plugin
import com.alipay.mobile.h5container.service.H5Service
import com.alipay.mobile.nebula.provider.H5AppCenterPresetProvider
import com.alipay.mobile.nebula.provider.H5UaProvider
import com.alipay.mobile.nebula.provider.MPH5ErrorPageView
import com.alipay.mobile.nebula.util.H5Utils
import com.alipay.mobile.nebulacore.web.MPH5OpenFileChooserProvider
import com.blankj.utilcode.util.ThreadUtils
import com.dalbelio.hybrid.control.HybridControl
import com.dalbelio.hybrid.host.HybridActivityHost
import com.dalbelio.hybrid.mananger.ActivityResultManager
import com.dalbelio.hybrid.mananger.BifrostStartupManager
import com.cytavel.bifrost.BiFrostPluginIntercept
import com.cytavel.bifrost.BifrostBridgeExtension
import com.cytavel.bifrost.CytaVelTinyMenuPopupWindow
import com.cytavel.bifrost.delegate.BifrostWebViewDelegate
import com.cytavel.bifrost.embedview.CytavelEmbedProxy
import com.cytavel.bifrost.manager.BifrostBridgeManager
import com.cytavel.bifrost.manager.BifrostOfflineInterceptManager
import com.cytavel.bifrost.manager.BifrostOnlineInterceptManager
import com.cytavel.bifrost.manager.BifrostPreloadManager
import com.cytavel.bifrost.provider.BifrostChooseFileProvider
import com.cytavel.bifrost.provider.BifrostH5ViewProvider
import com.cytavel.bifrost.provider.BifrostMPH5ErrorPageProvider
import com.cytavel.bifrost.provider.BifrostUaProvider
import com.cytavel.bifrost.services.ActivityResultCallback
import com.cytavel.bifrost.services.IBifrostInitCallback
import com.cytavel.bifrost.services.IBifrostWebViewDelegate
import com.cytavel.bifrost.utils.BifrostSPUtils
import com.cytavel.bifrost.utils.BifrostTinyAppUtils
import com.cytavel.bifrost.utils.BifrostUbtUtils
import com.cytavel.bifrost.utils.TinyAppUtils
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.gateway.GatewayRouter
import com.cytavel.platform.service.account.AccountService
import com.cytavel.publicbundle.logging.Logger2
import com.cytavel.publicbundle.storage.SharedPrefsHelper
import com.cytavel.router.Router
import com.cytavel.startup.AppContextProvider
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.ui.widget.HMUIToast
import com.mpaas.core.MP
import com.mpaas.core.MPInitParam
import com.mpaas.mas.adapter.api.MPDiagnose
import com.mpaas.mas.adapter.api.MPLogger
import com.mpaas.mriver.api.engine.MriverEngine
import com.mpaas.mriver.api.init.MriverInitParam
import com.mpaas.mriver.api.integration.Mriver
import com.mpaas.mriver.api.resource.MriverResource
import com.mpaas.mriver.integration.embed.RVEmbedProxy
import com.mpaas.mriver.integration.view.menu.MRTinyMenuProxy
import com.mpaas.nebula.adapter.api.MPNebula
import com.mpaas.nebula.adapter.api.MPTinyHelper
import com.mpaas.nebula.adapter.api.MPUcCore
import java.util.UUID

/**
 * 已经废弃，后续会删除，请使用BifrostManagerV2
 */

@Deprecated(message = "已经废弃，后续会删除，请使用BifrostManagerV2")
class BifrostManagerV1 : IBifrostManager {

    private val LOG_TAG = BifrostManagerV1::class.java.simpleName


    /**
     * Set by initMPaaS and by each start method. finishInit reads it for the failure toast and to
     * replay a stored start, so it must be assigned before any init callback fires.
     */
    private lateinit var context: Context

    /**
     * Callbacks are never removed, so every later init outcome is delivered to all of them again.
     * A callback added after init has finished is not called for that earlier result.
     */
    private val finishInitCallbacks = mutableListOf<IBifrostInitCallback>()

    /**
     * Reset to zero by a successful finishInit.
     */
    private var retryCount = 0

    private var loadingDialog: HMUILoadingDialog? = null

    /**
     * The Activity that last asked for the loading dialog. It is null when the start call came
     * from a non-Activity context, which suppresses the dialog, and closeLoading clears it after
     * dismissing.
     */
    private var loadingContext: Activity? = null

    /**
     * The Activity that the current loadingDialog was built with. showLoading drops the dialog and
     * builds a new one when the requesting Activity differs.
     */
    private var loadingDialogOwner: Activity? = null


    /**
     * Turns true as soon as initMPaaS starts, before init completes, so it means started rather
     * than done. finishInit(false) sets it back to false so that a later start call can launch
     * init again.
     */
    var hasInit: Boolean = false

    /**
     * Only finishInit sets this. It is true only after init reported success, and every start
     * method checks it to choose between running now and queuing the request.
     */
    var successInit: Boolean = false

    /**
     * lastUrl and lastAppId together hold the single pending request. A newer call made before
     * init finishes overwrites the older one; the start methods null out whichever of the two they
     * do not use.
     */
    private var lastUrl: String? = null

    private var lastAppId: String? = null

    private var lastParams: Bundle? = null

    var lastCallback: ActivityResultCallback? = null

    var lastRequestCode: Int? = null

    /**
     * A non-null value marks the pending request as an openH5Async one. finishInit checks this
     * before it checks the URL or the app id.
     */
    private var lastH5PageReadyListener: ((IBifrostWebViewDelegate) -> Unit)? = null

    private var lastH5PageErrorListener: ((Exception) -> Unit)? = null

    /**
     * Set on every openH5Async call. It stays set while that call waits for init, and is cleared
     * once a page has been requested.
     */
    private var lastActivity: Activity? = null


    override fun hasInit(): Boolean {
        return hasInit
    }

    override fun takeInitStatus(): Boolean {
        return successInit
    }


    override fun takeLastActivity(): Activity? {
        return lastActivity
    }

    override fun addInitCallback(func: IBifrostInitCallback) {
        finishInitCallbacks.add(func)
    }

    override fun initMPaaS(app: Application) {
        initMPaaS(app, false)
    }

    /**
     * With needSync true, initTask runs on the calling thread. Otherwise work leaves the thread
     * only when that thread is the main thread; a background caller runs initTask inline. The
     * hasInit guard turns repeated calls into no-ops until a failed init clears it.
     */
    override fun initMPaaS(app: Application, needSync: Boolean) {
        Logger2.d("bifrost", "initMPaaS by BifrostManagerV1")

        context = app

        Logger2.d(LOG_TAG, "has init $hasInit + mpinit ${MP.hasInit()}")

        if (hasInit) {
            return
        }

        // Set before initTask runs so that a second call arriving during init returns at the guard
        // above.
        hasInit = true

        if (needSync) {
            initTask(app)
        } else {
            if (ThreadUtils.isMainThread()) {
                BackgroundExecutor.getExecutor().submit {
                    initTask(app)
                }
            } else {
                initTask(app)
            }
        }
    }

    /**
     * Passes requestCode 0 and an empty Bundle, so a matched link gets no result callback.
     */
    override fun isBifrostUrl(context: Context, url: String): Boolean {
        return isBifrostUrl(context, url, 0, null, Bundle())
    }

    /**
     * Returns true when this class took the URL and either started a page or app or queued it
     * until init ends. Returns false for an empty URL, for a link no interceptor or host claims,
     * and for any exception thrown while parsing or starting.
     */
    override fun isBifrostUrl(context: Context, url: String, requestCode: Int?, callback: ActivityResultCallback?, params: Bundle?): Boolean {
        if (TextUtils.isEmpty(url)) {
            return false
        }
        try {
            val u = Uri.parse(url)
            // The path /bifrost names a mini program. The keys mrEnableKeepAlive, url, page and
            // appId go into the Bundle as separate strings, and every other parameter is
            // re-encoded into one query string. Example: /bifrost?appId=A&x=1&y=a b gives appId=A
            // in the bundle and query "x=1&y=a%20b".
            if (u.path == "/bifrost") {
                var bundle: Bundle? = params
                if (bundle == null) {
                    bundle = Bundle()
                }
                // A missing appId becomes the empty string, which reaches startHelloH5App
                // unchanged.
                val appId = u.getQueryParameter("appId") ?: ""
                var query = ""
                val queryKeys = u.queryParameterNames
                if (queryKeys != null) {
                    for (key in queryKeys) {
                        if (key != null) {
                            when (key) {
                                "mrEnableKeepAlive", "url", "page", "appId" -> {
                                    bundle.putString(key, u.getQueryParameter(key))
                                    continue
                                }
                            }
                        }
                        // An ampersand is added only between entries, so the string never starts
                        // with one.
                        query += "${if (!TextUtils.isEmpty(query)) "&" else ""}$key=${Uri.encode(u.getQueryParameter(key))}"
                    }
                }
                if (!TextUtils.isEmpty(query)) {
                    bundle.putString("query", query)
                }
                startHelloH5App(context, appId, bundle, requestCode, callback)
            } else {
                // Offline interception runs first. When it claims the URL it handles it fully, and
                // neither the online check nor startHelloH5Url runs.
                if (BifrostOfflineInterceptManager.interceptUrl(context, url, requestCode, callback, params)) {
                    return true
                }
                var realParams: Bundle? = params
                // A URL passes when the online interceptor accepts it or, failing that, when its
                // host is link.example. Any other host returns false.
                if (!BifrostOnlineInterceptManager.interceptUrl(context, url)) {
                    if (u.host != "link.example") {
                        return false
                    }
                }
                if (realParams == null) {
                    realParams = Bundle()
                }
                startHelloH5Url(context, url, realParams, requestCode, callback)
            }


            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    override fun bindMPLogger(isRelease: Boolean, bindId: String, context: Context) {
        bindUser(bindId)
    }

    /**
     * The switch default depends on the build: false in release, true otherwise. So a non-release
     * build reports the stored white-list id, falling back to "666666", unless the switch is
     * stored as false. Example: a release build with nothing stored reports the userId passed in.
     */
    private fun bindUser(userId: String) {
        val sp = BifrostSPUtils.getSP(AppContextProvider.getApplication())
        val whiteUserId = if (BifrostTinyAppUtils.isRelease()) {
            sp.getBoolean("mpaas_white_user_switch", false)
        } else {
            sp.getBoolean("mpaas_white_user_switch", true)
        }
        val userIdForReport = if (whiteUserId) {
            sp.getString("mpaas_white_user", "666666") ?: "666666"
        } else {
            userId
        }
        MPLogger.setUserId(userIdForReport)
        MPLogger.reportUserLogin(userIdForReport)
    }

    /**
     * Synchronized together with the other start methods so that the queued fields and the init
     * check change as one step. Before init succeeds it stores the request, shows the dialog and
     * starts init if none is running, then returns. After init it prepares the params and hands
     * the URL to MPNebula.
     */
    @Synchronized
    override fun startHelloH5Url(context: Context, url: String?, params: Bundle?, requestCode: Int?, callback: ActivityResultCallback?) {
        this.context = context
        if (!successInit) {
            showLoading(context)
            lastAppId = null
            lastUrl = url
            lastParams = params
            lastCallback = callback
            lastRequestCode = requestCode
            if (!hasInit) {
                val application = AppContextProvider.getApplication()
                initMPaaS(application)
            }
            return
        } else {

            preprocessStartParams(null, url, params, requestCode, callback)

            val bundle = if (params != null) params else Bundle() // 传给Nubula的params
            // A showProgressView flag of true becomes sp=YES, and pd is set to NO on every call.
            if (bundle.getBoolean("showProgressView", false)) {
                bundle.putString("sp", "YES")
            }
            bundle.putString("pd", "NO")
            MPNebula.startUrl(url, bundle)
        }
    }

    /**
     * Follows the same queue-or-run rule as startHelloH5Url, but the pending request is stored by
     * app id and lastUrl is nulled.
     */
    @Synchronized
    override fun startHelloH5App(context: Context, appId: String?, params: Bundle?, requestCode: Int?, callback: ActivityResultCallback?) {
        this.context = context
        if (!successInit) {
            showLoading(context)
            lastAppId = appId
            lastUrl = null
            lastParams = params
            lastCallback = callback
            lastRequestCode = requestCode
            if (!hasInit) {
                val application = AppContextProvider.getApplication()
                initMPaaS(application)
            }
            return
        } else {
            // Tiny apps go to Mriver with startTinyApp=true added to the query; for example, "x=1"
            // becomes "x=1&startTinyApp=true". Mriver receives the context only when it is an
            // Activity, otherwise null. This branch does not call preprocessStartParams.
            if (TinyAppUtils.isTinyApp(appId)) {
                var bundle = params
                if (bundle == null) {
                    bundle = Bundle()
                }
                if (bundle.containsKey("query")) {
                    val query = bundle["query"] as String
                    bundle.putString("query", "$query&startTinyApp=true")
                } else {
                    bundle.putString("query", "startTinyApp=${Uri.encode("true")}")
                }
                Mriver.startApp(if (context !is Activity) null else context, appId, bundle)
            } else {
                preprocessStartParams(appId, null, params, requestCode, callback)
                MPNebula.startApp(appId, params)
            }
        }
    }

    /**
     * Marks the start as coming from the H5 container and registers requestCode and callback with
     * ActivityResultManager before the page opens. It then forces back navigation and hides the
     * option menu and the close button. When params is null, the three puts are skipped.
     */
    private fun preprocessStartParams(appId: String?, url: String?, params: Bundle?, requestCode: Int?, callback: ActivityResultCallback?) {
        /**
         * 设置来自H5容器
         */
        BifrostStartupManager.setH5ContainerStart()
        /**
         * 设置返回监听
         */
        ActivityResultManager.setRequestCodeAndCallback(requestCode, callback, params)
        /**
         * 配置返回
         */
        if (!TextUtils.isEmpty(appId)) {
        }
        params?.putString("backBehavior", "back")
        params?.putString("showOptionMenu", "NO")
        params?.putString(H5Plugin.CommonEvents.HIDE_CLOSE_BUTTON, "YES")
    }

    /**
     * Builds an embeddable H5 page instead of starting an Activity. Before init succeeds it stores
     * the request and both listeners, shows no loading dialog, and starts init; finishInit calls
     * this method again once init succeeds.
     */
    @Synchronized
    override fun openH5Async(activity: Activity?, url: String?, appId: String?, params: Bundle?, h5PageReadyListener: ((IBifrostWebViewDelegate) -> Unit)?, h5PageErrorListener: ((Exception) -> Unit)?) {
        Logger2.d(LOG_TAG, "openH5Async successInit: $successInit hasInit: $hasInit")
        lastActivity = activity

        if (!successInit) {
            Logger2.d(LOG_TAG, "openH5Async in if successInit: $successInit hasInit: $hasInit")
            lastAppId = appId
            lastUrl = url
            lastParams = params
            lastH5PageReadyListener = h5PageReadyListener
            lastH5PageErrorListener = h5PageErrorListener

            if (!hasInit) {
                val application = AppContextProvider.getApplication()
                initMPaaS(application)
            }
            return
        }

        Logger2.d(LOG_TAG, "openH5Async get View")

        try {
            // The service lookup and the page request sit inside the try, so a missing H5Service
            // or a failed createPageAsync call goes to h5PageErrorListener.
            val h5Service = LauncherApplicationAgent.getInstance().microApplicationContext
                    .findServiceByInterface(H5Service::class.java.name) as H5Service
            val bundle = H5Bundle()

            val bundleParams = if (params != null) params else Bundle() // 传给Nubula的params

            if (!TextUtils.isEmpty(appId)) {
                bundleParams.putString("appId", appId)
            }

            bundleParams.putString("url", url)
            // Marks the params of this embedded path. The url is stored even when it is null.
            bundleParams.putString("bifrost_is_h5_View", "YES")

            bundle.setParams(bundleParams)

            // When the page is ready, its web view gets a HybridControl exposed to JavaScript as
            // AppFunctions, and the JS bridge is registered before the listener is told. The
            // listener receives a new BifrostWebViewDelegate built around the same page.
            h5Service.createPageAsync(activity, bundle, H5Service.CreatePageCallback {
                val control = HybridControl(activity,
                        HybridActivityHost(activity), it.webView, it)
                it.webView.addJavascriptInterface(control, "AppFunctions")

                BifrostWebViewDelegate(it).registerJSBridge(activity)
                h5PageReadyListener?.invoke(BifrostWebViewDelegate(it))
            })

        } catch (e: Exception) {
            h5PageErrorListener?.invoke(e)
        }


        // Cleared after the page request so that a later finishInit does not treat this call as
        // pending.
        lastH5PageErrorListener = null
        lastH5PageReadyListener = null
        lastActivity = null
    }

    /**
     * Builds the init parameters: a Mriver component param with two callbacks, and an MP callback
     * that installs H5 providers and config; MP.init then starts everything. Of the two Mriver
     * callbacks, only the UC one reports success, while Mriver's onInit only configures and
     * reports failure if that configuration throws.
     */
    private fun initTask(application: Application) {
        val param = MPInitParam.obtain()
        //mriver
        val mriverParam = MriverInitParam.getDefault()
        mriverParam.setMriverInitCallback(object : MriverInitParam.MriverInitCallback {
            override fun onInit() {
                try {
                    BifrostBridgeExtension.registerBridge()
                    mriverConfig()
                    MriverResource.disableVerify()
                    Logger2.d(LOG_TAG, "mriver init success")
                    BifrostBridgeManager.getInstance().init()
                } catch (e: Exception) {
                    e.printStackTrace()
                    // finishInit(false) clears hasInit, so the next start call runs initTask
                    // again.
                    finishInit(false)
                    Logger2.e(LOG_TAG, "mriver init fail" + e.message)
                    if (finishInitCallbacks.isNotEmpty()) {
                        for (callback in finishInitCallbacks) {
                            callback.initFinish(false, e.message ?: "")
                        }
                    }
                }
            }

            override fun onError(e: java.lang.Exception) {
                finishInit(false)
                MPLogger.uploadAll()
                if (finishInitCallbacks.isNotEmpty()) {
                    for (callback in finishInitCallbacks) {
                        callback.initFinish(false, e.message ?: "")
                    }
                }
                BifrostUbtUtils.mpaasInitUbt("mriverInitCallback error", e.message)
            }
        })

        mriverParam.setUCInitCallback(object : MriverInitParam.UCInitCallback {
            override fun onInit() {
                // Success path: finishInit sets both flags, closes the dialog and replays the
                // pending request before the registered callbacks are told.
                finishInit(true)
                Logger2.d(LOG_TAG, "mriver uc init success")
                if (finishInitCallbacks.isNotEmpty()) {
                    for (callback in finishInitCallbacks) {
                        callback.initFinish(true, "")
                    }
                }

            }

            override fun onError(e: Exception) {
                e.printStackTrace()
                Logger2.e(LOG_TAG, "mriver uc init fail" + e.message)
                finishInit(false)
                if (finishInitCallbacks.isNotEmpty()) {
                    for (callback in finishInitCallbacks) {
                        callback.initFinish(false, e.message ?: "")
                    }
                }
                BifrostUbtUtils.mpaasInitUbt("ucInitCallback error", e.message)
            }

        })

        //h5
        param.setCallback {
            H5Utils.setProvider(H5AppCenterPresetProvider::class.java.name, com.mpaas.b.b_2())
            H5Utils.setProvider(H5UaProvider::class.java.name, BifrostUaProvider(application))
            H5Utils.setProvider(MPH5OpenFileChooserProvider::class.java.name, BifrostChooseFileProvider())
            H5Utils.setProvider(MPH5ErrorPageView::class.java.name, BifrostMPH5ErrorPageProvider())


            // ConfigService takes these settings as string values.
            val configMap = HashMap<String, String>()
            // 不使用自定义键盘
            configMap["h5_useCustomKeyboard"] = "false"
            //号码输入框是否使用默认系统输入键盘
            configMap["mp_h5_uc_number_input_use_system"] = "YES"
            val configService = LauncherApplicationAgent.getInstance().microApplicationContext.findServiceByInterface(ConfigService::class.java.name) as ConfigService
            configService.saveConfigs(configMap)
            //切换为h5view
            MPNebula.setCustomViewProvider(BifrostH5ViewProvider())
            BiFrostPluginIntercept.registerPlugin()
            // Outside the pro environment, tiny apps use the h5app.example virtual host.
            if (GatewayRouter.getInstance().environment != "pro") {
                MPTinyHelper.getInstance().setTinyAppVHost("h5app.example")
            }

            // Binds the current user for logging and subscribes to later login and logout changes.
            observeLoginServer(application)

            //预缓存
            BifrostPreloadManager.preloadABTest(application)

            MPDiagnose.initSyncChannel(application)

            Logger2.d(LOG_TAG, "MP init callback")
        }
        param.addComponentInitParam(mriverParam)
        MP.init(application, param)

    }

    /**
     * Falls back to a per-install id when nobody is logged in. A login binds the new user id, or
     * an empty string if there is none; a logout returns to the install id; cancel and failure
     * change nothing. The observer is registered only when AccountService resolves.
     */
    private fun observeLoginServer(mContext: Context) {
        val currentLoginUser = AccountManager.getInstance().loginUser

        val userId = currentLoginUser?.userId ?: getUbtSSid(mContext)

        bindUser(userId)

        val bifrostService = Router.getService(AccountService::class.java)

        bifrostService?.registerObserver(object : AccountService.LoginObserver {
            override fun onLoginSuccess() {
                val loginUser = AccountManager.getInstance().loginUser
                bindUser(loginUser?.userId ?: "")
            }

            override fun onLoginCancel() {
            }

            override fun onLoginFailure() {
            }

            override fun onLogout() {
                bindUser(getUbtSSid(mContext))
            }
        })

    }

    private fun registerActivityCallBack(application: Application) {
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            }

            override fun onActivityStarted(activity: Activity) {
            }

            override fun onActivityResumed(activity: Activity) {
            }

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityDestroyed(activity: Activity) {
            }
        })
    }

    private fun retryInit() {
        if (++retryCount >= 5) {
            HMUIToast.toast(context, "小程序重试多次初始化失败，请关闭App再打开")
        }
    }

    private var cachedUbtSSid: String? = null

    /**
     * Loads the id from SharedPrefsHelper once. On first use it creates a UUID with its dashes
     * removed and stores it; for example, 123e4567-e89b-42d3-a456-426614174000 becomes the
     * 32-character 123e4567e89b42d3a456426614174000. Later calls are served from cachedUbtSSid.
     */
    private fun getUbtSSid(context: Context): String {
        if (cachedUbtSSid != null) {
            return cachedUbtSSid!!
        }
        var ssid = SharedPrefsHelper.getInstance(context).getString("sp_app_ssid") ?: ""
        if (TextUtils.isEmpty(ssid)) {
            ssid = UUID.randomUUID().toString()
            ssid = ssid.replace("-", "")
            SharedPrefsHelper.getInstance(context).putString("sp_app_ssid", ssid)
        }
        cachedUbtSSid = ssid
        return ssid
    }

    private fun downloadUcCore() {
        val bundle = Bundle()
        bundle.putString("url", "http://files.example/flutter_storage/libWebViewCore_3.21.0.174.200825145737_7z_uc.so?Expires=1946186060&OSSAccessKeyId=YOUR_ACCESS_KEY_ID&Signature=YOUR_SIGNATURE")
        bundle.putString("coreVersion", "3.21.0.174.200825145737")
        bundle.putString("classifier", "libWebViewCore_3.21.0.174.200825145737_7z_uc.so")
        Logger2.d(LOG_TAG, "start download")

    }

    private fun prepareUcCore() {

    }

    private fun initUc() {
        Logger2.d(LOG_TAG, "H5Flag.ucReady " + H5Flag.ucReady)
        if (!H5Flag.ucReady) {
            MPUcCore.initUc(object : MPUcCore.MPCoreInitCallback {
                override fun initUcResult(success: Boolean) {
                    if (success) {
                        Logger2.d(LOG_TAG, "MPUcCore.initUc success")
                    } else {
                        Logger2.d(LOG_TAG, "MPUcCore.initUc failed")
                    }
                    finishInit(success)
                }
            })
        } else {
            finishInit(true)
        }
    }

    /**
     * Sets hasInit and successInit to the result. On failure, closing the dialog and the toast are
     * posted to the main looper, since an init callback may arrive on another thread. On success
     * it resets retryCount and replays the pending request: an openH5Async request first, else a
     * URL, else an app id. The replay re-enters the synchronized start methods, which now take
     * their successInit branch.
     */
    private fun finishInit(success: Boolean) {
        hasInit = success
        successInit = success
        if (!success) {
            //失败情况
            Handler(Looper.getMainLooper()).post {
                closeLoading()
                HMUIToast.toast(context, "小程序初始化失败，请重试")
            }
            return
        }

        retryCount = 0
        closeLoading()
        if (lastH5PageReadyListener != null) {
            openH5Async(lastActivity, lastUrl, lastAppId, lastParams, lastH5PageReadyListener!!, lastH5PageErrorListener)
        } else {
            if (!lastUrl.isNullOrEmpty()) {
                startHelloH5Url(context, lastUrl, lastParams, lastRequestCode, lastCallback)
            } else if (!lastAppId.isNullOrEmpty()) {
                startHelloH5App(context, lastAppId, lastParams, lastRequestCode, lastCallback)
            }
        }
    }

    /**
     * Called from Mriver's onInit. It sets keep-alive, logging, map and menu flags, a custom user
     * agent, the tiny menu popup and the embed proxy.
     */
    private fun mriverConfig() {
        //小程序Keep Alive 开关
        Mriver.setConfig("enable_keep_alive", "YES")
        //keep alive最大时间 20分钟
        Mriver.setConfig("mriver_keep_alive_time", "1200000")
        //开启h5console print
        Mriver.setConfig("mriver_log_nebula", "YES")
        Mriver.setConfig("mriver_check_activity_stack", "YES")
        Mriver.setConfig("h5_nbmngconfig", "{\"config\":{\"al\":\"3\",\"pr\":{\"4\":\"86400\",\"common\":\"864000\"},\"ur\":\"0\",\"fpr\":{\"common\":\"3888000\"}},\"switch\":\"yes\"}")

        MriverEngine.setUserAgent("; AlipayClient; MiniProgram;")

        Mriver.setConfig("ta_map_use_custom_style", "1")

        Mriver.setProxy(MRTinyMenuProxy::class.java, MRTinyMenuProxy { context, model ->
            CytaVelTinyMenuPopupWindow(context, model)
        })
        RVProxy.set(RVEmbedProxy::class.java, CytavelEmbedProxy())

        Mriver.setConfig("miniapp_location_enable_search", "YES") //是否支持实时获取城市
        Mriver.setConfig("mr_showShareMenuItem", "YES")//菜单栏显示转发按钮
        //是否打开debugconsole
        if (GatewayRouter.getInstance().environment != "pro") {
            MriverEngine.enableDebugConsole()
            Mriver.setConfig("mriver_show_debug_menu_all", "YES")
        }
        Mriver.setConfig("mriver_openlocation_hidden_default", "0")
        Mriver.setConfig("mr_map_adapter_config", "YES")
        Mriver.setConfig("mr_tiny_video_type", "3")
    }

    /**
     * Shows the dialog only for a live Activity. A non-Activity, finishing or destroyed context
     * skips it, but loadingContext is still overwritten. A dialog built for another Activity is
     * dismissed and rebuilt, while a dialog of the same Activity is reused and shown only if
     * hidden.
     */
    private fun showLoading(context: Context) {
        loadingContext = context as? Activity
        Logger2.d(LOG_TAG, "showLoading context : ${loadingContext} context is activity :${loadingContext != null}")
        if (loadingContext == null || loadingContext!!.isFinishing || loadingContext!!.isDestroyed) {
            //context不是activity或已结束
            return
        }

        if (loadingDialog != null && loadingDialogOwner !== loadingContext) {
            try {
                loadingDialog?.dismiss()
            } catch (e: Exception) {
                //ignore
            }
            loadingDialog = null
        }

        if (loadingDialog == null) {
            val builder = HMUILoadingDialog.Builder(loadingContext!!)
            builder.setTipWord("正在初始化…")
            loadingDialog = builder.create()
            loadingDialog?.setCanceledOnTouchOutside(false)
            // Back can cancel the dialog, but a touch outside it cannot.
            loadingDialog?.setCancelable(true)
            loadingDialogOwner = loadingContext
        }

        try {
            if (loadingDialog != null && !loadingDialog!!.isShowing) {
                loadingDialog?.show()
            }
        } catch (e: Exception) {
            //ignore
        }


    }

    /**
     * Does nothing when loadingContext is null. When that Activity is finishing or destroyed it
     * returns early and leaves loadingContext set. Otherwise it dismisses a showing dialog and
     * clears loadingContext, keeping loadingDialog so showLoading can reuse it.
     */
    private fun closeLoading() {
        if (loadingContext != null) {
            Logger2.d(LOG_TAG, "closeLoading context : ${loadingContext} context is activity :${loadingContext != null}")
            Logger2.d(LOG_TAG, "closeLoading isFinishing || isDestroyed : ${loadingContext?.isFinishing == true || loadingContext?.isDestroyed == true}")
            if (loadingContext != null && (loadingContext!!.isFinishing || loadingContext!!.isDestroyed)) {
                //activity已结束
                return
            }
            Logger2.d(LOG_TAG, "closeLoading loadingDialog?.isShowing == true ${loadingDialog?.isShowing == true}")
            try {
                if (loadingDialog?.isShowing == true) {
                    loadingDialog?.dismiss()
                }
            } catch (e: Exception) {
                //ignore
            }
            loadingContext = null
        }
    }

}
