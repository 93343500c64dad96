package com.cytavel.advertbundle.operationdialog.dialogfactory.actions.view

import android.app.Activity
import android.content.Context
import android.view.View
import android.webkit.WebView
import com.cytavel.advertbundle.hybrid.behavior.HybridAdvertBehavior
import com.cytavel.advertbundle.operationdialog.basedialog.AdBuilder
import com.cytavel.advertbundle.operationdialog.basedialog.BaseDialog
import com.dalbelio.hybrid.HybridManager
import com.dalbelio.hybrid.host.HybridHost

/**
 * The gift-opening page in a web dialog; each kind sets its own size. The page's bridge ("AppFunctions") answers the
 * builder's HybridAdvertBehavior (the MarketingUbtEvent bridge's host).
 */
abstract class ActionWebDialog(gravity: Int, private val builder: Builder) : BaseDialog(gravity, true, builder.context) {
    private val hybridManager = HybridManager()

    override fun initViews(): View {
        val webView = WebView(builder.context)
        hybridManager.init(builder.context as? Activity, HybridHost { builder.hybridBehavior }, webView, "AppFunctions")
        return webView
    }

    override fun initParams() {
        (rootView as WebView).loadUrl(builder.url)
    }

    override fun onStop() {
        super.onStop()
        hybridManager.clear()
    }

    abstract class Builder(context: Context) : AdBuilder(context) {
        var url: String = ""
        var hybridBehavior: HybridAdvertBehavior? = null

        fun setUrl(url: String): Builder {
            this.url = url
            return this
        }

        fun setHybridAdvertBehavior(behavior: HybridAdvertBehavior): Builder {
            hybridBehavior = behavior
            return this
        }
    }
}
