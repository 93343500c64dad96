package com.cytavel.gateway;

import com.cytavel.gateway.core.config.BizHandler;
import com.cytavel.gateway.core.config.HandlerRegistry;
import com.cytavel.gateway.core.config.ServerConfig;

import retrofit2.Retrofit;

/**
 * Current server environment tag (dev, fat, uat, vuat, pre, pro) and the business handlers
 * registered for it; Retrofits come from GatewayRouter2.
 */
public class GatewayRouter {

    public static final GatewayRouter instance = new GatewayRouter();

    private volatile String environment = "pro";

    private volatile String baseUrl;

    public static GatewayRouter getInstance() {
        return instance;
    }

    public void init(String environment) {
        setEnvironment(environment);
    }

    public String getEnvironment() {
        return environment;
    }

    public void setEnvironment(String environment) {
        this.environment = environment == null ? "pro" : environment;
    }

    public String getEnvTag() {
        return environment;
    }

    /**
     * Setting: a base url (scheme, host and port, e.g. a server on this machine) that every
     * business handler's url is sent to in place of its own host; null keeps the hosts.
     */
    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * The handler registered for bizType, or one without server config (all urls null) when none
     * is registered, so callers fall back to EnvironmentLookup.
     */
    public BizHandler getHandler(String bizType) {
        BizHandler handler = HandlerRegistry.getInstance().get(bizType);
        return handler != null ? handler : new UnregisteredHandler(bizType, environment);
    }

    public Retrofit getRetrofit(String bizType) {
        return GatewayRouter2.getInstance().getRetrofit(bizType);
    }

    private static class UnregisteredHandler extends BizHandler {
        private final String bizType;

        UnregisteredHandler(String bizType, String environment) {
            super(bizType, environment, null);
            this.bizType = bizType;
        }

        @Override
        protected ServerConfig getDevConfig() {
            return null;
        }

        @Override
        protected ServerConfig getFatConfig() {
            return null;
        }

        @Override
        protected ServerConfig getUatConfig() {
            return null;
        }

        @Override
        protected ServerConfig getVuatConfig() {
            return null;
        }

        @Override
        protected ServerConfig getPreConfig() {
            return null;
        }

        @Override
        protected ServerConfig getProConfig() {
            return null;
        }

        @Override
        protected String getBizType() {
            return bizType;
        }
    }
}
