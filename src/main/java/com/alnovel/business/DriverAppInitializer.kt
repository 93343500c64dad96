package com.alnovel.business

import android.app.Application
import android.content.Context
import android.os.Bundle
import com.alnovel.business.config.EnvConfig
import com.cytavel.actionqueue.action.DelayAction
import com.cytavel.gateway.GatewayRouter
import com.cytavel.routerprotocol.BaseModule
import com.cytavel.routerprotocol.service.homepage.HomePageLoadListener

/**
 * The driver-auth module, registered under the key DriverAuthModule for its start-up, lazy,
 * delayed and home-page hooks (one instance for all four).
 */
class DriverAppInitializer : BaseModule(), DelayAction, HomePageLoadListener {

    /**
     * The driver-auth H5 pages follow the app's server environment tag.
     */
    override fun initialize(application: Application, bundle: Bundle) {
        EnvConfig.switchEnvironment(GatewayRouter.getInstance().environment)
    }

    override fun asyncUpdateConfiguration(context: Context) {
    }

    override fun afterHomePageLoad(context: Context) {
    }
}
