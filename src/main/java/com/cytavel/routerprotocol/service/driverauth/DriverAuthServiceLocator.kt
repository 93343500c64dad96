/*
 * Returns the DriverAuthService registered with the Router under SERVICE_NAME. If the Router
 * returns null, the assignment to a non-null type throws.
 */
package com.cytavel.routerprotocol.service.driverauth

import com.sankuai.waimai.router.Router

object DriverAuthServiceLocator{
    const val SERVICE_NAME = "IDriverAuthBusinessServiceImpl"

    fun getDriverAuthService(): DriverAuthService {
        val authService: DriverAuthService = Router.getService(
            DriverAuthService::class.java,
            SERVICE_NAME
        )
        return authService
    }

}
