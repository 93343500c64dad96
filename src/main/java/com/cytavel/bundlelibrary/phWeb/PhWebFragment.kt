/*
 * Hosts one web page in a Fragment: onCreate reads its settings from the arguments, onViewCreated
 * builds or takes a pooled WebView, wires the clients, hybrid bridge and listeners, and then loads
 * the url. Page callbacks from PhWebViewClient switch between the loading, error and content
 * layouts, record timing, and send any stored offline-start result to JavaScript. Navigation
 * passes through shouldOverrideUrl, which hands non-web schemes to other apps. Top-bar,
 * navigation-bar and share requests from the implemented interfaces go to the HMUITopBar views or
 * to JsApiAdapter. onDestroyView returns the WebView to WebViewPool or destroys it, and
 * unregisters the login receiver registered in onViewCreated.
 */
package com.cytavel.bundlelibrary.phWeb

import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils
import com.dalbelio.hybrid.HybridManager
import com.dalbelio.hybrid.JsonUtil
import com.dalbelio.hybrid.control.HybridCode
import com.dalbelio.hybrid.entity.HyCallBack
import com.cytavel.bundlelibrary.R
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.bundlelibrary.phWeb.contract.NaviBarController
import com.cytavel.bundlelibrary.web.bridge.ShareSupport
import com.cytavel.bundlelibrary.phWeb.contract.TopBarSupport
import com.cytavel.bundlelibrary.phWeb.cache.ResourceCache
import com.cytavel.bundlelibrary.phWeb.debug.DebugParams
import com.cytavel.bundlelibrary.phWeb.debug.DebugTabActivity
import com.cytavel.bundlelibrary.phWeb.helper.OfflineMonitor
import com.cytavel.bundlelibrary.phWeb.helper.WebConfigCenter
import com.cytavel.bundlelibrary.phWeb.helper.WebViewPool
import com.cytavel.bundlelibrary.share.base.model.entity.DirectSharePro
import com.cytavel.bundlelibrary.share.base.model.entity.EventSharePro
import com.cytavel.bundlelibrary.share.base.model.entity.RideSharePro
import com.cytavel.bundlelibrary.share.callback.ShareCallback
import com.cytavel.bundlelibrary.phWeb.support.WebResultHandler
import com.cytavel.bundlelibrary.phWeb.support.WebViewFactory
import com.cytavel.bundlelibrary.web.SchemeChecker
import com.cytavel.bundlelibrary.web.contract.WebHost
import com.cytavel.bundlelibrary.web.chrome.ProgressHelper
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.UbtCustomEvent
import com.cytavel.publicbundle.logger.Logger2
import com.cytavel.publicbundle.utils.DensityUtils
import com.cytavel.vehicle.ui.loading.HMLoadingLayout
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.vehicle.ui.navi.HMUITopBar

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * WebView容器Fragment
 */
open class PhWebFragment : BaseFragment(), LoginOrOutReceiver.LoginStateListener, JsApiAdapter.Host, ShareSupport, TopBarSupport, NaviBarController, WebHost {
    /**
     * Created on first access, so the first access (setupWebView in onViewCreated) happens after
     * onCreate has read containerReuseOpen from the arguments. A pooled instance is taken only
     * when that flag is true. After destroyWebView a new instance is created on the next access.
     */
    private var pageWebView: WebView? = null
    private val webView: WebView
        get() = pageWebView ?: (if (containerReuseOpen) WebViewPool.getInstance().obtain(context) else WebView(requireContext())).also { pageWebView = it }
    /**
     * Serves as the WebChromeClient once initWebView runs; initListeners then attaches the title
     * listener and the file-result handler to it.
     */
    private var progressHelper: ProgressHelper? = null
    /**
     * Created in initWebView; initListeners attaches the page listener to it, so initWebView must
     * run first or the listener is never set.
     */
    private var pageClient: PhWebViewClient? = null
    /**
     * Created in onViewCreated and handed to OfflineMonitor.start; onDestroyView removes every
     * pending callback and message from it.
     */
    private var timeoutHandler: Handler? = null
    private var preloadEnabled = WebConfigCenter.isOfflinePreRequestEnabled()
    /**
     * Read from the arguments and only passed on to the debug screen in onEvent.
     */
    private var preRequestConfig = ""
    /**
     * Built in initHybrid around the current WebView; it also receives activity results and is
     * cleared in onDestroy.
     */
    private var hybridManager: HybridManager? = null

    /**
     * Created once and reused; registered for the login action in onViewCreated and unregistered
     * in onDestroyView.
     */
    private var loginReceiver: LoginOrOutReceiver? = null
    /**
     * Set when the initial url is itself intercepted, in which case onViewCreated finishes the
     * activity before anything is loaded.
     */
    private var closedByRedirect: Boolean = false
    /**
     * Together with loadingResId and loadingType, selects which indicator showWebLoading shows;
     * empty means no remote image.
     */
    private var loadingUrl = ""
    private var loadingResId: Int = 0
    private var loadingType: HMLoadingLayout.Type? = null
    /**
     * Only set when showWebLoading falls back to the dialog; dismissed by hideWebLoading and
     * cleared in onDestroyView.
     */
    private var loadingDialog: HMUILoadingDialog? = null
    /**
     * 记录页面开始加载的时间点
     */
    private var loadStartTime: Long = 0L
    /**
     * 进入WebView容器的时间点
     */
    private var inWebViewTime: Long = 0L
    /**
     * 页面加载完成时间点
     */
    private var loadSuccessTime: Long = 0L
    /**
     * 是否显示异常页
     */
    private var errorShown = false
    /**
     * 是否是首次加载
     */
    private var firstLoad = false
    /**
     * 离线启动回调
     */
    private var pendingCallbackName: String? = null
    /**
     * Stored together with pendingCallbackName while the offline status is still -1; used as the
     * callbackId of the delayed result.
     */
    private var pendingCallbackId: String? = null
    /**
     * 已处理过的外部scheme
     */
    private val schemeWhitelist = mutableListOf<String>()
    /**
     * js接口实现类
     */
    private lateinit var jsApiAdapter: JsApiAdapter

