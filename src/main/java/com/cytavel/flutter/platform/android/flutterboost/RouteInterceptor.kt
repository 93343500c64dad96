/*
 * Hook that FlutterBoostNavigator consults before opening a route; returning true skips its
 * default navigation.
 */
package com.cytavel.flutter.platform.android.flutterboost

import android.content.Context

interface RouteInterceptor {
    fun intercept(context: Context, pageName: String, arguments: Map<String, Any>?, requestCode: Int, extras: Map<String, Any>): Boolean
}
