package com.cytavel.atlas.route

import android.app.Activity
import android.content.Intent
import com.cytavel.bundlelibrary.util.UrlRouter
import java.lang.ref.WeakReference

/**
 * 首页路由：记下启动首页的 Intent 所带的链接（deep link），首页 onResume 后再打开
 */
class PageRouteManager private constructor() {

    private var portal: WeakReference<Activity>? = null
    private var pendingUrl: String? = null

    fun attach(activity: Activity) {
        portal = WeakReference(activity)
        handleIntent(activity.intent)
    }

    fun handleIntent(intent: Intent?) {
        // Only a link from outside (a VIEW intent); a route that opens the portal itself carries its own uri.
        if (intent?.action != Intent.ACTION_VIEW) return
        val data = intent.data ?: return
        pendingUrl = data.toString()
    }

    /**
     * Opens the pending link, once, from the attached portal.
     */
    fun resume(page: String) {
        val activity = portal?.get() ?: return
        val url = pendingUrl ?: return
        pendingUrl = null
        UrlRouter.from(activity).url(url).build().start()
    }

    companion object {
        private val INSTANCE = PageRouteManager()

        @JvmStatic
        fun getInstance(): PageRouteManager = INSTANCE
    }
}