    /**
     * These defaults stay in effect when the fragment has no arguments at all.
     */
    private var title: String = ""
    private var showTopBar: Boolean = true
    private var showProgressView: Boolean = true
    private var needDefaultErrorPage: Boolean = true
    private var resourceOptimizeOpen = true
    /**
     * Read before the first webView access, so it decides both whether the WebView comes from the
     * pool and how destroyWebView releases it.
     */
    private var containerReuseOpen = true


    /**
     * 离线状态
     */
    private var offlineStatus = 0
    /**
     * The initial page. It is checked by shouldOverrideUrl before loading, scanned for the
     * hideNaviBar and hideProgressBar flags, and reported in events. initTopBar can replace it
     * from an Intent.
     */
    private var url: String = ""

    /**
     * The layout must contain the ids looked up below; several of them are dereferenced with !!
     * during setup.
     */
    override fun getContentViewId(): Int {
        return R.layout.phweb_fragment_web_content
    }

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {

    }

    fun onDataReady() {

    }

    /**
     * 创建WebViewClient
     */
    open fun newWebViewClient(): PhWebViewClient {
        // The client receives the current value of resourceOptimizeOpen at creation, so later
        // calls to setResourceOptimizeOpen do not reach an existing client.
        return PhWebViewClient(resourceOptimizeOpen)
    }

    open fun createProgressHelper(progressBarView: View): ProgressHelper {
        // The status bar height is passed as an offset for positioning the progress bar.
        return ProgressHelper(progressBarView, DensityUtils.getStatusBarHeight(activity))
    }

    private fun initProgressView() {
        // The url flag can only hide the bar: with "hideProgressBar=1" anywhere in the url the
        // argument value is overridden to false, otherwise the argument value is kept.
        if (shouldHideProgressBar(url)) {
            Logger2.info("H5Offline", "initProgressView() hideProgressBar=1")
            showProgressView = false
        } else {
            Logger2.info("H5Offline", "initProgressView() hideProgressBar=0")
        }
        progressHelper?.setVisible(showProgressView)
    }

    private fun finishActivity() {
        if (activity != null) {
            activity?.finish()
        }
    }


