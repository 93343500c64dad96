package com.cytavel.userbundle.business.setting.messagesetting

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import com.cytavel.router.RouteHandler
import com.cytavel.router.RouterCallback
import com.cytavel.router.RouterRequest
import com.cytavel.userbundle.constants.MessageSettingsRoute
import com.sankuai.waimai.router.core.UriResult

/**
 * [MessageSettingsRoute.MESSAGE_SETTINGS_PATH] (behind LoginInterceptor): opens the message
 * notification settings, MessageNotificationSettingActivityV2, named by its class as the route
 * table names the user screens.
 */
class MessageSettingHandler : RouteHandler() {

    override fun shouldHandle(request: RouterRequest): Boolean =
        request.uri.path == MessageSettingsRoute.MESSAGE_SETTINGS_PATH

    override fun handle(request: RouterRequest, callback: RouterCallback) {
        val intent = Intent().setClassName(request.context, "com.cytavel.userbundle.business.setting.messagesetting.MessageNotificationSettingActivityV2")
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
