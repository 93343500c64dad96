/*
 * Starts the mPaaS and Mriver runtime on demand and routes requests to open H5 URLs, H5 apps, mini
 * programs and embedded H5 views through it. An open request that arrives before init has
 * succeeded stores its arguments in the last* fields, shows a loading dialog and calls initMPaaS.
 * initTask registers providers and configs through MP.init, and when the Mriver init callback
 * fires, finishInit replays the pending request: the embedded view first, then the URL, then the
 * app id. Once successInit is true, the same open methods start the container directly.
 * isBifrostUrl turns "/bifrost" links into app opens and otherwise asks the offline and online
 * intercept managers, while a login observer rebinds the MPLogger user id on login and logout.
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
import android.util.Log
import com.alibaba.ariver.commonability.map.app.data.MapData
import com.alibaba.ariver.commonability.map.proxy.RVMapProxy
import com.alibaba.ariver.commonability.map.sdk.api.IAMap
import com.alibaba.ariver.commonability.map.sdk.api.RVAMap
import com.alibaba.ariver.kernel.common.RVProxy
import com.alipay.mobile.base.config.ConfigService
import com.alipay.mobile.framework.LauncherApplicationAgent
import com.alipay.mobile.h5container.api.H5Bundle
import com.alipay.mobile.h5container.api.H5Plugin
import com.alipay.mobile.h5container.service.H5Service
import com.alipay.mobile.nebula.provider.H5AppCenterPresetProvider
import com.alipay.mobile.nebula.provider.H5UaProvider
import com.alipay.mobile.nebula.provider.H5ViewProvider
import com.alipay.mobile.nebula.provider.MPH5ErrorPageView
import com.alipay.mobile.nebula.util.H5Utils
import com.alipay.mobile.nebulacore.web.MPH5OpenFileChooserProvider
import com.amap.api.maps.AMap
import com.blankj.utilcode.util.ActivityUtils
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
import com.cytavel.bifrost.intercept.BifrostTinyAppInterceptManager
import com.cytavel.bifrost.loading.BifrostLoadingActivity
import com.cytavel.bifrost.manager.BifrostBridgeManager
import com.cytavel.bifrost.manager.BifrostOfflineInterceptManager
import com.cytavel.bifrost.manager.BifrostOnlineInterceptManager
import com.cytavel.bifrost.manager.BifrostPreloadManager
import com.cytavel.bifrost.manager.CustomApiPermissionConfigProxy
import com.cytavel.bifrost.manager.CustomAuthDialogProxy
import com.cytavel.bifrost.provider.BifrostChooseFileProvider
import com.cytavel.bifrost.provider.BifrostH5ViewProvider
import com.cytavel.bifrost.provider.BifrostMPH5ErrorPageProvider
import com.cytavel.bifrost.provider.BifrostPrepareNotifyProxy
import com.cytavel.bifrost.provider.BifrostTinyAppRequestPoint
import com.cytavel.bifrost.provider.BifrostUaProvider
import com.cytavel.bifrost.provider.PageLifeCycleExtension
import com.cytavel.bifrost.realm.RealmUbtUtils
import com.cytavel.bifrost.services.ActivityResultCallback
import com.cytavel.bifrost.services.BiFrostConfig
import com.cytavel.bifrost.services.IBifrostInitCallback
import com.cytavel.bifrost.services.IBifrostWebViewDelegate
import com.cytavel.bifrost.titlebar.MRTitleView
import com.cytavel.bifrost.uc.UCCode
import com.cytavel.bifrost.uc.UCConfigUtils
import com.cytavel.bifrost.uc.UCH5Core
import com.cytavel.bifrost.uc.UCInitTime
import com.cytavel.bifrost.uc.UCInitType
import com.cytavel.bifrost.uc.UCManager
import com.cytavel.bifrost.utils.BifrostConfigUtils
import com.cytavel.bifrost.utils.BifrostDynamic
import com.cytavel.bifrost.utils.BifrostSPUtils
import com.cytavel.bifrost.utils.BifrostTinyAppUtils
import com.cytavel.bifrost.utils.BifrostUbtUtils
import com.cytavel.bifrost.utils.TinyAppUtils
import com.cytavel.bundlelibrary.util.AppInfoUtil
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.gateway.GatewayRouter
import com.cytavel.platform.service.account.AccountService
import com.cytavel.publicbundle.logger.Logger2
import com.cytavel.publicbundle.storage.SharedPrefsHelper
import com.cytavel.router.Router
import com.cytavel.startup.AppContextProvider
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.ui.widget.HMUIToast
import com.mpaas.b.b_2
import com.mpaas.core.MP
import com.mpaas.core.MPInitParam
import com.mpaas.mas.adapter.api.MPLogger
import com.mpaas.mriver.api.engine.MriverEngine
import com.mpaas.mriver.api.init.MriverInitParam
import com.mpaas.mriver.api.integration.Mriver
import com.mpaas.mriver.api.resource.MriverResource
import com.mpaas.mriver.base.proxy.ApiPermissionConfigProxy
import com.mpaas.mriver.base.proxy.LocalPermissionDialogProxy
import com.mpaas.mriver.base.proxy.PrepareNotifyProxy
import com.mpaas.mriver.base.view.title.TitleViewFactoryProxy
import com.mpaas.mriver.integration.MriverActivityBase
import com.mpaas.mriver.integration.embed.RVEmbedProxy
import com.mpaas.mriver.integration.view.menu.MRTinyMenuProxy
import com.mpaas.mriver.jsapi.request.interceptor.TinyAppRequestPoint
import com.mpaas.myweb.api.MYWebInitState
import com.mpaas.nebula.adapter.api.MPNebula
import com.mpaas.nebula.adapter.api.MPTinyHelper
import app.cytavel.executor.BackgroundExecutor
import java.lang.ref.WeakReference
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Keeps exactly one pending open request, so a later call made before init finishes overwrites an
 * earlier one. The open methods and finishInit lock on this instance to keep the flags and the
 * last* fields consistent with each other.
 */