    /**
     * 检查并打开外部应用
     */
    private fun shouldOpenExternalApp(view: View, url: String): Boolean {
        try {
            val uri = Uri.parse(url)
            val scheme = uri.scheme
            //过滤HTTP和HTTPS
            val isHttp = TextUtils.equals(scheme, "https") || TextUtils.equals(scheme, "http")
            // Plain web schemes stay in the WebView, so false lets it load them.
            if (isHttp) {
                return false
            }
            // 不支持或已处理过的scheme默认拦截
            var isOpenNativeApp = true
            val isSupportedScheme = SchemeChecker.isSupportedScheme(scheme)
            if (isSupportedScheme) {
                // A scheme that was launched once is kept in schemeWhitelist, so later links with
                // that scheme skip the launch while isOpenNativeApp stays true and the load is
                // still blocked.
                if (!schemeWhitelist.contains(scheme)) {
                    val intent = Intent()
                    intent.action = "android.intent.action.VIEW"
                    intent.data = uri
                    val context = view.context
                    val queryIntentActivities = context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                    // Example: a supported scheme with a handler app is launched, remembered and
                    // returns true; with no handler the result is false and the WebView loads the
                    // url itself. An unsupported scheme returns true without launching anything.
                    isOpenNativeApp = queryIntentActivities.size > 0
                    if (isOpenNativeApp) {
                        scheme?.also { schemeWhitelist.add(it) }
                        context.startActivity(intent)
                    }
                }

            }
            return isOpenNativeApp

        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached only when parsing, querying or launching throws, so the WebView then handles the
        // url.
        return false
    }

    /**
     * 是否需要隐藏导航栏
     */
    private fun shouldHideNaviBar(url: String?): Boolean {
        // A plain substring test: "hideNaviBar=1" anywhere in the url, including in a fragment or
        // as the start of "hideNaviBar=10", counts as a match.
        return url != null && url.contains("hideNaviBar=1")
    }

    /**
     * 是否需要隐藏进度条
     */
    private fun shouldHideProgressBar(url: String?): Boolean {
        return url != null && url.contains("hideProgressBar=1")
    }

    private fun reportOfflineEnter(url: String?) {
        // Sent once per onCreate when arguments exist, with the url taken from them.
        val event = UbtCustomEvent("hitch_new_offline_h5_enter", "hitch")
        event.put("url", url)
        UbtTracker.getInstance().track(event)
    }

    private fun initWebView() {
        pageClient = newWebViewClient()
        val progressBarView = view?.findViewById<View>(R.id.progressView)
        // The layout must contain progressView; the view is non-null here because this runs from
        // onViewCreated.
        progressHelper = createProgressHelper(progressBarView!!)
        webView.webChromeClient = progressHelper
        // pageClient was just assigned, so the fallback creates a client only if newWebViewClient
        // returned null from an override.
        webView.webViewClient = pageClient?: newWebViewClient()

    }

    /**
     * Returns a new ProgressHelper on each call, separate from the progressHelper field used by
     * this fragment.
     */
    override fun createWebChromeClient(progressBarView: View): WebChromeClient {
        return createProgressHelper(progressBarView)
    }

    override fun createWebView(webView: WebView): WebView {
        val context =context ?:return WebView(requireContext())
        // Callers in this class ignore the returned WebView and keep using webView.
        return WebViewFactory().create(context, webView)
    }


    private fun setupWebView() {
        // Only a newly made WebView goes through createWebView; a pooled one is used as obtained.
        if (!containerReuseOpen) {
            createWebView(webView)
        }
        initWebView()
    }

    private fun initListeners() {
        //文件下载
        webView.setDownloadListener { url, userAgent, contentDisposition, mimeType, contentLength -> openDownloadUrl(url, userAgent, contentDisposition, mimeType, contentLength) }
        pageClient?.setPageListener(object : PhWebViewClient.PageListener {
            override fun onReceivedTitle(title: String?) {
            }

            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                // Resetting loadStartTime to 0 makes reportLoadDuration skip reporting, because it
                // requires loadStartTime > 0.
                showErrorPage()
                val event = UbtCustomEvent("hitch_new_offline_h5_load_error", "hitch")
                event.put("url", url)
                event.put("errorCode", errorCode)
                UbtTracker.getInstance().track(event)
                setLoadStartTime(0)
            }

            override fun onReceivedRequestError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                // Subresource errors do not show the error page; they only reset the start time so
                // the failed load is not reported as a duration.
                setLoadStartTime(0)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                // showContentView makes phWebLayout visible, hides loading and hides the error
                // layout. This reveals the page that onLoadingStart hid.
                showContentView()
                // This time is what reportLoadDuration uses for the duration metric.
                setLoadSuccessTime(System.currentTimeMillis())
                OfflineMonitor.onPageFinished()
                // Sent after the page has finished, so a result stored while the offline status
                // was -1 reaches the page once it has loaded.
                sendPendingCallbackResult()
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                // Hides the content and error layouts and shows the loading indicator until
                // onPageFinished or an error.
                onLoadingStart()
            }

            override fun shouldOverrideUrl(url: String?): Boolean {
                if (url != null) {
                    return this@PhWebFragment.shouldOverrideUrl(url)
                }
                // A null url is left to the WebView.
                return false
            }

            // firstLoad is set only in onCreate, so history is cleared once, at the first commit.
            // The first page then becomes the root of the back stack, and goBack finishes or
            // returns false instead of navigating back past it.
            override fun onPageCommit(view: WebView?, url: String?) {
                if (firstLoad) {
                    view?.clearHistory()
                    firstLoad = false
                }
            }

        })
        //设置title
        progressHelper?.setTitleListener { pageTitle -> updateTitleFromPage(pageTitle) }
        //拍照回调
        val activity = activity
        // Only set when attached to an activity, because WebResultHandler needs one.
        if (activity != null) progressHelper?.setListener(WebResultHandler(activity))
    }

    private fun updateTitleFromPage(pageTitle: String) {
        // Titles are ignored when the top bar is hidden, when empty, or when equal to one fixed
        // name ignoring case; while errorShown is true the title is set to an empty string.
        if (showTopBar && !TextUtils.isEmpty(pageTitle) && !"SampleApp".equals(pageTitle, ignoreCase = true)) {
            if (this@PhWebFragment.view?.findViewById<View?>(R.id.ph_web_top_bar) == null) return
            val mTopBar: HMUITopBar? = this@PhWebFragment.view?.findViewById(R.id.ph_web_top_bar)
            mTopBar?.setTitleText(if (errorShown) "" else pageTitle)
        }
    }

    /**
     * web文件下载，交给外部应用打开
     */
    private fun openDownloadUrl(url: String?, userAgent: String?, contentDisposition: String?, mimeType: String?, contentLength: Long) {
        // Only the url is used; if no app can open it, the exception from startActivity is caught
        // and printed.
        try {
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(intent)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }


    private fun initHybrid() {
        Logger2.info("PhWebFragment", "initHyBird")
        // Runs once per onViewCreated and binds the bridge named "AppFunctions" to the WebView
        // that was just attached.
        hybridManager = HybridManager()
        //初始化hybrid
        hybridManager?.init(activity, this, webView, "AppFunctions")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        jsApiAdapter = JsApiAdapter(requireContext(), this)
        // Set only here, so onPageCommit clears history once for this fragment instance.
        firstLoad = true
        val arguments = arguments
        if (arguments != null) {
            url = arguments.getString(urlKey) ?: ""
            title = arguments.getString(titleKey) ?: ""
            showTopBar = arguments.getBoolean(showTopbarKey, true)
            showProgressView = arguments.getBoolean(showProgressViewKey, true)
            needDefaultErrorPage = arguments.getBoolean(needDefaultErrorPageKey, true)
            loadingUrl = arguments.getString(loadingUrlKey) ?: ""
            // Defaults to 0 when absent, which showWebLoading treats as no resource image.
            loadingResId = arguments.getInt(loadingResourceKey)
            // The safe cast yields null for a missing key or a value of another type.
            loadingType = arguments.getSerializable(loadingTypeKey) as? HMLoadingLayout.Type
            // A missing start time becomes 0, which later stops reportLoadDuration from reporting.
            setLoadStartTime(arguments.getLong(loadStartTimeKey, 0L))
            setResourceOptimizeOpen(arguments.getBoolean(resourceOptimizeOpenKey, true))
            containerReuseOpen = arguments.getBoolean(containerReuseOpenKey, true)
            preRequestConfig = arguments.getString(preRequestConfigKey) ?: ""
            reportOfflineEnter(url)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must come before shouldOverrideUrl, which can call webView.canGoBack or pass webView to
        // shouldOpenExternalApp.
        setupWebView()

        //防止url就是scheme导致的bug
        if (shouldOverrideUrl(url)) {
            // When the initial url is handled as a scheme, the host activity is finished and no
            // receiver, listener or hybrid bridge is set up.
            closedByRedirect = true
            finishActivity()
            return
        }

        // The gap between this time and loadStartTime is reported as init_duration.
        inWebViewTime = System.currentTimeMillis()
        // The Handler is bound to the looper of the thread running onViewCreated, the main thread.
        val handler = Handler()
        timeoutHandler = handler
        // The layout must contain phWebLayout; OfflineMonitor receives it together with the
        // handler.
        val phWebLayout = this@PhWebFragment.view?.findViewById<View>(R.id.phWebLayout)!!
        val arguments = this@PhWebFragment.arguments;
        if (arguments != null) {
            // Read here rather than in onCreate; 0 when the key is absent.
            offlineStatus = arguments.getInt(offlineStatusKey, 0)
        }
        OfflineMonitor.start(url, handler, phWebLayout, offlineStatus)
        // Passing null keeps url and showTopBar as read from the arguments.
        initTopBar(null)
        initProgressView()
        registerLoginReceiver()
        val webviewParent = this@PhWebFragment.view?.findViewById<RelativeLayout>(R.id.phWebLayout)
        // The WebView is attached before the hybrid bridge and listeners are set up, and loadUrl
        // runs last, so the page listener is in place before the first page callbacks.
        webviewParent?.addView(webView)
        initHybrid()
        initListeners()
        webView.loadUrl(url)

    }

    /**
     * 注册登录广播
     */
    private fun registerLoginReceiver() {
        // The same receiver instance is reused, so the unregister call in onDestroyView matches
        // this registration.
        if (loginReceiver == null) {
            loginReceiver = LoginOrOutReceiver()
        }
        val receiver = loginReceiver
        if (receiver != null) {
            receiver.setLoginListener(this)
            val context = context
            // Nothing is registered while the fragment is detached from a context.
            if (context != null) {
                LocalBroadcastManager.getInstance(context)
                        .registerReceiver(receiver, IntentFilter("com.cytavel.login.action"))
            }
        }
    }

    fun initTopBar(intent: Intent?) {
        if (intent != null) {
            // Only url and showTopBar are taken from the Intent; a missing url extra becomes an
            // empty string and a missing flag becomes true.
            url = intent.getStringExtra(urlKey) ?: ""
            showTopBar = intent.getBooleanExtra(showTopbarKey, true)
        }
        val hideNaviBar = shouldHideNaviBar(url)
        Logger2.info("H5Offline", "initTopBar() showTopBar=" + showTopBar + " hideNaviBar=" + hideNaviBar)
       // The url flag wins over showTopBar: with "hideNaviBar=1" only the top bar is hidden, and
       // no back listener is attached.
       if (shouldHideNaviBar(url)) {
           if ( view?.findViewById<HMUITopBar>(R.id.ph_web_top_bar) == null) return
           view?.findViewById<HMUITopBar>(R.id.ph_web_top_bar)?.visibility = View.GONE
           return
       }
       if (showTopBar) {
           view?.findViewById<FrameLayout>(R.id.phNavBarLayout)?.visibility = View.VISIBLE
           view?.findViewById<HMUITopBar>(R.id.ph_web_top_bar)?.visibility = View.VISIBLE
           if (view?.findViewById<HMUITopBar>(R.id.ph_web_top_bar) == null)  return
           // The left button goes back in the WebView history, or finishes a PhAgencyActivity when
           // there is none.
           view?.findViewById<HMUITopBar>(R.id.ph_web_top_bar)?.setOnLeftClickListener(object : HMUITopBar.OnLeftClickListener {
               override fun onClick() {
                   goBack()
               }
           })
        } else {
           if (view?.findViewById<HMUITopBar>(R.id.ph_web_top_bar) == null) return
           view?.findViewById<HMUITopBar>(R.id.ph_web_top_bar)?.visibility = View.GONE
        }

    }



    fun sendCallbackResult(callbackId: String, callbackName: String) {
        // A status of -1 means OfflineMonitor has no result yet, so the names are stored and
        // sendPendingCallbackResult sends them after onPageFinished.
        if (OfflineMonitor.getStatus() == -1) {
            //记录启动结果
            pendingCallbackName = callbackName
            pendingCallbackId = callbackId
        } else {
            val callBack = HyCallBack()
            callBack.code = HybridCode.OK.code
            val json = JSONObject()
            // The payload has the keys status, URL and interval.
            json.put("status", OfflineMonitor.getStatus())
            json.put("URL", url)
            json.put("interval", OfflineMonitor.getInterval())
            callBack.data = JsonUtil.fromJson(json.toString(), Any::class.java)
            callBack.msg = ""
            // An empty callbackId means nothing is sent to the page.
            if (!TextUtils.isEmpty(callbackId)) {
                callBack.callbackId = callbackId
                webView.loadUrl("javascript:$callbackName(" + JsonUtil.toJson(callBack).replace("%", "\\u0025") + ")")
            }
            pendingCallbackName = null
        }
    }

    /**
     * 发送之前记录下的离线启动结果
     */
    fun sendPendingCallbackResult() {
        // Works only when a name was stored; clearing it below means later onPageFinished calls
        // send nothing until another name is stored.
        if (!pendingCallbackName.isNullOrEmpty()) {
            val callBack = HyCallBack()
            callBack.code = HybridCode.OK.code
            val json = JSONObject()
            json.put("status", OfflineMonitor.getStatus())
            json.put("URL", url)
            json.put("interval", OfflineMonitor.getInterval())
            callBack.data = JsonUtil.fromJson(json.toString(), Any::class.java)
            callBack.msg = ""
            if (!TextUtils.isEmpty(pendingCallbackId)) {
                callBack.callbackId = pendingCallbackId
                webView.loadUrl("javascript:$pendingCallbackName(" + JsonUtil.toJson(callBack).replace("%", "\\u0025") + ")")
            }
            pendingCallbackName = null
        }
    }

    /**
     * 显示或隐藏原生导航栏
     * @param isVisibleNaviBar
     */
    override fun showNaviBar(isVisibleNaviBar: Boolean) {
        // Acts on phNavBarLayout, the container of the top bar, rather than on the top bar itself.
        view?.findViewById<FrameLayout?>(R.id.phNavBarLayout)?.visibility = if (isVisibleNaviBar) View.VISIBLE else View.GONE
    }

    override fun onLoadingStart() {
        // The loading indicator is shown before the layout checks, so it appears even when the
        // error or web layout is missing.
        showWebLoading(loadingUrl, loadingType)
        if (this@PhWebFragment.view?.findViewById<View?>(R.id.ph_webview_error_layout) == null )return
        if (this@PhWebFragment.view?.findViewById<View?>(R.id.phWebLayout) == null) return
        this@PhWebFragment.view?.findViewById<LinearLayout?>(R.id.ph_webview_error_layout)?.visibility = View.GONE
        this@PhWebFragment.view?.findViewById<RelativeLayout?>(R.id.phWebLayout)?.visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()
        // Forwards the fragment lifecycle so the WebView resumes along with the fragment.
        webView.onResume()


    }

    override fun onPause() {
        super.onPause()
        // Pauses the WebView together with the fragment.
        webView.onPause()

    }

    override fun onDestroy() {
        // Runs after onDestroyView, so the bridge is cleared after its WebView has been released.
        hybridManager?.clear()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dismissed here so a dialog shown by showWebLoading does not outlive the view.
        loadingDialog?.dismiss()
        loadingDialog = null
        try {
            Logger2.debug("PhWebFragment", "destroyWebView")
            // Exceptions from destroyWebView are logged instead of rethrown.
            destroyWebView()
            timeoutHandler?.removeCallbacksAndMessages(null)
        } catch (e: Exception) {
            Logger2.debug("PhWebFragment", "web onDestroyView error:  " + e.message)
        }
        val receiver = loginReceiver
        if (receiver != null) {
            val context = context
            if (context != null) {
                // Matches the registration in registerLoginReceiver; skipped when no context is
                // attached.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver)
            }
        }
    }

    /**
     * Delivered on the main thread by EventBus; only Intents carrying the debug action are
     * handled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: Intent?) {
        try {
            // A null event or action compares as false, so nothing happens.
            if (event?.action.equals(debugToolKey)) {
                val params = DebugParams()
                params.url = url
                params.title = title
                params.containerReuseOpen = containerReuseOpen
                params.loadingUrl = loadingUrl
                params.loadingRes = loadingResId
                params.needDefaultErrorPage = needDefaultErrorPage
                params.preRequestConfig = preRequestConfig
                params.resourceOptimizeOpen = resourceOptimizeOpen
                params.showProgressView = showProgressView
                params.showTopBar = showTopBar
                params.offlineStatus = offlineStatus
                params.loadStartTimes = loadStartTime
                params.inWebViewTimes = inWebViewTime
                params.loadSuccessTimes = loadSuccessTime
                // The collected settings and timings are logged as JSON before the debug screen
                // opens.
                Logger2.info("H5Offline", "1" + GsonUtils.toJson(params))
                Logger2.debug("H5Offline", "JSEnabled =" + webView.settings.javaScriptEnabled)
                val context = context
                if (context != null) {
                    DebugTabActivity.start(context, params)
                }
            }
        } catch (e: Exception) {
            Logger2.debug("H5Offline", e.message)
        }
    }

    /**
     * 显示内容页
     */
    override fun showContentView() {
        // Does nothing unless both the error layout and the web layout are present.
        if (this@PhWebFragment.view?.findViewById<View?>(R.id.ph_webview_error_layout) == null) return
        if (this@PhWebFragment.view?.findViewById<View?>(R.id.phWebLayout) == null) return
        this@PhWebFragment.view?.findViewById<RelativeLayout?>(R.id.phWebLayout)?.visibility = View.VISIBLE
        hideWebLoading()
        this@PhWebFragment.view?.findViewById<LinearLayout?>(R.id.ph_webview_error_layout)?.visibility = View.GONE
    }

    /**
     * Shows the error layout and hides the web layout.
     */
    override fun showErrorView() {
        if (this@PhWebFragment.view?.findViewById<View?>(R.id.ph_webview_error_layout) == null) return
        if (this@PhWebFragment.view?.findViewById<View?>(R.id.phWebLayout) == null) return
        this@PhWebFragment.view?.findViewById<LinearLayout?>(R.id.ph_webview_error_layout)?.visibility = View.VISIBLE
        hideWebLoading()
        this@PhWebFragment.view?.findViewById<RelativeLayout?>(R.id.phWebLayout)?.visibility = View.GONE
    }

    override fun showErrorPage() {
        hideWebLoading()
        this@PhWebFragment.view?.findViewById<RelativeLayout?>(R.id.phWebLayout)?.visibility = View.GONE
        // Without the default error page, loading and the web layout are hidden, but the error
        // layout stays hidden and errorShown stays false.
        if (needDefaultErrorPage) {
            view?.findViewById<HMUITopBar?>(R.id.ph_web_top_bar)?.setTitleText("")
            this@PhWebFragment.view?.findViewById<LinearLayout?>(R.id.ph_webview_error_layout)?.visibility = View.VISIBLE
            // While set, updateTitleFromPage writes empty titles; onReloadClick clears it.
            errorShown = true
            val view = this@PhWebFragment.view?.findViewById<TextView?>(R.id.ph_webview_error_reload_button)
            view?.setOnClickListener { onReloadClick(it) }
        }
    }

    private fun onReloadClick(view: View?) {
        // Clears errorShown and runs the WebView through createWebView again before reloading; the
        // reload's onPageStarted shows loading and hides the error layout.
        errorShown = false
        createWebView(webView)
        webView.reload()
    }

    @Throws(Exception::class)
    protected open fun destroyWebView() {
        val view = this@PhWebFragment.view?.findViewById<RelativeLayout?>(R.id.phWebLayout)
        // The WebView is detached from its parent before it is recycled or destroyed.
        view?.removeAllViews()
        if (containerReuseOpen) {
            // Goes back to the pool because containerReuseOpen is the same flag that decided to
            // obtain from the pool.
            WebViewPool.getInstance().recycle(webView)
        } else {
            webView.stopLoading()
            webView.webChromeClient = null
            webView.clearCache(false)
            webView.clearHistory()
            webView.destroy()
        }
        // Clearing the reference means any later access, such as a lifecycle call after this,
        // makes a new WebView.
        pageWebView = null
        // Clears the shared ResourceCache instance when this page's WebView is released.
        ResourceCache.getInstance().clear()
    }

    /**
     * Subclasses may override this to change what the back action does.
     */
    open fun handleBack(): Boolean {
        return goBack()
    }

    fun goBack(): Boolean {
        // Because onPageCommit clears history after the first commit, the first page has no back
        // entry; a PhAgencyActivity is then finished, and in any other host false is returned.
        return if (webView.canGoBack()) {
            webView.goBack()
            true
        } else {
            if (activity is PhAgencyActivity) {
                activity?.finish()
                true
            } else {
                false
            }
        }
    }

    /**
     * The return value of goBack is ignored here.
     */
    override fun onPerformLeftClick() {
        goBack()
    }

    /**
     * 集成web自定义loading
     *
     * @param loadingUrl    : loading图片url
     * @param loadingType : LoadingLayout.Type
     */
    fun showWebLoading(loadingUrl: String, loadingType: HMLoadingLayout.Type?) {
        // Returns early when either loading view is missing, or when the inline layout or the
        // dialog is already showing, so repeated page starts do not stack indicators.
        if (view?.findViewById<View?>(R.id.webview_loading_layout) == null) return
        if (view?.findViewById<View?>(R.id.webview_loading_view) == null) return
        if (view?.findViewById<FrameLayout?>(R.id.webview_loading_layout)?.visibility == View.VISIBLE
                ||loadingDialog?.isShowing == true) {
            return
        }
        // When loadingUrl is empty or no type is given, a non-zero resource id with a type
        // shows the inline layout. Otherwise a non-cancelable dialog is built.
        if (StringUtils.isEmpty(loadingUrl) || loadingType == null) {
            // Example: empty loadingUrl, loadingResId 5 and a type show the resource inline; the
            // same with loadingResId 0 or no type builds the dialog; a non-empty url with a type
            // loads the image from the url.
            if (loadingResId != 0 && loadingType != null) {
                view?.findViewById<FrameLayout?>(R.id.webview_loading_layout)?.visibility = View.VISIBLE
                view?.findViewById<HMLoadingLayout?>(R.id.webview_loading_view)?.setImageResourceAndType(loadingResId, loadingType)
            } else {
                val context = context
                if (context != null) {
                    loadingDialog = HMUILoadingDialog.Builder(context)
                            .withCancelable(false)
                            .create()
                    loadingDialog?.show()
                }

            }
        } else {
            view?.findViewById<FrameLayout?>(R.id.webview_loading_layout)?.visibility = View.VISIBLE
            view?.findViewById<HMLoadingLayout?>(R.id.webview_loading_view)?.setImageUrlAndType(loadingUrl, loadingType)
        }
    }

    fun hideWebLoading(){
        // Does nothing without the loading layout, so the dialog then stays up.
        if (view?.findViewById<View?>(R.id.webview_loading_layout) == null) return
        view?.findViewById<FrameLayout?>(R.id.webview_loading_layout)?.visibility = View.GONE
        if (loadingDialog?.isShowing == true) {
            loadingDialog?.dismiss()
        }
    }

    override fun setRightDealHistory() {
        jsApiAdapter.showFeedback()
    }

    override fun setRightDealHistoryAction(actionName: String?, actionUrl: String?) {
        // A null action name falls back to the string resource
        // R.string.web_right_action_deal_history.
        view?.findViewById<HMUITopBar?>(R.id.ph_web_top_bar)?.setRightText(actionName ?: getString(R.string.web_right_action_deal_history))
        view?.findViewById<HMUITopBar?>(R.id.ph_web_top_bar)?.setOnRightTextClickListener(object : HMUITopBar.OnRightTextClickListener {
            override fun onClick() {
                // A null actionUrl falls back to a fixed default page; the route is started with
                // request code -1.
                context?.also { context ->
                    WebRouter
                            .open(context, actionUrl
                                    ?: "http://m.app.example/AppHitchMainH5/latest/index.html#/driver-finish-order-rate-history")
                            .setRequestCode(-1)
                            .start()
                }
            }
        })
    }

    override fun showRightAction(isShow: Boolean) {
        // The top bar is required here: the !! throws when the view or the top bar is missing.
        view?.findViewById<HMUITopBar?>(R.id.ph_web_top_bar)!!.showRightImgView(isShow)
    }

    override fun setRightText(text: String?) {
        view?.findViewById<HMUITopBar?>(R.id.ph_web_top_bar)?.setRightText(text)
    }

    override fun setRightIcon(iconRes: Int) {
        view?.findViewById<HMUITopBar?>(R.id.ph_web_top_bar)?.setRightImage(iconRes)
    }

    override fun setLeftClose(isClose: Boolean) {
        view?.findViewById<HMUITopBar?>(R.id.ph_web_top_bar)?.setLeftClose(isClose)
    }

    override fun setTitleText(title: String?) {
        view?.findViewById<HMUITopBar?>(R.id.ph_web_top_bar)?.setTitleText(title)
    }

    override fun setRightTextClickListener(listener: JsApiAdapter.RightTextListener) {
        view?.findViewById<HMUITopBar?>(R.id.ph_web_top_bar)?.setOnRightTextClickListener(object : HMUITopBar.OnRightTextClickListener {
            override fun onClick() {
                listener.onClick()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both the hybrid bridge and a new WebResultHandler get every result; neither call filters
        // on the request code here.
        hybridManager?.onActivityResult(requestCode, resultCode, data)
        val activity = activity
        if (activity != null)
            WebResultHandler(activity).handleResult(requestCode, resultCode, data)
    }

    /**
     * Example: loadStartTime 1000, inWebViewTime 1300, loadSuccessTime 2500 and loadProgress 2800
     * give init_duration 300, duration 1500 and total_duration 1800.
     */
    fun reportLoadDuration(loadProgress: Long) {
        try {
            Logger2.debug("PhWebFragment", "loadStartTimes: $loadStartTime")
            val diffTimes = inWebViewTime - loadStartTime
            Logger2.debug("PhWebFragment", "diffTimes: $diffTimes")
            val totalLoadTimes = loadSuccessTime - loadStartTime
            Logger2.debug("PhWebFragment", "totalLoadTimes: $totalLoadTimes")
            val durationTimes = loadProgress - loadStartTime
            // All four values must be positive; a start time of 0, set after errors or when
            // absent, blocks reporting.
            if (diffTimes > 0 && totalLoadTimes > 0 && loadStartTime > 0 && loadProgress > 0) {
                val event = UbtCustomEvent("hitch_new_offline_h5_loading_duration", "hitch")
                event.put("url", url)
                event.put("offline_status", offlineStatus)
                event.put("reuse_status", "")
                event.putMetric("total_duration", durationTimes)
                event.putMetric("duration", totalLoadTimes)
                event.putMetric("init_duration", diffTimes)
                // is_first is the string form of !firstLoad at the moment of reporting.
                event.put("is_first", java.lang.Boolean.toString(!firstLoad))
                UbtTracker.getInstance().track(event)
                // Resetting the start time means each start time is reported at most once.
                loadStartTime = 0
            }
        } catch (ignored: Exception) {
        }

    }


    /**
     * 登录成功回调
     */
    override fun onLoginSuccess() {
        // Login reconfigures the WebView through createWebView before reloading, and only while
        // attached to a context.
        if (context != null) {
            createWebView(webView)
            webView.reload()
        }
    }

    /**
     * 登出成功回调
     */
    override fun onLogoutSuccess() {
        // Logout reloads the current page without reconfiguring the WebView.
        webView.reload()
    }

    /**
     * The share and navigation-bar requests below are forwarded to jsApiAdapter or to the top-bar
     * helpers unchanged.
     */
    override fun directItemShare(pro: DirectSharePro) {
        jsApiAdapter.shareDirectItem(pro)
    }

    override fun directItemShare(pro: DirectSharePro, iShareCallback: ShareCallback) {
        jsApiAdapter.shareDirectItem(pro, iShareCallback)
    }

    override fun directShare(pro: DirectSharePro) {
        jsApiAdapter.shareDirect(pro)
    }

    override fun setNavBarRightCustService() {
        jsApiAdapter.showRideHistory()
    }

    override fun setNavBarRightShare(pro: EventSharePro) {
        jsApiAdapter.shareEvent(pro)
    }                                                     

    override fun setNavBarTitle(title: String?) {
        setTitleText(title)
    }

    override fun setNavBarRightRideShare(pro: RideSharePro) {
        jsApiAdapter.shareRide(pro)
    }

    override fun setNaviBarVisible(visible: Boolean) {
        showNaviBar(visible)
    }

    override fun setProgressVisible(visible: Boolean) {
        // Changes only the view's visibility; initProgressView uses progressHelper instead.
        view?.findViewById<View?>(R.id.progressView)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override val currentWebView: WebView
        get() = webView

    /**
     * 获取WebView当前url
     */
    fun getCurrentUrl(): String? {
        // Null until the WebView has a current page.
        return webView.url
    }

    fun getResourceOptimizeOpen(): Boolean {
        return resourceOptimizeOpen
    }

    fun isResourceOptimizeOpen(): Boolean {
        return resourceOptimizeOpen
    }

    fun setResourceOptimizeOpen(open: Boolean) {
        resourceOptimizeOpen = open
    }


    /**
     * Returns true when the url was handled outside the WebView, so the WebView does not load it;
     * false lets it load.
     */
    protected open fun shouldOverrideUrl(url: String): Boolean {
        if (!TextUtils.isEmpty(url)) {
            // The app's own scheme is opened by intent, and the WebView steps back once when it
            // can; a failed launch returns false.
            if (url.startsWith("cytavel://")) {
                try {
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data = Uri.parse(url)
                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                    startActivity(intent)
                    if (webView.canGoBack()) {
                        webView.goBack()
                    }
                    return true
                } catch (e: Exception) {
                    Logger2.error("PhWebFragment", "open scheme error!", e)
                }
                return false
            } else if (url.startsWith("tel:")) {
                try {
                    val intent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
                    startActivity(intent)
                } catch (e: Exception) {
                    Logger2.error("PhWebFragment", "open scheme error!", e)
                }
                return true
            } else if (url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("androidamap://")) {
                try {
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data = Uri.parse(url)
                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                    startActivity(intent)
                    return true
                } catch (e: Exception) {
                    Logger2.error("PhWebFragment", "open scheme error!", e)
                }

                return true
            } else {
                // Every other url goes through the scheme support check and the handler lookup.
                return shouldOpenExternalApp(webView, url)
            }
        } else {
            return false
        }
    }

    /**
     * 获取页面加载开始时间
     */
    fun getLoadStartTime(): Long {
        return loadStartTime
    }

    /**
     * 设置页面加载开始时间
     */
    fun setLoadStartTime(loadStartTime: Long) {
        // A value of 0 marks the start as unknown and stops reportLoadDuration from reporting.
        this.loadStartTime = loadStartTime
    }

    /**
     * 获取页面加载完成时间
     */
    fun getLoadSuccessTime(): Long {
        return loadSuccessTime
    }

    /**
     * 设置页面加载完成时间
     */
    fun setLoadSuccessTime(loadSuccessTime: Long) {
        this.loadSuccessTime = loadSuccessTime
    }

    /**
     * 获取进入WebView容器的时间
     */
    fun getInWebViewTime(): Long {
        return inWebViewTime
    }

    /**
     * 设置进入WebView容器的时间
     */
    fun setInWebViewTime(inWebViewTime: Long) {
        this.inWebViewTime = inWebViewTime
    }

    /**
     * 加载指定url
     */
    fun loadUrl(loadTab: String?) {
       // A null url is ignored.
       loadTab?.let{ webView.loadUrl(it)}

    }

    open fun customize() {
    }

    companion object {
        /**
         * The keys below are used to read the fragment arguments in onCreate and onViewCreated.
         */
        const val TAG = "PhWebFragment"
        /**
         * 是否显示顶部bar
         */
        const val showTopbarKey = "showTopbar"
        /**
         * 是否显示进度条
         */
        const val showProgressViewKey = "showProgressView"
        /**
         * 是否展示默认异常页
         */
        const val needDefaultErrorPageKey = "KEY_NEED_DEFAULT_ERROR_PAGE"
        /**
         * web自定义加载url
         */
        const val loadingUrlKey = "KEY_NEED_LOADING_URL"
        /**
         * web自定义加载资源
         */
        const val loadingResourceKey = "KEY_NEED_LOADING_RESOURCE"
        /**
         * web自定义加载类型
         */
        const val loadingTypeKey = "KEY_NEED_LOADING_TYPE"
        /**
         * Read in onViewCreated; the value is passed to OfflineMonitor.start and reported in the
         * duration event.
         */
        const val offlineStatusKey = "KEY_OFFLINE_STATUS"
        /**
         * 开启容器复用
         */
        const val containerReuseOpenKey = "KEY_CONTAINER_REUSE_OPEN"
        /**
         * 开启离线资源优化
         */
        const val resourceOptimizeOpenKey = "KEY_RESOURCE_OPTIMIZE_OPEN"
        /**
         * 预请求配置
         */
        const val preRequestConfigKey = "KEY_PRE_REQUEST_CONFIG"
        /**
         * 离线h5调试工具
         */
        const val debugToolKey = "KEY_DEBUG_TOOL"
        /**
         * The url key is read both from the fragment arguments and from Intent extras in
         * initTopBar.
         */
        protected const val urlKey = "url"
        protected const val titleKey = "title"
        protected const val loadStartTimeKey = "load_start_time"
    }

    override val webViewClient: WebViewClient
        get() = newWebViewClient()

}
