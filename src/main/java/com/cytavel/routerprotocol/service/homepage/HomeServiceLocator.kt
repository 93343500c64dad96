/*
 * Fetches the HomeAvailability registered with the router; callers must handle null.
 */
package com.cytavel.routerprotocol.service.homepage

import com.cytavel.router.Router

object HomeServiceLocator {
    /**
     * 获取首页服务
     */
    fun getHomeService(): HomeAvailability?{
        return Router.getService(HomeAvailability::class.java)
    }
}