class BifrostManagerV2 : IBifrostManager {

    /**
     * Assigned in initMPaaS. The toast in finishInit, mriverConfig and the login observer all read
     * it, so none of them may run before initMPaaS has been called at least once.
     */
    private lateinit var appContext: Context
    private val LOG_TAG = "BifrostManagerV2"

    /**
     * Set to true when init starts, not when it ends, so repeated open calls do not start a second
     * init. finishInit resets it to false on failure, which lets the next open request retry.
     */
    var hasInit = false

    //是否初始化成功
    var successInit = false

    /**
     * Owner of the loading dialog and the context used when a pending start request is replayed.
     * It is held weakly so a closed screen can be collected while init is still running.
     */
    private var startOwnerContext: WeakReference<Context>? = null
    /**
     * Built lazily by showLoading. Its dismiss listener sets it back to null, so the next
     * showLoading builds a new dialog for the then-current activity.
     */
    private var loadingDialog: HMUILoadingDialog? = null

    /**
     * Pending-request fields. startHelloH5Url clears lastAppId and startHelloH5App clears lastUrl,
     * so only one of them drives the replay. openH5Async sets both, but its replay is chosen first
     * in finishInit.
     */
    private var lastParams: Bundle? = null
    private var lastUrl: String? = null
    private var lastAppId: String? = null
    var lastRequestCode: Int? = null
    var lastCallback: ActivityResultCallback? = null


    /**
     * Bound to the main looper. The init callbacks post toasts, dialog closing and the delayed
     * mini program start through it.
     */
    var handler = Handler(Looper.getMainLooper())
    /**
     * Notified after every init attempt with the result. Entries are never removed, so each retry
     * notifies every registered callback again.
     */
    private val finishInitCallbacks: MutableList<IBifrostInitCallback> = mutableListOf()
    /**
     * Latest app id passed to startHelloH5App, whatever the init state. The UC failure callback
     * compares against it so that a late failure for an older app does not relaunch that app.
     */
    private var lastOpenAppId: String? = null

    private var retryCount = 0

    /**
     * Memo for getUbtSSid, so the shared preferences are read at most once per instance.
     */
    private var cachedUbtSSid : String? = null

    /**
     * Callbacks and activity for an openH5Async call made before init. When the ready listener is
     * non-null, finishInit replays openH5Async instead of a start method.
     */
    private var lastH5PageReadyListener: ((IBifrostWebViewDelegate) -> Unit)? = null
    private var lastActivity:WeakReference<Activity>? = null
    private var lastH5PageErrorListener: ((Exception) -> Unit)? = null

    override fun takeInitStatus(): Boolean {
        return successInit
    }

    /**
     * Returns the activity stored by openH5Async. It is null after the view request has been
     * issued or after the activity has been collected.
     */
    override fun takeLastActivity(): Activity? {
        return lastActivity?.get()
    }

    /**
     * Falls back to the top activity when the caller passed a non-Activity context such as the
     * application.
     */
    private fun getActivity(context: Context): Activity {
        return if (context is Activity) {
            context
        } else {
            ActivityUtils.getTopActivity()
        }
    }

    /**
     * Shows the dialog only when the owner context is a live Activity; an application context or a
     * finishing activity gets no dialog. An existing dialog is reused, and exceptions from show()
     * are ignored.
     */
    private fun showLoading() {
        startOwnerContext?.get()?.let { context ->
            val isActivity = context is Activity
            val activity = context as? Activity
            Logger2.info(LOG_TAG, "showLoading context : $context context is activity :$isActivity")
            if (activity == null || activity.isFinishing || activity.isDestroyed) {
                return
            }
            if (loadingDialog == null) {
                Log.d("bifrost", "create loading dialog")
                loadingDialog = HMUILoadingDialog.Builder(activity).apply {
                    setTipWord("正在初始化…")
                }.create()
                loadingDialog?.setCanceledOnTouchOutside(false)
                // The user can cancel the dialog with back but not by touching outside it. Either
                // way the dismiss listener clears the field.
                loadingDialog?.setCancelable(true)
                loadingDialog?.setOnDismissListener {
                    Log.d("bifrost","dialog dismiss")
                    loadingDialog = null
                }
            }

            try {
                if (loadingDialog?.isShowing != true) {
                    loadingDialog?.show()
                }
            } catch (e: Exception) {

            }
        }
    }

