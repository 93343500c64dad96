/*
 * Holds an optional business type string, null until set.
 */
package com.cytavel.routerprotocol.service.driverauth.model

class HomeRouterParams {
    var businessType: String? = null
}
