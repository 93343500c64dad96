/*
 * Contract for the driver-auth service, which hands out the object that implements its hybrid JS
 * calls.
 */
package com.cytavel.routerprotocol.service.driverauth

import com.cytavel.routerprotocol.service.driverauth.jscall.DriverAuthMethodService

interface DriverAuthService {
    /**
     * hybrid中jscall接口
     */
    fun getDriverAuthMethodService(): DriverAuthMethodService
}
