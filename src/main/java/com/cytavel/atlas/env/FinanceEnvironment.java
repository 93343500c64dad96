/*
 * Gateway handler for the finance key. It builds each GatewayServer from the BFF hosts, TCP hosts,
 * ports and logging URLs in ApiConstants, not from FinanceConstants. The constructor registers the
 * instance with HandlerRegistry. BizHandler chooses which getter applies to a given environment.
 */
package com.cytavel.atlas.env;

import com.cytavel.atlas.env.constants.ApiConstants;
import com.cytavel.gateway.core.environment.BizHandler;
import com.cytavel.gateway.core.environment.GatewayServer;
import com.cytavel.gateway.core.environment.HandlerRegistry;
import com.cytavel.gateway.enviroment.userform.UserFormEnvironment;

public class FinanceEnvironment extends BizHandler {

    public FinanceEnvironment(String environment) {
        // Registers under "com.cytavel.finance" with a UserFormEnvironment for the same
        // environment.
        super("com.cytavel.finance", environment, new UserFormEnvironment(environment));
        HandlerRegistry.getInstance().register(this);
    }

    @Override
    protected String getApiHost() {
        // Only returns the base host.
        return super.getApiHost();
    }

    @Override
    protected GatewayServer getDevGateway() {
        return GatewayServer.create(
                ApiConstants.DEV_BFF_API_HOST,
                ApiConstants.DEV_TCP_HOST,
                ApiConstants.DEV_PORT,
                ApiConstants.DEV_UBT_URL);
    }

    @Override
    protected GatewayServer getFatGateway() {
        return GatewayServer.create(
                ApiConstants.FAT_BFF_API_HOST,
                ApiConstants.FAT_TCP_HOST,
                ApiConstants.FAT_PORT,
                ApiConstants.FAT_UBT_URL);
    }

    @Override
    protected GatewayServer getUatGateway() {
        return GatewayServer.create(
                ApiConstants.UAT_BFF_API_HOST,
                ApiConstants.UAT_TCP_HOST,
                ApiConstants.UAT_PORT,
                ApiConstants.UAT_UBT_URL);
    }

    @Override
    protected GatewayServer getVuatGateway() {
        // Uses the UAT BFF host and the UAT logging URL, but the VUAT TCP host and port.
        return GatewayServer.create(
                ApiConstants.UAT_BFF_API_HOST,
                ApiConstants.VUAT_TCP_HOST,
                ApiConstants.VUAT_PORT,
                ApiConstants.UAT_UBT_URL);
    }

    @Override
    protected GatewayServer getPreGateway() {
        return GatewayServer.create(
                ApiConstants.PRE_BFF_API_HOST,
                ApiConstants.PRE_TCP_HOST,
                ApiConstants.PRE_PORT,
                ApiConstants.PRE_UBT_URL);
    }

    @Override
    protected GatewayServer getProGateway() {
        // Production points at BFF_GATEWAY_HOST, which includes the "/api" path.
        return GatewayServer.create(
                ApiConstants.BFF_GATEWAY_HOST,
                ApiConstants.PRO_TCP_HOST,
                ApiConstants.PRO_PORT,
                ApiConstants.PRO_UBT_URL);
    }

    @Override
    protected String getModuleName() {
        // The module name is returned to the base handler.
        return "HBSKApiModule";
    }

}
