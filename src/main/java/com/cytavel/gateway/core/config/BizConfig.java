package com.cytavel.gateway.core.config;

/**
 * Settings of one business for one environment tag (dev, devTest, fat, uat, vuat, pre, pro).
 */
public abstract class BizConfig {

    protected final String key;

    protected final String environment;

    public BizConfig(String key, String environment) {
        this.key = key;
        this.environment = environment;
    }

    public String getKey() {
        return key;
    }

    public String getEnvironment() {
        return environment;
    }

    public String getH5Url() {
        return "";
    }
}
