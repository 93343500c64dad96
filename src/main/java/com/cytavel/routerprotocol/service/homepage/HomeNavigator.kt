/*
 * Opens the given url string from the supplied context.
 */
package com.cytavel.routerprotocol.service.homepage

import android.content.Context

/**
 * 首页导航接口
 */
interface HomeNavigator {

    fun navigate(context: Context,url:String)
}
