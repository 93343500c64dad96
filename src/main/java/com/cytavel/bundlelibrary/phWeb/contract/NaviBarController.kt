package com.cytavel.bundlelibrary.phWeb.contract

import com.cytavel.bundlelibrary.web.bridge.NavBarActions

/**
 * The web container's native navigation bar: what the page's NavBar calls reach, and whether
 * the bar shows at all.
 */
interface NaviBarController : NavBarActions {

    fun showNaviBar(isVisibleNaviBar: Boolean)
}
