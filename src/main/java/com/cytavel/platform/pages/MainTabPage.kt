package com.cytavel.platform.pages

import android.content.Intent
import com.cytavel.router.RouteHandler
import com.cytavel.router.Router
import com.cytavel.router.RouterCallback
import com.cytavel.router.RouterRequest
import com.sankuai.waimai.router.core.UriResult

/**
 * A bottom-tab page of the main page: routing to it brings the main page (/app/home) to the front
 * with the tab's tag in the "bottomTab" extra, which PortalActivity hands to checkTabTag.
 */
abstract class MainTabPage(private val bottomTab: String) : RouteHandler() {

    override fun shouldHandle(request: RouterRequest): Boolean = true

    override fun handle(request: RouterRequest, callback: RouterCallback) {
        Router.createPathRequest(request.context, "/app/home")
            .setIntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .putExtra("bottomTab", bottomTab)
            .start()
        callback.onComplete(UriResult.CODE_SUCCESS)
    }
}
