/*
 * Shows a payment web page from the URL and title passed as intent extras, and hands links that
 * are not plain web links to other apps. initViews builds the WebView, applies its settings,
 * registers the script bridge and loads the URL. A TitleChromeClient feeds page titles into the
 * header, and a PageLoadClient reports page finish, load errors and URL overrides to pageListener.
 * dispatchUrl decides for each navigation whether the WebView keeps it or an external activity
 * takes it. A static callback stored by start fires in onDestroy and is then cleared, and every
 * resume after the first one closes the screen.
 */
package com.cytavel.allpay.sign.activity

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.webkit.CookieManager
import android.webkit.DownloadListener
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.cytavel.allpay.R
import com.cytavel.allpay.base.AllPayBaseActivity
import com.cytavel.allpay.sign.web.PageLoadClient
import com.cytavel.allpay.sign.web.TitleChromeClient
import com.cytavel.allpay.utils.EnvUtils

class PaySchemeWebActivity : AllPayBaseActivity() {

    /**
     * Created in createWebView and set to null in onDestroy; every use goes through a safe call or
     * a null check, so calls made after destruction do nothing.
     */
    private var webView: WebView? = null
    private var chromeClient: TitleChromeClient? = null
    private var url: String? = null
    /**
     * Stays true until the first onResume, which uses it to tell the initial resume apart from a
     * later return to this screen.
     */
    private var firstLoad = true

    override fun getLayoutId(): Int {
        return R.layout.allpay_sign_activity_pay_scheme_web
    }

    /**
     * Order matters: an empty URL finishes before any WebView exists, and createWebView must run
     * before initWebSettings and addJsBridge, because both reach webView through safe calls and
     * would silently do nothing on null.
     */
    override fun initViews() {
        super.initViews()

        val intent = getIntent()
        if (intent != null) {
            url = intent.getStringExtra(EXTRA_URL)
            val title = intent.getStringExtra(EXTRA_TITLE)
            if (title != null) {
                // Sets the header at once; a later non-empty page title replaces it through
                // setTitleText.
                findViewById<TextView>(R.id.tv_title).text = title
            }
        }

        // A missing or empty URL ends the screen here, so the url!! used for loading is never
        // null.
        if (TextUtils.isEmpty(url)) {
            finish()
            return
        }

        createWebView()

        initWebSettings()

        addJsBridge()

        findViewById<ImageView>(R.id.iv_close).setOnClickListener { v ->
            onCloseClick(v)
        }

        // 加载URL
        webView?.loadUrl(url!!)
    }

    /**
     * Every download the page starts goes to handleDownload, which passes the URL to another app
     * instead of downloading inside the WebView.
     */
    private val downloadListener = DownloadListener { url, userAgent, contentDescription, mimetype, contentLength ->
        handleDownload(url, userAgent, contentDescription, mimetype, contentLength)
    }

    private fun createWebView() {
        chromeClient = TitleChromeClient(findViewById<View?>(R.id.progress_bar))
        webView = WebView(this).apply {
            layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
            // The WebView is built in code and added to R.id.root, filling it, rather than taken
            // from the layout.
            this@PaySchemeWebActivity.findViewById<RelativeLayout>(R.id.root).addView(this)
            setDownloadListener(downloadListener)
            webChromeClient = chromeClient

            val pageClient = PageLoadClient()
            pageClient.setPageListener(pageListener)
            webViewClient = pageClient
        }

        // The title listener is attached after the WebView is built; empty titles are dropped by
        // setTitleText.
        chromeClient?.setTitleListener { title ->
            setTitleText(title)
        }
    }

    private fun addJsBridge() {
        // Page scripts reach the bridge as the global object AppFunctions; only its
        // @JavascriptInterface methods can be called.
        webView?.addJavascriptInterface(JsBridge(), "AppFunctions")
    }

    private val pageListener = object : PageLoadClient.PageListener {
        override fun onPageFinished(view: WebView?, url: String?) {
            webView?.visibility = View.VISIBLE
            findViewById<LinearLayout?>(R.id.ll_error)?.visibility = View.GONE
        }

        // On a load error, loading stops, the WebView steps back one history entry if it can, and
        // the error layout replaces the WebView with its retry button bound.
        override fun onReceivedError() {
            if (webView == null) return

            webView?.stopLoading()
            if (webView?.canGoBack() == true) {
                webView?.goBack()
            }
            webView?.visibility = View.GONE
            findViewById<LinearLayout?>(R.id.ll_error)?.visibility = View.VISIBLE
            findViewById<TextView?>(R.id.retry)?.setOnClickListener { onRetryClick() }
        }

        // Returning true means the URL was handled outside, so the WebView does not load it.
        override fun shouldOverrideUrlLoading(url: String?): Boolean {
            return dispatchUrl(url)
        }

        override fun onPageStarted(url: String?) {
        }
    }

