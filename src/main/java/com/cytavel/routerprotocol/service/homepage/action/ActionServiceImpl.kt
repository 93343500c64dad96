package com.cytavel.routerprotocol.service.homepage.action

import android.content.Context
import com.cytavel.router.Router

/**
 * Gives the request to every registered ActionInterceptor that claims it.
 */
class ActionServiceImpl : ActionService {
    override fun invokeAction(context: Context?, request: ActionRequest) {
        Router.getServices(ActionInterceptor::class.java).forEach {
            if (it.onInterceptAction(context, request)) {
                it.onReceivedAction(context, request, this)
            }
        }
    }
}
