package com.cytavel.routerprotocol.service.homepage

import android.content.Context

/**
 * 首页加载完成回调接口
 */
interface HomePageLoadListener {

    /**
     * 首页加载完成的回调
     */
    fun afterHomePageLoad(context: Context)
}
