/*
 * Routes each request by URI scheme: extra-whitelist schemes are opened in another app and
 * complete with 200, other whitelisted non-web schemes pass on, and the rest complete with 403.
 */
package com.cytavel.router

/**
 * 处理非 HTTP协议 的默认拦截器
 */
class SchemeHandler : RouteInterceptor() {

    override fun handle(request: RouterRequest, callback: RouterCallback) {
        val scheme = request.uri.scheme
        if (SchemeWhitelist.isSupportedScheme(scheme)) {
            if (SchemeWhitelist.isExtraScheme(scheme)) {
                val success = SchemeWhitelist.tryOpenUrl(request.context, request.uri.toString())
                if (success) {
                    callback.onComplete(200)
                } else {
                    // No app handled the URL, so later interceptors still get the request.
                    callback.onNext()
                }
            } else if (scheme != "http" && scheme != "https") {
                callback.onNext()
            } else {
                callback.onComplete(403)
            }
        } else {
            callback.onComplete(403)
        }
    }
}