    /**
     * The return inside run leaves the whole method, because let and run are inline. A finishing
     * or destroyed activity therefore keeps startOwnerContext set, while a non-Activity owner
     * skips the dismiss and still clears the reference.
     */
    private fun closeLoading() {
        startOwnerContext?.get()?.let { ownerContext ->
            (ownerContext as? Activity)?.run {
                Logger2.info(LOG_TAG, "closeLoading context : $this context is activity :${this is Activity}")
                Logger2.info(LOG_TAG, "closeLoading isFinishing || isDestroyed : ${this.isFinishing || this.isDestroyed }")
                if (this.isFinishing || this.isDestroyed) {
                    return
                }
                Logger2.info(LOG_TAG, "closeLoading loadingDialog?.isShowing == true ${loadingDialog?.isShowing == true}")
                try {
                    if (loadingDialog != null && loadingDialog!!.isShowing) {
                        loadingDialog?.dismiss()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Clearing the owner means a later finishInit has no context left to replay a start
            // request into.
            startOwnerContext = null
        }
    }

    /**
     * Before init succeeds, the request is recorded for replay and init is started if no attempt
     * is running. After init, the container is started at once.
     */
    override fun startHelloH5Url(context: Context, url: String?, params: Bundle?, requestCode: Int?, callback: ActivityResultCallback?) {

        synchronized(this) {
            startOwnerContext = WeakReference(context)

            if (!successInit) {
                showLoading()

                lastAppId = null
                lastUrl = url
                lastParams = params
                lastCallback = callback
                lastRequestCode = requestCode

                if (!hasInit) {
                    initMPaaS(AppContextProvider.getApplication())
                }
            } else {
                // Preprocessing writes back and menu options only into a non-null params. When the
                // caller passed null, the new bundle below carries just the two flags.
                preprocessStartParams(null, url, UCH5Core.getUseUC(), params, requestCode, callback)
                val mParams = params ?: Bundle()
                // "sp" is set to YES only when the caller asked for showProgressView, while "pd"
                // is always forced to NO.
                if (mParams.getBoolean("showProgressView", false)) {
                    mParams.putString("sp", "YES")
                }
                mParams.putString("pd", "NO")
                MPNebula.startUrl(url, mParams)
            }
        }
    }

    /**
     * Same deferral as startHelloH5Url. After init, the app id picks Nebula for plain H5 apps or
     * Mriver for mini programs, after a permission check that runs for both.
     */
    override fun startHelloH5App(context: Context, appId: String?, params: Bundle?, requestCode: Int?, callback: ActivityResultCallback?) {
        synchronized(this) {
            startOwnerContext = WeakReference(context)
            lastOpenAppId = appId

            if (!successInit) {
                showLoading()

                lastAppId = appId
                lastUrl = null
                lastParams = params
                lastCallback = callback
                lastRequestCode = requestCode

                if (!hasInit) {
                    initMPaaS(AppContextProvider.getApplication())
                }
            } else {
                CustomApiPermissionConfigProxy.checkPermission(appId, context)
                if (!TinyAppUtils.isTinyApp(appId)) {
                    preprocessStartParams(appId, null, false, params, requestCode, callback)
                    MPNebula.startApp(appId, params)
                } else {

                    // A null params gets a fresh bundle here, and the query flag and UC choice are
                    // written into that bundle.
                    val mParams = params ?: Bundle()
                    val activityRef = WeakReference(getActivity(context))
                    // For example, an existing query "a=1" becomes "a=1&startTinyApp=true". With
                    // no query key, the value is "startTinyApp=true", since encoding "true" leaves
                    // it unchanged.
                    if (mParams.containsKey("query")) {
                        mParams.putString("query", mParams["query"] as String + "&startTinyApp=true")
                    } else {
                        mParams.putString("query", "startTinyApp=${Uri.encode("true")}")
                    }

                    //UC评估结果，决定是否使用UC
                    val isUseUC = UCManager.getIsUseUC(appId)

                    Logger2.info(LOG_TAG, "isUseUc=: $isUseUC")
                    // Adds ignoreUC only when the UC evaluation for this app id says no.
                    if (!isUseUC) {
                        //不使用UC
                        mParams.putString("ignoreUC", "true")
                    }

                    // If the dynamic video check passes, reports the start and launches Mriver
                    // directly. Otherwise the launch goes through BifrostLoadingActivity. The
                    // activity is held weakly, so a launch that fires after the screen is gone
                    // passes null.
                    val initStartFun = {
                        if (BifrostDynamic.isDynamicVideoSuccess(context, appId ?: "")) {
                            //上报初始化状态
                            val preloadTime = UCManager.getPreloadTime()
                            BifrostUbtUtils.startH5AppUbt(
                                appId, params,
                                isUseUC,
                                UCManager.isUCSoLoaded(),
                                preloadTime != null, preloadTime
                            )
                            if (TinyAppUtils.checkAndSetBundleForDev(appId, mParams)) {//debug启动小程序需要等离线化H5App下载后再启动
                                // Delays the launch by 2000 ms when checkAndSetBundleForDev
                                // returns true.
                                handler.postDelayed({
                                    Mriver.startApp(activityRef.get(), appId, mParams)
                                }, 2000)
                            } else {
                                Mriver.startApp(activityRef.get(), appId, mParams)
                            }
                        } else {
                            BifrostLoadingActivity.startLoadingActivity(context, appId, mParams)
                        }
                    }

                    Log.d("Bifrost_UCManager","UCManager.isUCSoLoaded()"+UCManager.isUCSoLoaded()+",MYWebInitState.sInitResult =  "+MYWebInitState.sInitResult)
                    // No UC download is needed when the UC library is already loaded or the web
                    // core has already initialised.
                    if (UCManager.isUCSoLoaded() || MYWebInitState.sInitResult) {
                        initStartFun()
                    } else {

                        val currentTime = System.currentTimeMillis()
                        val started = AtomicBoolean(false)

                        // When getUsHBDownload is true, no UC download is started and the loading
                        // activity handles the launch.
                        if (!UCConfigUtils.getUsHBDownload()) {
                            UCManager.initUCDown(object : UCManager.Callback {
                                override fun onResult(isSuccess: Boolean, initType: UCInitType, code: UCCode) {
                                    BifrostUbtUtils.mPaaSUCInit(isSuccess, UCInitTime.MINI_APP_OPEN.code, true, initType.code, System.currentTimeMillis() - currentTime, code.code, appId=appId)

                                    if (isSuccess) {
                                        if (started.compareAndSet(false, true)) initStartFun()
                                    } else {
                                        // A failed UC init relaunches without UC only when all of
                                        // these hold: this app wanted UC, it is still the latest
                                        // app opened, it is in the failure white list, and the top
                                        // activity is a Mriver container. That container is backed
                                        // out first, then the app is reopened with ignoreUC=true.
                                        if (isUseUC && lastOpenAppId == appId && UCConfigUtils.getFailWhiteList().contains(appId)){
                                            val currentActivity = ActivityUtils.getTopActivity()
                                            if (currentActivity != null && currentActivity is MriverActivityBase) {
                                                currentActivity.onBackPressed()
                                                mParams.putString("ignoreUC", "true")
                                                Mriver.startApp(activityRef.get(), appId, mParams)
                                            }
                                        }
                                    }
                                }
                            })
                            if (started.compareAndSet(false, true)) initStartFun()
                        }else{
                            BifrostLoadingActivity.startLoadingActivity(context, appId, mParams)
                        }
                    }
                }
            }
        }
    }

    /**
     * Creates an H5 page for embedding in the caller's activity instead of launching a container.
     * Before init, the arguments and listeners are stored for finishInit to replay.
     */
    override fun openH5Async(
        activity: Activity,
        url: String?,
        appId: String?,
        params: Bundle?,
        h5PageReadyListener: ((IBifrostWebViewDelegate) -> Unit)?,
        h5PageErrorListener: ((Exception) -> Unit)?
    ) {

        synchronized(this) {
            Logger2.info(LOG_TAG, "openH5Async successInit: $successInit hasInit: $hasInit")
            lastActivity = WeakReference(activity)
            if (!successInit) {
                Logger2.info(LOG_TAG, "openH5Async in if successInit: $successInit hasInit: $hasInit")
                lastAppId = appId
                lastUrl = url
                lastParams = params
                lastH5PageReadyListener = h5PageReadyListener
                lastH5PageErrorListener = h5PageErrorListener
                if (!hasInit) {
                    val application = AppContextProvider.getApplication()
                    initMPaaS(application)
                }
            } else {
                Logger2.info(LOG_TAG, "openH5Async get View")
                try {
                    // Errors from the service lookup, the cast or createPageAsync reach the error
                    // listener. Errors thrown inside the page-ready lambda below do not.
                    val h5Service = LauncherApplicationAgent.getInstance().microApplicationContext.findServiceByInterface(
                        H5Service::class.java.name
                    ) as H5Service
                    val bundle = H5Bundle()
                    val mParams = params ?: Bundle()
                    // appId is added only when it is non-empty. The url is always written, even
                    // when it is null.
                    if (!TextUtils.isEmpty(appId)){
                        mParams.putString("appId", appId)
                    }
                    mParams.putString("url", url)
                    mParams.putString("bifrost_is_h5_View", "YES")
                    bundle.params = mParams
                    // The lambda wraps the page in a HybridControl exposed to JavaScript as
                    // "AppFunctions" and in a delegate with the JS bridge registered. Only then is
                    // the ready listener called, and any exception from the listener is printed
                    // and dropped.
                    h5Service.createPageAsync(activity, bundle) {
                        val host = HybridActivityHost(activity)
                        //创建hybirdcontrol
                        val webView = it.webView
                        val control = HybridControl(activity, host, webView, it)
                        //注册协议网关的注册点
                        it.webView.addJavascriptInterface(control, "AppFunctions")
                        val delegate = BifrostWebViewDelegate(it)
                        delegate.registerJSBridge(activity)
                        try {
                            h5PageReadyListener?.invoke(delegate)
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }
                    }
                } catch (e: Exception) {
                    h5PageErrorListener?.invoke(e)
                }

                // Cleared as soon as the request is issued, without waiting for the async page, so
                // that a later finishInit cannot replay this view again.
                lastH5PageErrorListener = null
                lastH5PageReadyListener = null
                lastActivity = null
            }
        }
    }

    /**
     * Callbacks added after init has finished are only called on a later attempt, because nothing
     * replays a result that already happened.
     */
    override fun addInitCallback(func: IBifrostInitCallback) {
        this.finishInitCallbacks.add(func)
    }

    /**
     * Runs while holding the lock and re-enters the open methods for the replay. JVM monitors are
     * reentrant, and because successInit is now true, those methods take their direct branch. On
     * failure both flags drop to false, so the next open request starts init again.
     */
    private fun finishInit(success: Boolean) {
        synchronized(this) {
        hasInit = success
        successInit = success

        if (!success) {
            handler.post { HMUIToast.toast(appContext, "小程序初始化失败，请重试") }
            handler.post { closeLoading() }
            return
        }

        retryCount = 0
        // Read before the posted closeLoading runs, because that call clears startOwnerContext.
        val ownerContext = startOwnerContext?.get()
        handler.post { closeLoading() }
        Log.d("bifrost", "finishInit owner context = $ownerContext")
        // A pending embedded-view request wins over any start request, and it is only replayed
        // when its activity is still alive.
        if (lastH5PageReadyListener != null) {
            lastActivity?.get()?.let {
                openH5Async(
                    it,
                    lastUrl,
                    lastAppId,
                    lastParams,
                    lastH5PageReadyListener,
                    lastH5PageErrorListener
                )
            }
            return
        }

        // URL replay comes before app-id replay. Both need the owner context to still be
        // reachable.
        if (!lastUrl.isNullOrEmpty()) {
            (ownerContext as? Context)?.let {
                startHelloH5Url(
                    it,
                    lastUrl,
                    lastParams,
                    lastRequestCode,
                    lastCallback
                )
            }
            return
        }

        if (!lastAppId.isNullOrEmpty()) {
            (ownerContext as? Context)?.let {
                startHelloH5App(
                    it,
                    lastAppId,
                    lastParams,
                    lastRequestCode,
                    lastCallback
                )
            }
        }
        }
    }

    override fun hasInit(): Boolean {
        return hasInit
    }

    /**
     * Marks a container start and registers the request code and callback with
     * ActivityResultManager. It then reports the start as an app or a URL, and for URLs also
     * records entering the H5 container. The option keys are written only when params is non-null.
     */
    private fun preprocessStartParams(
        appId: String?,
        url: String?,
        isUseUC: Boolean,
        params: Bundle?,
        requestCode: Int?,
        callback: ActivityResultCallback?
    ) {
        BifrostStartupManager.setH5ContainerStart()
        ActivityResultManager.setRequestCodeAndCallback(
            requestCode,
            callback,
            params
        )
        if (!TextUtils.isEmpty(appId)) {
            BifrostUbtUtils.startH5AppUbt(
                appId, params,
                isUseUC, UCManager.isUCSoLoaded(),
                false, null
            )
        } else {
            BifrostUbtUtils.startH5UrlUbt(
                url,
                isUseUC, UCManager.isUCSoLoaded()
            )

            //打开H5容器
            RealmUbtUtils.enterH5Container(url, 0)
        }

        // 返回行为设置
        params?.putString("backBehavior", "back")
        params?.putString(
            "showOptionMenu",
            "NO"
        )
        params?.putString(
            H5Plugin.CommonEvents.HIDE_CLOSE_BUTTON,
            "YES"
        )
    }

    /**
     * Convenience form that uses request code 0, no callback and an empty bundle.
     */
    override fun isBifrostUrl(context: Context, url: String): Boolean {
        return isBifrostUrl(context, url, 0, null, Bundle())
    }

    /**
     * Returns true when the URL was handled. For example, a path of /bifrost with the query
     * appId=demo&page=p&x=1&y=a b puts appId and page into the bundle as strings, sets "query" to
     * "x=1&y=a%20b", and opens app demo.
     */
    override fun isBifrostUrl(
        context: Context,
        url: String,
        requestCode: Int?,
        callback: ActivityResultCallback?,
        params: Bundle?,
    ): Boolean {
        //空路径直接返回
        if (TextUtils.isEmpty(url)) {
            return false
        }

        try {
            val uri = Uri.parse(url)
            // Exact path match only, so "/bifrost/" with a trailing slash falls through to the
            // interceptors.
            if (uri.path == "/bifrost") {
                val queryParam = params ?: Bundle()
                // A missing appId becomes an empty string, which is passed to startHelloH5App as
                // is.
                val appId = uri.getQueryParameter("appId") ?: ""
                var query = ""
                uri.queryParameterNames?.forEach { name ->
                    when (name) {
                        "appId" -> {
                            queryParam.putString(name, uri.getQueryParameter(name))
                        }
                        "url" -> {
                            queryParam.putString(name, uri.getQueryParameter(name))
                        }
                        "page" -> {
                            queryParam.putString(name, uri.getQueryParameter(name))
                        }
                        "mrEnableKeepAlive" -> {
                            queryParam.putString(name, uri.getQueryParameter(name))
                        }
                        "pushNoAnimation" -> {
                            // Turns pushNoAnimation=YES into a boolean flag. Any other value
                            // stores false.
                            queryParam.putBoolean("closeAllActivityAnimation", "YES" == uri.getQueryParameter(name))
                        }
                        else -> {
                            // Unknown keys are joined as name=encoded value with "&" between them,
                            // so that they reach the app as its start query.
                            query += (if (query.isEmpty()) "" else "&") + name + "=" + Uri.encode(uri.getQueryParameter(name))
                        }
                    }
                }
                if (query.isNotEmpty()) {
                    queryParam.putString("query", query)
                }
                startHelloH5App(context, appId, queryParam, requestCode, callback)
                return true
            } else {
                //走Native拦截器
                if (BifrostOfflineInterceptManager.interceptUrl(context, url, requestCode, callback, params)) {
                    return true
                }

                //版本管理设备拦截
                if (BifrostOnlineInterceptManager.interceptUrl(context, url)) {
                    startHelloH5Url(context, url, params ?: Bundle(), requestCode, callback)
                    return true
                }
            }
        } catch (e: Exception) {
            // A parse or start exception is logged and the method returns false, as if the URL
            // were not handled.
            e.printStackTrace()
        }

        return false
    }

    /**
     * Default initialisation, off the main thread.
     */
    override fun initMPaaS(application: Application) {
        initMPaaS(application, false)
    }

    /**
     * Only bindId is used. isRelease and mContext are ignored.
     */
    override fun bindMPLogger(isRelease: Boolean, bindId: String, mContext: Context) {
        //mpass用户唯一标识，idToken
        bindUser(bindId)
    }

    /**
     * When the white-user switch is on (its default is on in non-release builds), the given id is
     * replaced by the stored white-user id, which has a fixed default. The result is set as the
     * MPLogger user and reported as a login.
     */
    private fun bindUser(userId: String) {
        var bindId = userId
        val application = AppContextProvider.getApplication()
        val applicationContext = application
        val mSharedPrefs = BifrostSPUtils.getSP(applicationContext)
        val isInside = mSharedPrefs.getBoolean("mpaas_white_user_switch", !BifrostTinyAppUtils.isRelease())
        if (isInside) {
            //内部人员登陆mpass用666666
            bindId = mSharedPrefs.getString("mpaas_white_user", "666666") ?: "666666"
        }
        MPLogger.setUserId(bindId)
        MPLogger.reportUserLogin(bindId)
    }

    /**
     * UC config, problem models and appContext are set on every call, even when init has already
     * started. needSync runs init on the caller's thread. Otherwise a call from the main thread
     * moves to the background executor, and any other thread runs init in place.
     */
    override fun initMPaaS(application: Application,needSync: Boolean) {
        Logger2.info("bifrost", "initMPaaS by BifrostManagerV2")
        //客户端初始化，提前一步
        UCConfigUtils.init()

        BifrostConfigUtils.addProblemModels()

        appContext = application
        Logger2.info(LOG_TAG, "has init ${hasInit} + mpinit ${MP.hasInit()}")
        if (hasInit) {
            return
        }

        // Set before the work is dispatched, so a second call made while init is running returns
        // early.
        hasInit = true
        //needSync 为 true 时直接在当前线程初始化，否则在主线程上时切到后台线程初始化
        if (needSync) {
            initTask(application)
        } else {
            if (ThreadUtils.isMainThread()) {
                BackgroundExecutor.getExecutor().submit {
                    initTask(application)
                }
            } else {
                initTask(application)
            }
        }
    }

    /**
     * Builds two callbacks for MP.init. The MP callback registers H5 providers, configs, plugins
     * and the login observer. The Mriver callback configures Mriver, then reports the result
     * through finishInit and the external callbacks.
     */
    private fun initTask(application: Application) {

        val initParam = MPInitParam.obtain()
        val mriverInitParam = MriverInitParam.getDefault()

        mriverInitParam.setMriverInitCallback(object : MriverInitParam.MriverInitCallback {
            override fun onInit() {
                try {
                    // Any exception from these setup steps is caught below and reported as a
                    // failed init.
                    UCManager.initLocal()
                    //注册批量桥接方法
                    BifrostBridgeExtension.registerBridge()

                    //小程序配置相关
                    mriverConfig()

                    //关闭资源校验
                    MriverResource.disableVerify()

                    Logger2.info(LOG_TAG, "mriver init success")
                    BifrostBridgeManager.getInstance().init()

                    // Runs before the external callbacks are notified, so the replayed open
                    // request starts first.
                    finishInit(true)

                    if (finishInitCallbacks.isNotEmpty()) {
                        finishInitCallbacks.onEach {
                            it.initFinish(true, "")
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    finishInit(false)
                    Logger2.error(LOG_TAG, "mriver init fail${e.message}")
                    if (finishInitCallbacks.isNotEmpty()) {
                        finishInitCallbacks.onEach {
                            it.initFinish(false, e.message ?: "")
                        }
                    }
                }
            }

            // Mriver reported an init error. Besides the failure handling, logs are uploaded and
            // the error is reported to UBT.
            override fun onError(e: Exception) {
                finishInit(false)
                Logger2.info(LOG_TAG, "mriver init fail${e.message}")
                MPLogger.uploadAll()


                if (finishInitCallbacks.isNotEmpty()) {
                    finishInitCallbacks.onEach {
                        it.initFinish(false, e.message ?: "")
                    }
                }

                BifrostUbtUtils.mpaasInitUbt("mriverInitCallback error", e.message)
            }
        })
        // H5 providers for app center presets, user agent, file chooser and error page are
        // replaced with the Bifrost versions.
        initParam.setCallback {
            //MP的回调
            Logger2.info(LOG_TAG, "MP init callback")
            H5Utils.setProvider(H5AppCenterPresetProvider::class.java.name, b_2())
            //UA设置
            H5Utils.setProvider(H5UaProvider::class.java.name, BifrostUaProvider(application))
            //文件选择
            H5Utils.setProvider(MPH5OpenFileChooserProvider::class.java.name, BifrostChooseFileProvider())
            //错误视图WebView
            H5Utils.setProvider(MPH5ErrorPageView::class.java.name, BifrostMPH5ErrorPageProvider())

            // The keyboard keys are saved through the mPaaS config service. The number-input key
            // makes numeric inputs use the system keyboard.
            val configService: ConfigService =
                LauncherApplicationAgent.getInstance().microApplicationContext
                    .findServiceByInterface(ConfigService::class.java.name) as ConfigService
            val config = HashMap<String, String>()
            config["h5_useCustomKeyboard"] = "false"
            //数字输入框使用系统键盘
            config["mp_h5_uc_number_input_use_system"] = "YES"
            configService.saveConfigs(config)
            //自定义View
            MPNebula.setCustomViewProvider(
                BifrostH5ViewProvider() as H5ViewProvider
            )
            //注册插件
            BiFrostPluginIntercept.registerPlugin()

            //小程序vHost地址
            if(GatewayRouter.getInstance().getEnvironment() != "pro"){
                // Reached only when the gateway environment is not "pro".
                MPTinyHelper.getInstance().setTinyAppVHost("h5app.example")
            }

            //登录监听
            observeLoginServer(application)

            // The login observer first binds the current user or the SSID before this preload
            // runs.
            BifrostPreloadManager.preloadABTest(application)

            Logger2.info(LOG_TAG, "MP init callback")
        }
        initParam.addComponentInitParam(mriverInitParam)
        MP.init(application, initParam)
    }


    /**
     * Defaults to true when the "Platform" config item or its key is missing.
     */
    private fun isUserMpassInnerNetEnable(): Boolean {
        //配置中心控制mpaas是否走内网
        val prodConfigCenterItem = ConfigCenterManager.Companion.getInstance().getConfig("Platform")
        return prodConfigCenterItem?.getValue("mpass_use_inner_net", true) ?: true
    }

    /**
     * Builds the user agent suffix. For example, version 1.2.0, env test and system tag abc
     * produce the fixed prefix followed by "; version=1.2.0; env=test; systemTag=abc". Any
     * exception keeps whatever had been built so far.
     */
    private fun miniProgramUserAgent(mContext: Context): String {
        var userAgent = ""
        try {
            val config = GatewayRouter.getInstance()
            val version = AppInfoUtil.getVersionName(mContext)
            userAgent = if (config == null) "" else "; version=$version; env=${config.environment}"
            val sp = mContext.getSharedPreferences("CytaVel", Context.MODE_PRIVATE)
            val systemTag = sp.getString("__sysTag", "")
            if (!TextUtils.isEmpty(systemTag)) {
                userAgent += "; systemTag=$systemTag"
            }
        } catch (e: Throwable) {
        }
        return "; AlipayClient; MiniProgram$userAgent"
    }

    /**
     * Called from the Mriver init callback, so every setting here is in place before finishInit
     * replays a pending mini program start.
     */
    private fun mriverConfig() {
        val isUserMpassInner = isUserMpassInnerNetEnable()

        Log.d("bifrost", "isUserMpassInnerNetEnable = $isUserMpassInner")
        //开启mpass走内网
        if (isUserMpassInner) {
            Mriver.setConfig("mr_use_inner_net", "YES")
        }

        //支持小程序保活
        Mriver.setConfig("enable_keep_alive", "YES")
        //支持小程序保活，时间设置多长
        Mriver.setConfig("mriver_keep_alive_time", "1200000")
        //打开nebula部分控制台，开启日志
        Mriver.setConfig("mriver_log_nebula", "YES")
        //检测activity栈
        Mriver.setConfig("mriver_check_activity_stack", "YES")
        Mriver.setConfig("h5_nbmngconfig", "{\"config\":{\"al\":\"3\",\"pr\":{\"4\":\"86400\",\"common\":\"864000\"},\"ur\":\"0\",\"fpr\":{\"common\":\"3888000\"}},\"switch\":\"yes\"}")

        //ua修改
        MriverEngine.setUserAgent(miniProgramUserAgent(appContext))

        //实现小程序的mpass权限问题
        if (BiFrostConfig.getInstance().MPaaSPermission) {
            // The permission config, forced permission checks and the custom auth dialog are set
            // up only when the MPaaSPermission flag is on.
            CustomApiPermissionConfigProxy.initConfig(appContext)
            Mriver.setConfig("mriver_force_perm_check", "YES")
            Mriver.setProxy(
                ApiPermissionConfigProxy::class.java,
                CustomApiPermissionConfigProxy()
            )
            Mriver.setProxy(
                LocalPermissionDialogProxy::class.java,
                CustomAuthDialogProxy(appContext)
            )
        }

        //是否使用自定义地图样式
        Mriver.setConfig("ta_map_use_custom_style", "1")
        //自定义小程序菜单
        Mriver.setProxy(MRTinyMenuProxy::class.java, MRTinyMenuProxy {
             context,model ->
            CytaVelTinyMenuPopupWindow(context, model)
        })

        PageLifeCycleExtension.initConfig()

        Mriver.setProxy(
            TitleViewFactoryProxy::class.java,
            TitleViewFactoryProxy { context, miniAppInfo -> MRTitleView(context) })

        RVProxy.set(RVEmbedProxy::class.java, CytavelEmbedProxy())

        // render moves the map logo margins to the centre coordinates from the map settings, and
        // does nothing when the settings or the logo position are missing. setLogoCenter always
        // returns false.
        RVProxy.set(RVMapProxy::class.java, object : RVMapProxy {
            override fun render(rvaMap: RVAMap, mapData: MapData) {
                if (mapData.setting == null || mapData.setting.logoPosition == null) {
                    return
                }
                val map = (rvaMap.sdkNode as IAMap).sdkNode as AMap
                map.uiSettings.logoLeftMargin = mapData.setting.logoPosition.centerX + 0
                map.uiSettings.logoBottomMargin = mapData.setting.logoPosition.centerY
            }

            override fun setLogoCenter(rvaMap: RVAMap, x: Int, y: Int): Boolean {
                return false
            }
        })

        //打开选点搜索
        Mriver.setConfig("miniapp_location_enable_search", "YES")
        //显示分享菜单项
        Mriver.setConfig("mr_showShareMenuItem", "YES")

        // Request interception, the debug console and the full debug menu are turned on only in
        // non-release builds.
        if (!BifrostTinyAppUtils.isRelease()) {
            val points: MutableList<String> = ArrayList()
            points.add(TinyAppRequestPoint::class.java.name)
            //注册网络请求拦截点
            Mriver.registerPoint(BifrostTinyAppRequestPoint::class.java.name, points)
            MriverEngine.enableDebugConsole()
            Mriver.setConfig("mriver_show_debug_menu_all", "YES")
        }
        // 设置拦截配置
        BifrostTinyAppInterceptManager.initInterceptConfig()

        Mriver.setProxy(PrepareNotifyProxy::class.java, BifrostPrepareNotifyProxy())

        Mriver.setConfig("mriver_openlocation_hidden_default", "0")

        Mriver.setConfig("mr_map_adapter_config", "YES")

        Mriver.setConfig("mr_tiny_video_type", "3")

        Mriver.setConfig("ta_map_use_custom_style", "1")
        if (isUserMpassInner) Mriver.setConfig("mr_use_inner_net", "YES")

        Mriver.setConfig("mr_tiny_video_show_err", "NO")
    }



    /**
     * Binds the current account user id, or the persistent SSID when no user is logged in. After a
     * login the user id is bound, or an empty string if account info is missing, and permissions
     * are rechecked. A logout binds the SSID again.
     */
    private fun observeLoginServer(context: Context) {
        val userId = AccountManager.getInstance().getAccountInfo()?.getUserId()
        bindUser(userId ?: getUbtSSid(context))
        val accountService = Router.getService(AccountService::class.java)
        accountService?.registerObserver(object : AccountService.LoginObserver {

            override fun onLoginSuccess() {
                val userId = AccountManager.getInstance().getAccountInfo()?.getUserId()
                bindUser(userId.orEmpty())
                CustomApiPermissionConfigProxy.checkPermission(appContext)
            }

            override fun onLoginFailure() {
            }

            override fun onLoginCancel() {
            }

            override fun onLogout() {
                bindUser(getUbtSSid(context))
            }
        })
    }

    /**
     * Returns the cached SSID or the stored one. When none exists, it creates a random UUID
     * without dashes (36 characters become 32) and stores it, so the value stays the same across
     * launches.
     */
    private fun getUbtSSid(context: Context): String {
        return cachedUbtSSid ?: run {
            var ssid = SharedPrefsHelper.getInstance(context).getString("sp_app_ssid")
            if (TextUtils.isEmpty(ssid)) {
                ssid = UUID.randomUUID().toString()
                ssid = ssid.replace("-", "")
                SharedPrefsHelper.getInstance(context).putString("sp_app_ssid", ssid)
            }
            cachedUbtSSid = ssid
            ssid
        }
    }
}
