package com.cytavel.gateway.core.environment;

/**
 * Registration point for handlers of this package; they go into the one registry GatewayRouter
 * reads.
 */
public class HandlerRegistry {

    private static final HandlerRegistry INSTANCE = new HandlerRegistry();

    public static HandlerRegistry getInstance() {
        return INSTANCE;
    }

    public void register(BizHandler handler) {
        com.cytavel.gateway.core.config.HandlerRegistry.getInstance().register(handler);
    }
}
