/*
 * Builds hybrid H5 pages inside a host activity and preloads URLs in the background.
 * openHybridPage asks createH5Page for a page, which arrives later through a callback.
 * createH5Page first checks that the activity is still alive and gets H5Service from the
 * micro-application context. It then wraps the page's web view client so load states reach the
 * H5PageListener, registers HybridControl and a BifrostWebViewDelegate JS bridge, and hands page
 * and delegate on. openHybridPage then mounts a title bar and the page content into the two
 * containers. preloadUrl is separate: it opens the URL through the Bifrost service and records the
 * outcome in PreloadManager.mpaasPreloaded.
 */
package com.cytavel.digital.web

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.alipay.mobile.framework.LauncherApplicationAgent
import com.alipay.mobile.h5container.api.H5Bundle
import com.alipay.mobile.h5container.api.H5Page
import com.alipay.mobile.h5container.service.H5Service
import com.blankj.utilcode.util.ActivityUtils
import com.dalbelio.hybrid.control.HybridControl
import com.dalbelio.hybrid.host.HybridActivityHost
import com.dalbelio.hybrid.plugin.CytaVelH5TitleView
import com.cytavel.bifrost.delegate.BifrostWebViewDelegate
import com.cytavel.bifrost.services.BiFrostServiceManager
import com.cytavel.bifrost.services.IBifrostWebViewDelegate
import com.cytavel.skbooster.H5BoosterTracker
import com.cytavel.skbooster.HtmlCacheWebViewClient
import com.cytavel.skbooster.HtmlResourceProvider
import com.cytavel.skbooster.PreloadManager

object H5PageCreator {

    /**
     * The page is delivered asynchronously through callback. If the activity is finishing or
     * destroyed, or any step throws, callback never runs and the failure only shows up in the log.
     */
    private fun createH5Page(
        activity: Activity,
        listener: H5PageListener,
        callback: (h5Page: H5Page, delegate: BifrostWebViewDelegate) -> Unit
    ) {
        // 通过H5Service创建H5Page
        try {
            // 检查Activity状态，防止在Activity销毁过程中继续操作
            if (activity.isFinishing || activity.isDestroyed) {
                Log.w(
                    "SkTabBarUtils",
                    "createH5Page时Activity状态异常，跳过创建"
                )
                // Returning here means neither callback nor listener hears anything about this
                // request.
                return
            }

            Log.d(
                "H5Booster",
                "createH5Page start"
            )
            // The non-null cast throws if the lookup yields null or another type, and the outer
            // catch logs it.
            val h5Service =
                LauncherApplicationAgent.getInstance().microApplicationContext.findServiceByInterface(
                    H5Service::class.java.name
                ) as H5Service
            h5Service.createPageAsync(activity, H5Bundle().apply {
                // The page is created with a Bundle carrying the key bifrost_is_h5_View set to
                // "YES".
                params = Bundle().apply { putString("bifrost_is_h5_View", "YES") }
            }) { h5Page ->
                try {

                    Log.d(
                        "H5Booster",
                        "createH5Page end"
                    )
                    // 给h5页面添加客户端
                    attachWebViewClient(activity, h5Page, listener)
                    // 给h5页面添加与js通信的接口
                    h5Page.webView.addJavascriptInterface(
                        HybridControl(
                            activity,
                            HybridActivityHost(activity),
                            h5Page.webView,
                            h5Page,
                        ),
                        "AppFunctions"
                    )
                    val delegate = BifrostWebViewDelegate(h5Page)
                    delegate.registerJSBridge(activity)
                    callback.invoke(h5Page, delegate)
                } catch (caller: Exception) {
                    Log.e("SkTabBarUtils", "createH5Page回调处理异常", caller)
                }

            }
        } catch (e: Exception) {
            Log.e("SkTabBarUtils", "createH5Page异常", e)
        }
    }


    /**
     * The original apWebViewClient is passed into a HtmlCacheWebViewClient. When apWebViewClient
     * is null nothing is attached and listener receives no load events from this method.
     */
    private fun attachWebViewClient(
        context: Context,
        h5Page: H5Page,
        listener: H5PageListener
    ) {
        val appWebViewClient = h5Page.apWebViewClient
        appWebViewClient?.let { client ->
            val customClient = HtmlCacheWebViewClient(
                client,
                HtmlResourceProvider(context)
            ) {

                // 0: 开始加载，1: 加载完成，2: 加载失败
                when (it) {
                    // Status 0 is only logged; values other than 0, 1 and 2 have no effect.
                    0 -> {
                        Log.d(
                            "H5Booster",
                            "page start")
                    }

                    1 -> {
                        listener.onPageFinished()
                    }

                    2 -> {
                        // 加载html失败
                        Log.d(
                            "H5Booster",
                            "page error")
                        listener.onPageError()
                    }
                }
            }
            // When webView is null the wrapper is built but never installed.
            h5Page.webView?.setWebViewClient(customClient)
        }

    }

    /**
     * Sends the title bar's back button to the activity's own back handling.
     */
    private fun FragmentActivity.onBackClick(v: View) {
        onBackPressed()
    }

    /**
     * Returns before the page exists. Both containers are filled, and callback then gets the
     * delegate, once creation succeeds; on failure nothing is added and callback is not called.
     */
    fun openHybridPage(
        activity: FragmentActivity,
        flTitle: FrameLayout,
        flContainer: FrameLayout,
        listener: H5PageListener,
        callback: (delegate: BifrostWebViewDelegate) -> Unit
    ) {
        createH5Page(
            activity,
            listener
        ) { h5Page: H5Page, delegate: BifrostWebViewDelegate ->
            val h5TitleLayout = CytaVelH5TitleView(activity)
            // Page and title bar refer to each other, so each can reach the other.
            h5Page.h5TitleBar = h5TitleLayout
            h5TitleLayout.h5Page = h5Page
            h5TitleLayout.showCloseButton(false)
            h5TitleLayout.backContainer
            val cTextView = h5TitleLayout.btBack
            // The activity may have ended while the page was being created; the click handler and
            // text color are then skipped, but both views are still added below.
            if (!activity.isFinishing && !activity.isDestroyed) {
                cTextView.setOnClickListener { v -> activity.onBackClick(v) }
                cTextView.setTextColor(Color.BLACK)
            }

            // The title bar's content view goes into flTitle and the page content into
            // flContainer.
            flTitle.addView(h5TitleLayout.contentView)

            flContainer.addView(delegate.getContentView())
            callback.invoke(delegate)
        }
    }

    /**
     * Opens url in the background so a later page can start faster. PreloadManager records whether
     * this worked. Returns at once when there is no top activity.
     */
    fun preloadUrl(url: String) {
        // With no top activity, PreloadManager.mpaasPreloaded is left unchanged.
        val activity = ActivityUtils.getTopActivity() ?: return
        Log.d(
            "H5Booster",
            "mpaas pre load start"
        )
        // A null Bifrost service also leaves the flag unchanged and does nothing.
        BiFrostServiceManager.getBiFrostService()?.openH5Async(
            activity,
            url,
            "",
            null,
            { delegate: IBifrostWebViewDelegate ->
                delegate.loadUrl(url)
                // The flag becomes true only after loadUrl has been called on the delegate.
                H5BoosterTracker.trackPreLinkSuccess(url)
                PreloadManager.mpaasPreloaded = true
                Log.d(
                    "H5Booster",
                    "mpaas pre load success"
                )
            },
            { e: Exception ->
                PreloadManager.mpaasPreloaded = false
                Log.d(
                    "H5Booster",
                    "mpaas pre load failed"
                )
            }
        )
    }


}
