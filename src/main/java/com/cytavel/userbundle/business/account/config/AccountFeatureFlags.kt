package com.cytavel.userbundle.business.account.config

import com.cytavel.configcenterclient.ConfigCenterManager

/**
 * Switches of the account screens from the config center's "Platform" namespace. With the router
 * switch on (the default) the account deletion completion page is opened through its route.
 */
object AccountFeatureFlags {

    fun isRouterEnabled(): Boolean =
        ConfigCenterManager.getInstance().getConfigItem("Platform").getValue("account_router_enabled", true) ?: true
}
