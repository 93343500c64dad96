/*
 * Sends native and Flutter route pushes through the same openRoute logic. Each registered
 * UrlHandler is asked in order, and the first that returns true takes the route. If none does,
 * FlutterHostActivity is launched, for a result only when the request code is positive and the
 * current context is an Activity.
 */
package com.cytavel.flutter.platform.android.flutterboost

import android.app.Activity
import android.app.Application
import android.content.Context

import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.FlutterBoostDelegate
import com.idlefish.flutterboost.FlutterBoostRouteOptions

class HBFlutterBoostDelegate(private val app: Application) : FlutterBoostDelegate {
    private fun currentContext(): Context? =
        FlutterBoost.instance().currentActivity()

    private fun openRoute(options: FlutterBoostRouteOptions?) {
        // Null options give an empty url, null params, request code 0 and an opaque value of true.
        val url = options?.pageName() ?: ""
        val params = options?.arguments()
        val requestCode = options?.requestCode() ?: 0
        var handlerResult: UrlHandler? = null
        // 初始化额外参数
        val ext = mutableMapOf<String, Any?>("opaque" to (options?.opaque() ?: true))
        // With no current activity, the application context is used, so the helper adds NEW_TASK
        // and no result can come back.
        val ctx = currentContext() ?: app.applicationContext

        // 查找可以处理的 handler
        for (handler in FlutterBoostWrapper.getUrlHandlers()) {
            if (handler.handle(
                    ctx,
                    url,
                    params,
                    requestCode,
                    ext
                )
            ) {
                handlerResult = handler
                break
            }
        }
        //  执行打开flutter页面的
        if (null == handlerResult) {
            // For example, request code 5 from an Activity opens for a result, while 0, a negative
            // code or the application context falls back to a plain start.
            if (requestCode > 0 && ctx is Activity) {
                FlutterActivityOpenHelper
                    .openFromActivity(
                        ctx,
                        FlutterHostActivity::class.java,
                        url,
                        params,
                        requestCode
                    )
            } else {
                FlutterActivityOpenHelper
                    .openFromContext(
                        ctx,
                        FlutterHostActivity::class.java,
                        url,
                        params
                    )
            }
        }
    }

    // 打开native 的页面
    override fun pushNativeRoute(options: FlutterBoostRouteOptions?) {
        openRoute(options)
    }

    // 打开flutter 的页面
    override fun pushFlutterRoute(options: FlutterBoostRouteOptions?) {
        openRoute(options)
    }
}