    /**
     * Applies the core settings and user agent through resetWebView first, then storage, cache,
     * file-access and cookie settings; the calls gated on API 21 use features that exist only from
     * that level.
     */
    private fun initWebSettings() {
        resetWebView()

        if (Build.VERSION.SDK_INT >= 21) {
            webView?.settings?.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        webView?.settings?.domStorageEnabled = true
        // 1024 * 1024 * 8 = 8,388,608 bytes, an 8 MB cap.
        webView?.settings?.setAppCacheMaxSize(1024L * 1024 * 8)
        cacheDir?.let {
            webView?.settings?.setAppCachePath(it.absolutePath)
        }
        webView?.settings?.allowFileAccess = true
        // Pages loaded from file URLs get no access to other file URLs or to other origins.
        webView?.settings?.allowFileAccessFromFileURLs = false
        webView?.settings?.allowUniversalAccessFromFileURLs = false
        webView?.settings?.setAppCacheEnabled(true)
        webView?.settings?.databaseEnabled = true
        webView?.settings?.setGeolocationEnabled(true)
        if (Build.VERSION.SDK_INT >= 21) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
        }
    }

    /**
     * Also called by onRetryClick, so it must stay safe to apply repeatedly; the endsWith check
     * keeps the suffix from being appended twice.
     */
    private fun resetWebView() {
        webView?.settings?.apply {
            loadWithOverviewMode = true
            useWideViewPort = true

            setSupportZoom(true)
            setBuiltInZoomControls(false)
            // The second call leaves built-in zoom on; with displayZoomControls false, pinch zoom
            // works without on-screen buttons.
            setBuiltInZoomControls(true)
            displayZoomControls = false

            javaScriptEnabled = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
            javaScriptCanOpenWindowsAutomatically = true

            setNeedInitialFocus(false)
            // Every load fetches from the network and ignores cached copies.
            cacheMode = WebSettings.LOAD_NO_CACHE
            savePassword = false

            val ua = userAgentString
            val suffix = buildUserAgentSuffix()
            if (ua?.endsWith(suffix) != true) {
                userAgentString = ua + suffix
            }
        }
    }

