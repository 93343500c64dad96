package com.cytavel.userbundle.business.feedback

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import com.cytavel.router.RouteHandler
import com.cytavel.router.RouterCallback
import com.cytavel.router.RouterRequest
import com.sankuai.waimai.router.common.DefaultUriRequest
import com.sankuai.waimai.router.core.UriResult

/**
 * `/suggestions/detail`: opens the suggestion form, FeedbackNewActivity, named by its class as the
 * route table names the user screens; the request's extras (business_type, business_name, ...)
 * go with it.
 */
class FeedBackHandler : RouteHandler() {

    override fun shouldHandle(request: RouterRequest): Boolean = true

    override fun handle(request: RouterRequest, callback: RouterCallback) {
        val intent = Intent().setClassName(request.context, "com.cytavel.userbundle.business.feedback.FeedbackNewActivity")
        request.getField(Bundle::class.java, DefaultUriRequest.FIELD_INTENT_EXTRA)?.let { intent.putExtras(it) }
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
