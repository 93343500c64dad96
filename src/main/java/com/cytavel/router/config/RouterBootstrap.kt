package com.cytavel.router.config

import android.app.Application
import com.cytavel.router.RouterLogger
import com.cytavel.router.RouterRequest
import com.cytavel.router.SchemeHandler
import com.sankuai.waimai.router.b_2
import com.sankuai.waimai.router.common.DefaultRootUriHandler
import com.sankuai.waimai.router.core.c
import com.sankuai.waimai.router.core.d
import com.sankuai.waimai.router.core.g
import com.sankuai.waimai.router.core.h

object RouterBootstrap {

    /**
     * Reading this before either init method throws UninitializedPropertyAccessException.
     */
    lateinit var config: RouterConfig

    fun init(context: Application, config: RouterConfig): RouterRootHandler{

        c.b(false)
        c.a(false)
        // Forwarders read listener at each call, so later listener changes on this config take
        // effect.
        this.config = config

        val r = RouterRootHandler(context, config.appParams?.scheme?:"", config.appParams?.host?:"")
        // Fixed order: forwarder, SchemeHandler, then config.handlers in list order.
        r.a(ListenerForwarder(this.config))
        r.a(SchemeHandler())
        config.handlers.forEach {
            r.a(*arrayOf<g>(it))
        }

        com.sankuai.waimai.router.b.h.a(RouterLogger())
        b_2.a(r)
        return r
    }

    /**
     * Ignores appParams and config.handlers and adds no SchemeHandler; only the listener is
     * forwarded.
     */
    fun initWithDefaultHandler(config: RouterConfig, defaultHandler: DefaultRootUriHandler){
        c.b(false)
        c.a(false)
        RouterBootstrap.config = config
        defaultHandler.a(DefaultListenerForwarder(this.config))
        com.sankuai.waimai.router.b.h.a(RouterLogger())
        b_2.a(defaultHandler)
    }

    private class ListenerForwarder(private val config: RouterConfig) : d{
        override fun a(request: h) {
            // Requests that are not RouterRequest never reach the listener.
            if (request is RouterRequest){
                config.listener?.onSuccess(request)
            }
        }

        override fun a(request: h, i: Int) {
            if (request is RouterRequest){
                config.listener?.onError(request, i)
            }
        }
    }

    private class DefaultListenerForwarder(private val config: RouterConfig) : d{
        override fun a(request: h) {
            if (request is RouterRequest){
                config.listener?.onSuccess(request)
            }
        }

        override fun a(request: h, i: Int) {
            if (request is RouterRequest){
                config.listener?.onError(request, i)
            }
        }
    }
}
