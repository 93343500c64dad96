package com.cytavel.moped.platform.flutter.router

import android.content.Context
import com.cytavel.flutter.platform.android.flutterboost.FlutterHostActivity
import com.cytavel.flutter.platform.android.flutterboost.FlutterNavigator

/**
 * Opens a page of the moped Flutter module (route such as "moped/business/htr_my_card_page") in
 * the Flutter host screen, with its parameters.
 */
object MopedFlutterRouter {

    @JvmOverloads
    fun skipFlutterPage(context: Context, route: String, params: Map<String, Any?>? = null) {
        FlutterNavigator.open(context, FlutterHostActivity::class.java, route, params)
    }
}
