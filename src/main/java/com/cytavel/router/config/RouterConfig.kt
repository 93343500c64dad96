/*
 * Settings read by RouterBootstrap; each may stay unset, defaulting to null or an empty list.
 */
package com.cytavel.router.config

import com.cytavel.router.RouteInterceptor
import com.cytavel.router.listener.RouterListener

class RouterConfig{

    var appParams: AppParams? = null

    var listener: RouterListener? = null

    var handlers: List<RouteInterceptor> = arrayListOf()
}
