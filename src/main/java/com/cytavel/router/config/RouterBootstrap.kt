/*
 * Sets up the router library once at startup. It turns off the library's debug output, stores the
 * config in a shared field, and installs a root handler with a completion listener that forwards
 * results to config.listener. It then sets the logger and hands the handler to Router.init. Either
 * init or initWithDefaultHandler must run before config is read.
 */
package com.cytavel.router.config

import android.app.Application
import com.cytavel.router.RouterLogger
import com.cytavel.router.RouterRequest
import com.cytavel.router.SchemeHandler
import com.sankuai.waimai.router.Router
import com.sankuai.waimai.router.common.DefaultRootUriHandler
import com.sankuai.waimai.router.core.Debugger
import com.sankuai.waimai.router.core.OnCompleteListener
import com.sankuai.waimai.router.core.UriInterceptor
import com.sankuai.waimai.router.core.UriRequest

object RouterBootstrap {

    /**
     * Reading this before either init method has run throws UninitializedPropertyAccessException.
     */
    lateinit var config: RouterConfig

    fun init(context: Application, config: RouterConfig): RouterRootHandler{

        Debugger.setEnableDebug(false)
        Debugger.setEnableLog(false)
        this.config = config

        // Without appParams, the scheme and host both fall back to empty strings.
        val r = RouterRootHandler(context, config.appParams?.scheme?:"", config.appParams?.host?:"")
        r.setGlobalOnCompleteListener(ListenerForwarder(this.config))
        // SchemeHandler is added before any handler from the config.
        r.addInterceptor(SchemeHandler())
        config.handlers.forEach {
            r.addInterceptors(*arrayOf<UriInterceptor>(it))
        }

        Debugger.setLogger(RouterLogger())
        Router.init(r)
        return r
    }

    fun initWithDefaultHandler(config: RouterConfig, defaultHandler: DefaultRootUriHandler){
        Debugger.setEnableDebug(false)
        Debugger.setEnableLog(false)
        RouterBootstrap.config = config
        // This path adds neither SchemeHandler nor config.handlers; the given handler is used as
        // it is.
        defaultHandler.setGlobalOnCompleteListener(DefaultListenerForwarder(this.config))
        Debugger.setLogger(RouterLogger())
        Router.init(defaultHandler)
    }

    private class ListenerForwarder(private val config: RouterConfig) : OnCompleteListener{
        /**
         * Requests of any other UriRequest type are dropped without reaching config.listener.
         */
        override fun onSuccess(request: UriRequest) {
            if (request is RouterRequest){
                config.listener?.onSuccess(request)
            }
        }

        override fun onError(request: UriRequest, i: Int) {
            if (request is RouterRequest){
                config.listener?.onError(request, i)
            }
        }
    }

    private class DefaultListenerForwarder(private val config: RouterConfig) : OnCompleteListener{
        override fun onSuccess(request: UriRequest) {
            if (request is RouterRequest){
                config.listener?.onSuccess(request)
            }
        }

        override fun onError(request: UriRequest, i: Int) {
            if (request is RouterRequest){
                config.listener?.onError(request, i)
            }
        }
    }
}
