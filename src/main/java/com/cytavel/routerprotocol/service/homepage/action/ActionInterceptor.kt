package com.cytavel.routerprotocol.service.homepage.action

import android.content.Context

interface ActionInterceptor {

    /**
     * @return 是否拦截
     */
    fun onInterceptAction(context: Context?, request: ActionRequest?): Boolean

    /**
     * Further actions go out through actionService rather than as a return value.
     */
    fun onReceivedAction(context: Context?, request: ActionRequest?, actionService: ActionService)

}
