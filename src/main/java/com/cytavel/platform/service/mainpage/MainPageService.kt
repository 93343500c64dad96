package com.cytavel.platform.service.mainpage

import android.content.Context

// The main page's sub pages (bottom tabs); callers look it up through the router and do nothing when none is registered.
interface MainPageService {

    // Opens the sub page registered under tag, handing it the url that selects its tab.
    fun goSubPage(context: Context?, tag: String, url: String)
}
