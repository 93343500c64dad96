/*
 * Gateway handler for the business module. Each per-environment getter builds a GatewayServer from
 * BusinessConstants out of an HTTP host, a TCP host, a port and a logging URL. The constructor
 * registers the new instance with HandlerRegistry, so every construction makes a register call.
 * BizHandler decides which getter serves a given environment string.
 */
package com.cytavel.atlas.env;

import com.cytavel.atlas.env.constants.BusinessConstants;
import com.cytavel.gateway.core.environment.BizHandler;
import com.cytavel.gateway.core.environment.GatewayServer;
import com.cytavel.gateway.core.environment.HandlerRegistry;
import com.cytavel.gateway.enviroment.userform.UserFormEnvironment;

public class BusinessEnvironment extends BizHandler {

    public BusinessEnvironment(String environment) {
        // Passes the key, the environment and a UserFormEnvironment for the same environment
        // string to the base.
        super("business.shop.example", environment, new UserFormEnvironment(environment));
        HandlerRegistry.getInstance().register(this);
    }

    @Override
    protected String getApiHost() {
        // Only returns the base host.
        return super.getApiHost();
    }

    @Override
    protected GatewayServer getDevGateway() {
        return GatewayServer.create(BusinessConstants.DEV_BUSINESS_HOST,
                BusinessConstants.DEV_TCP_HOST,
                BusinessConstants.DEV_PORT,
                BusinessConstants.DEV_UBT_URL);
    }

    @Override
    protected GatewayServer getFatGateway() {
        return GatewayServer.create(BusinessConstants.FAT_BUSINESS_HOST,
                BusinessConstants.FAT_TCP_HOST,
                BusinessConstants.FAT_PORT,
                BusinessConstants.FAT_UBT_URL);
    }

    @Override
    protected GatewayServer getUatGateway() {
        return GatewayServer.create(BusinessConstants.UAT_BUSINESS_HOST,
                BusinessConstants.UAT_TCP_HOST,
                BusinessConstants.UAT_PORT,
                BusinessConstants.UAT_UBT_URL);
    }

    @Override
    protected GatewayServer getVuatGateway() {
        // Uses the VUAT HTTP host, TCP host and port, but logs to the UAT URL.
        return GatewayServer.create(BusinessConstants.VUAT_BUSINESS_HOST,
                BusinessConstants.VUAT_TCP_HOST,
                BusinessConstants.VUAT_PORT,
                BusinessConstants.UAT_UBT_URL);
    }

    @Override
    protected GatewayServer getPreGateway() {
        return GatewayServer.create(BusinessConstants.PRE_BUSINESS_HOST,
                BusinessConstants.PRE_TCP_HOST,
                BusinessConstants.PRE_PORT,
                BusinessConstants.PRE_UBT_URL);
    }

    @Override
    protected GatewayServer getProGateway() {
        // The production host includes the "/api" path, like the other business hosts here.
        return GatewayServer.create(BusinessConstants.BUSINESS_GATEWAY_HOST,
                BusinessConstants.PRO_TCP_HOST,
                BusinessConstants.PRO_PORT,
                BusinessConstants.PRO_UBT_URL);
    }

    @Override
    protected String getModuleName() {
        // The module name is returned to the base handler.
        return "HBSKBusinessModule";
    }

}
