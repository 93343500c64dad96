/*
 * Opens a URL through the router and, if routing reports an error, falls back to
 * DriverAuthWebActivity with the URL and user agent. launch stores the context before starting the
 * request, and buildIntent relies on that stored context, so buildIntent must not be called before
 * launch has run.
 */
package com.alnovel.business.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.cytavel.bifrost.services.BiFrostServiceManager
import com.cytavel.router.callback.RouterListener
import com.cytavel.router.RouterRequest
import com.cytavel.router.Router
import com.cytavel.router.SchemeWhitelist
import com.alnovel.business.hybrid.DriverAuthWebActivity

class DriverAuthNavigator {

    var context: Context? = null

    fun buildIntent(url: String, userAgent: String?): Intent {
        val intent = Intent()
        intent.setClass(context!!, DriverAuthWebActivity::class.java)
        val args = Bundle()
        args.putString("url", SchemeWhitelist.normalizeUrl(url))
        args.putString("key_user_agent", userAgent)
        intent.putExtras(args)
        return intent
    }

    fun launch(context: Context, url: String, userAgent: String?) {
        this.context = context
        // Empty URLs and URLs the BiFrost service claims are skipped, so neither the router nor
        // the web fallback runs for them.
        if (!TextUtils.isEmpty(url) &&
            !BiFrostServiceManager.getBiFrostService().isBifrostUrl(context, url)) {
            Router.createUriRequest(context, url)
                  .setCallback(NavigationCallback(url, userAgent, context))
                  .start()
        }
    }

    private inner class NavigationCallback(
        private val url: String,
        private val userAgent: String?,
        private val targetContext: Context,
    ) : RouterListener {

        override fun onSuccess(request: RouterRequest) {
        }

        /**
         * Only routing errors reach the fallback, and only when the URL's scheme passes
         * SchemeWhitelist; any other scheme does nothing, whatever the error code.
         */
        override fun onError(request: RouterRequest, code: Int) {
            try {
                val uri = Uri.parse(url)
                val scheme = uri.scheme
                if (SchemeWhitelist.isSupportedScheme(scheme)) {
                    val intent = this@DriverAuthNavigator.buildIntent(url, userAgent)
                    targetContext.startActivity(intent)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
