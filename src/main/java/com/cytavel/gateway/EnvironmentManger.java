package com.cytavel.gateway;

import com.cytavel.gateway.core.config.BizHandler;

/**
 * The server environment tag (dev, fat, uat, vuat, pre, pro) and per-business handlers under
 * this older name; the tag and handlers are GatewayRouter's.
 */
public class EnvironmentManger {

    private static final EnvironmentManger INSTANCE = new EnvironmentManger();

    public static EnvironmentManger getInstance() {
        return INSTANCE;
    }

    public static EnvironmentManger instance() {
        return INSTANCE;
    }

    public String getEnvTag() {
        return GatewayRouter.getInstance().getEnvironment();
    }

    public String envTag() {
        return getEnvTag();
    }

    public String getEnv() {
        return getEnvTag();
    }

    public String getCurrentEnv() {
        return getEnvTag();
    }

    public BizHandler getEnvironment(String bizType) {
        return GatewayRouter.getInstance().getHandler(bizType);
    }
}
