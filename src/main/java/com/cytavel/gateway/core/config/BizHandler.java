package com.cytavel.gateway.core.config;

import com.cytavel.gateway.GatewayRouter;

import okhttp3.HttpUrl;

/**
 * Server addresses of one business type: the subclass gives one ServerConfig per environment
 * tier and the one matching the environment tag is used (devTest counts as dev, an unknown tag as
 * pro). GatewayRouter finds handlers by biz type through HandlerRegistry.
 */
public abstract class BizHandler extends BizConfig {

    protected final ServerConfig serverConfig;

    protected final BizConfig h5Config;

    private volatile boolean failed;

    public BizHandler(String key, String environment, BizConfig h5Config) {
        super(key, environment);
        this.h5Config = h5Config;
        this.serverConfig = pickConfig(environment);
    }

    private ServerConfig pickConfig(String environment) {
        if (environment == null) {
            return getProConfig();
        }
        switch (environment) {
            case "dev":
            case "devTest":
                return getDevConfig();
            case "fat":
                return getFatConfig();
            case "uat":
                return getUatConfig();
            case "vuat":
                return getVuatConfig();
            case "pre":
                return getPreConfig();
            default:
                return getProConfig();
        }
    }

    protected abstract ServerConfig getDevConfig();

    protected abstract ServerConfig getFatConfig();

    protected abstract ServerConfig getUatConfig();

    protected abstract ServerConfig getVuatConfig();

    protected abstract ServerConfig getPreConfig();

    protected abstract ServerConfig getProConfig();

    protected abstract String getBizType();

    protected String getServerUrl() {
        return serverConfig.getDefaultServerUrl();
    }

    protected String getApiUrl() {
        return getServerUrl();
    }

    /**
     * The API url requests of this business go to; null when there is no server config. A host
     * given without a scheme is served over https, as the platform's host is. With the router's
     * base url set, the url keeps its path and goes to that scheme, host and port instead.
     */
    public String getUrl() {
        if (serverConfig == null) {
            return null;
        }
        String url = getApiUrl();
        if (!url.contains("://")) {
            url = "https://" + url;
        }
        String baseUrl = GatewayRouter.getInstance().getBaseUrl();
        HttpUrl base = baseUrl == null ? null : HttpUrl.parse(baseUrl);
        HttpUrl parsed = HttpUrl.parse(url);
        if (base == null || parsed == null) {
            return url;
        }
        return parsed.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build().toString();
    }

    /**
     * The plain server url, used by services that do not go through the API path.
     */
    public String getBackupUrl() {
        return serverConfig == null ? null : serverConfig.getDefaultServerUrl();
    }

    public String getTcpHost() {
        return serverConfig == null ? null : serverConfig.getTcpHost();
    }

    public int getTcpPort() {
        return serverConfig == null ? -1 : serverConfig.getTcpPort();
    }

    public String getUbtUrl() {
        return serverConfig == null ? null : serverConfig.getUbtUrl();
    }

    @Override
    public String getH5Url() {
        return h5Config == null ? "" : h5Config.getH5Url();
    }

    public String bizType() {
        return getBizType();
    }

    /**
     * Called when a request to this business failed.
     */
    public void markFailed() {
        failed = true;
    }

    public void reportTestFailed() {
        markFailed();
    }

    public boolean isFailed() {
        return failed;
    }
}
