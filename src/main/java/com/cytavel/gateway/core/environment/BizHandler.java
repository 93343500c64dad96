package com.cytavel.gateway.core.environment;

import com.cytavel.gateway.core.config.BizConfig;

/**
 * Business handler whose tiers are given either as ServerConfigs (getXConfig) or as gateway
 * servers (getXGateway); a tier given neither has no server. The api url is getApiHost(), the
 * biz type defaults to the handler key.
 */
public abstract class BizHandler extends com.cytavel.gateway.core.config.BizHandler {

    protected final String env;

    public BizHandler(String key, String environment, BizConfig h5Config) {
        super(key, environment, h5Config);
        this.env = environment;
    }

    @Override
    protected ServerConfig getDevConfig() {
        return getDevGateway();
    }

    @Override
    protected ServerConfig getFatConfig() {
        return getFatGateway();
    }

    @Override
    protected ServerConfig getUatConfig() {
        return getUatGateway();
    }

    @Override
    protected ServerConfig getVuatConfig() {
        return getVuatGateway();
    }

    @Override
    protected ServerConfig getPreConfig() {
        return getPreGateway();
    }

    @Override
    protected ServerConfig getProConfig() {
        return getProGateway();
    }

    protected GatewayServer getDevGateway() {
        return null;
    }

    protected GatewayServer getFatGateway() {
        return null;
    }

    protected GatewayServer getUatGateway() {
        return null;
    }

    protected GatewayServer getVuatGateway() {
        return null;
    }

    protected GatewayServer getPreGateway() {
        return null;
    }

    protected GatewayServer getProGateway() {
        return null;
    }

    protected String getApiHost() {
        return serverConfig == null ? null : serverConfig.getDefaultServerUrl();
    }

    @Override
    protected String getServerUrl() {
        return getApiHost();
    }

    protected String getModuleName() {
        return "";
    }

    @Override
    protected String getBizType() {
        return key;
    }
}
