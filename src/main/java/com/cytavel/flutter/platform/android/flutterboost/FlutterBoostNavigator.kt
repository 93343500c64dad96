/*
 * Routes FlutterBoost push requests, for both Flutter and native routes, through one path. The
 * options are unpacked with defaults and then offered to the interceptors registered on
 * FlutterBoostManager; only if none of them claims the route does this class open
 * FlutterHostActivity.
 */
package com.cytavel.flutter.platform.android.flutterboost

import android.app.Activity
import android.app.Application
import android.content.Context

import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.FlutterBoostDelegate
import com.idlefish.flutterboost.FlutterBoostRouteOptions

class FlutterBoostNavigator(private val app: Application) : FlutterBoostDelegate {
    /**
     * Reads the activity that FlutterBoost currently tracks; when it is null, openRoute falls back
     * to the application context.
     */
    private val currentContext: Context?
        get() {
            return FlutterBoost.instance().currentActivity()
        }

    private fun openRoute(options: FlutterBoostRouteOptions?) {
        val pageName = options?.pageName() ?: ""
        val arguments = options?.arguments()
        val requestCode = options?.requestCode() ?: 0
        val extras = mutableMapOf<String, Any>()
        extras["opaque"] = options?.opaque() ?: true

        val context = currentContext ?: app.applicationContext
        // The first interceptor that handles the route stops the default navigation
        val intercepted = FlutterBoostManager.interceptors.firstOrNull { it.intercept(context, pageName, arguments, requestCode, extras) } != null
        if (intercepted) return
        // Starting for a result needs an Activity, so a request code of 0 or an application
        // context leads to a plain start that returns no result.
        if (requestCode > 0 && context is Activity) {
            FlutterNavigator.openForResult(context, FlutterHostActivity::class.java, pageName, arguments, requestCode)
        } else {
            FlutterNavigator.open(context, FlutterHostActivity::class.java, pageName, arguments)
        }
    }

    override fun pushFlutterRoute(options: FlutterBoostRouteOptions?) {
        openRoute(options)
    }

    override fun pushNativeRoute(options: FlutterBoostRouteOptions?) {
        openRoute(options)
    }
}
