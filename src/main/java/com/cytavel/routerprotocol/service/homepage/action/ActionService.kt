package com.cytavel.routerprotocol.service.homepage.action

import android.content.Context

/**
 * Hands an action to the registered ActionInterceptors; the interceptor that claims it may invoke
 * further actions through the same service.
 */
interface ActionService {
    fun invokeAction(context: Context?, request: ActionRequest)
}
