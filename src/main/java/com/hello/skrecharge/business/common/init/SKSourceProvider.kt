package com.hello.skrecharge.business.common.init

import android.content.Context
import android.net.Uri
import com.caltalor.business.login.user.SKUserAuthManager
import com.cytavel.bundlelibrary.util.UrlRouter

/**
 * Keeps the "source" that the launch scheme names (sent with the homepage config request) and
 * opens that scheme once the user is logged in.
 */
object SKSourceProvider {

    interface Callback {
        /** The scheme needs a logged-in user and there is none. */
        fun onLoginRequired()
    }

    @Volatile
    private var source: String? = null

    @JvmStatic
    fun getSource(): String? = source

    /**
     * Records the scheme's "source" parameter (a scheme without one keeps the last source), then
     * opens the scheme, or asks [host] for a login when no user is logged in.
     */
    fun <T> dispatchScheme(scheme: String, host: T) where T : Context, T : Callback {
        val uri = Uri.parse(scheme)
        if (uri.isHierarchical) {
            uri.getQueryParameter("source")?.let { source = it }
        }
        if (!SKUserAuthManager.getInstance().isLoggedIn()) {
            host.onLoginRequired()
            return
        }
        UrlRouter.from(host).url(scheme).build().start()
    }
}
