/*
 * Supplies the driver-auth method service: each call to getDriverAuthMethodService looks up the
 * registered DefaultJsCallHandler implementations, stores the chosen one in commonMethod and wraps
 * it in a new HybridCallHandler, which offers most calls to it before using its own defaults.
 */
package com.alnovel.business.bridge

import com.cytavel.routerprotocol.service.driverauth.DriverAuthService
import com.cytavel.routerprotocol.service.driverauth.jscall.DefaultJsCallHandler
import com.cytavel.routerprotocol.service.driverauth.jscall.DriverAuthMethodService

class DriverAuthServiceImpl : DriverAuthService {

    /**
     * 优先取不可覆盖的实现，没有时再取可覆盖的实现
     */
    private fun getCommonMethodImpl(): DefaultJsCallHandler? {
        // When the lookup yields null, commonMethod becomes null and HybridCallHandler handles
        // every call with its own fallback logic.
        val commonMethods = com.sankuai.waimai.router.Router.getAllServices<DefaultJsCallHandler, DefaultJsCallHandler>(DefaultJsCallHandler::class.java)
            ?: return null
        var cmb: DefaultJsCallHandler? = null
        for (e in commonMethods) {
            if (!e.canOverride()) {
                cmb = e;
                break
            }
        }
        if (cmb == null) {
            for (e in commonMethods) {
                if (e.canOverride()) {
                    cmb = e;
                    break
                }
            }
        }
        return cmb;
    }

    override fun getDriverAuthMethodService(): DriverAuthMethodService {
        commonMethod = getCommonMethodImpl()
        return HybridCallHandler(commonMethod = commonMethod)
    }

    var commonMethod: DefaultJsCallHandler? = null
}