    /**
     * Only the URL is used; exceptions, such as no activity matching the ACTION_VIEW intent, are
     * logged and dropped.
     */
    private fun handleDownload(url: String?, userAgent: String?, contentDescription: String?, mimetype: String?, contentLength: Long) {
        try {
            val uri = Uri.parse(url)
            val webIntent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(webIntent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun buildUserAgentSuffix(): String {
        return "; app=acmeapp; version=" + this.getChannelName(this)
    }

    /**
     * Strips environment tags from the version name, for example "2.3.0_uat" becomes "2.3.0" and
     * "2.3.0_vuat" becomes "2.3.0" on the "_vuat" step, since "_uat" does not match inside it; a
     * null name stays null.
     */
    private fun getChannelName(context: Context?): String? {
        var channelName = EnvUtils.getVersionName(context)
        if (channelName != null) {
            channelName = channelName.replace("_dev", "")
            channelName = channelName.replace("_uat", "")
            channelName = channelName.replace("_vuat", "")
            channelName = channelName.replace("_fat", "")
        }
        return channelName
    }

    private fun setTitleText(title: String?) {
        if (!TextUtils.isEmpty(title)) {
            findViewById<TextView>(R.id.tv_title).text = title
        }
    }

    private fun onCloseClick(v: View) {
        onBackPressed()
    }

    /**
     * Shows the WebView again, hides the error layout, reapplies the settings and reloads the
     * current page.
     */
    private fun onRetryClick() {
        webView?.visibility = View.VISIBLE
        findViewById<LinearLayout?>(R.id.ll_error)?.visibility = View.GONE
        resetWebView()
        webView?.reload()
    }

    /**
     * Checks prefixes in order: an empty URL returns false so the WebView loads it, the custom
     * ride scheme, tel: and the three listed app schemes are launched externally, and anything
     * else falls through to tryExternalIntent.
     */
    private fun dispatchUrl(url: String?): Boolean {
        if (!TextUtils.isEmpty(url)) {
            if (url!!.startsWith("acmeride://")) {
                try {
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data = Uri.parse(url)
                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                    startActivity(intent)
                    // After the external app opens, the WebView steps back off the page that
                    // redirected to the scheme; a failed launch returns false so the WebView tries
                    // the URL itself.
                    if (webView != null && webView!!.canGoBack()) {
                        webView!!.goBack()
                    }
                    return true
                } catch (e: Exception) {
                    return false
                }
            } else if (url.startsWith("tel:")) {
                val uri = Uri.parse(url)
                try {
                    startActivity(Intent(Intent.ACTION_DIAL, uri))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Returns true even if no dialer opened, so the WebView never loads a tel: URL
                // itself.
                return true
            } else if (url.startsWith("weixin://")
                || url.startsWith("alipays://")
                || url.startsWith("androidamap://")) {
                // 支付宝，微信
                try {
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data = Uri.parse(url)
                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                    startActivity(intent)
                } catch (e: Exception) {

                }
                // Returns true whether or not an app handled the scheme.
                return true
            }

            return tryExternalIntent(webView, url)
        } else {
            return false
        }
    }

    /**
     * 尝试执行externalIntent
     *
     * @param view WebView
     * @param url  要打开的链接
     * @return 是否成功
     */
    private fun tryExternalIntent(view: WebView?, url: String?): Boolean {
        // http and https return false so the WebView loads them. Other schemes start only if
        // queryIntentActivities finds at least one match, for example one handler gives a count of
        // 1 and starts it, none gives 0 and returns false, and a null view leaves the context null
        // and returns false. Parse or launch exceptions also return false.
        try {
            val uri = Uri.parse(url)

            val scheme = uri.scheme
            if (TextUtils.equals(scheme, "https") || TextUtils.equals(scheme, "http")) {
                return false
            }

            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = uri

            var numberOfActive: Int? = null
            val context = view?.context
            if (context != null) {
                val packageManager = context.packageManager
                if (packageManager != null) {
                    val infos = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                    numberOfActive = infos?.size
                }
            }

            val successful = numberOfActive != null && numberOfActive > 0
            if (successful && context != null) {
                context.startActivity(intent)
            }
            return successful
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }

    }

    /**
     * The callback fires and is cleared before teardown, and the WebView is detached from root
     * before it is destroyed; the whole block sits in a try so a teardown failure is logged
     * instead of thrown.
     */
    override fun onDestroy() {
        super.onDestroy()

        try {
            // sCallback is shared by every instance, so a second start before this destroy
            // replaces the callback fired here.
            sCallback?.onClose()
            sCallback = null

            findViewById<RelativeLayout>(R.id.root).removeAllViews()
            webView?.stopLoading()
            webView?.settings?.javaScriptEnabled = false
            webView?.clearHistory()
            webView?.destroy()
            webView?.removeAllViews()
            webView = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onPause() {
        super.onPause()

        if (webView != null) {
            webView!!.onPause()
        }
    }

    override fun onRestart() {
        super.onRestart()
        Log.i("PaySchemeWebActivity", "onRestart")
    }

    override fun onResume() {
        super.onResume()

        // The first resume resumes the WebView; any later resume, such as returning from an
        // external payment app, calls onBackPressed and closes the screen.
        if (firstLoad) {
            firstLoad = false
            if (webView != null) {
                webView!!.onResume()
            }
        } else {
            onBackPressed()
        }
    }

    inner class JsBridge {

        /**
         * Called from page script as AppFunctions.getPayStatusById(status); WebView invokes bridge
         * methods on a background thread, not the main thread.
         */
        @JavascriptInterface
        fun getPayStatusById(payStatus: String?) {

        }
    }

    interface Callback2 {

        fun onClose()
    }

    companion object {

        const val EXTRA_URL = "url"

        const val EXTRA_TITLE = "title"

        /**
         * Kept at process level from start until onDestroy clears it.
         */
        private var sCallback: Callback2? = null


        @JvmStatic
        fun start(context: Context?, url: String, title: String? = "", callback: Callback2) {
            setCallback(callback)
            val intent = Intent(context, PaySchemeWebActivity::class.java)
            intent.putExtra(EXTRA_URL, url)
            intent.putExtra(EXTRA_TITLE, title)
            context?.startActivity(intent)
        }

        fun getCallback(): Callback2? {
            return sCallback
        }

        fun setCallback(callback: Callback2?) {
            sCallback = callback
        }
    }
}
