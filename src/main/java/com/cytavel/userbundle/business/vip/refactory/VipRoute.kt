package com.cytavel.userbundle.business.vip.refactory

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import com.cytavel.router.RouteHandler
import com.cytavel.router.RouterCallback
import com.cytavel.router.RouterRequest
import com.sankuai.waimai.router.core.UriResult

/**
 * `/member_center` (behind LoginInterceptor): opens the member centre, VipCenterActivity, named by
 * its class as the route table names the user screens.
 */
class VipRoute : RouteHandler() {

    override fun shouldHandle(request: RouterRequest): Boolean = true

    override fun handle(request: RouterRequest, callback: RouterCallback) {
        val intent = Intent().setClassName(request.context, "com.cytavel.userbundle.business.vip.refactory.vipcenter.VipCenterActivity")
        if (request.context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            request.context.startActivity(intent)
            callback.onComplete(UriResult.CODE_SUCCESS)
        } catch (e: ActivityNotFoundException) {
            callback.onComplete(UriResult.CODE_NOT_FOUND)
        }
    }
}
