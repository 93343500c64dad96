/*
 * Configures the hitch-registration gateway handler with a UserFormEnvironment for the same stage,
 * and registers itself with the HandlerRegistry singleton from the constructor. Stage overrides
 * supply https base URLs with an empty second host and port -1. getApiUrl builds the API endpoint
 * by appending /api to the default server URL of the active config, and getBizType returns the
 * matching enum's type string.
 */
package com.cytavel.gateway.enviroment.hitchregister;

import com.cytavel.gateway.core.config.BizHandler;
import com.cytavel.gateway.core.config.HandlerRegistry;
import com.cytavel.gateway.core.config.ServerConfig;
import com.cytavel.gateway.enviroment.BizTypeEnum;
import com.cytavel.gateway.enviroment.userform.UserFormEnvironment;

public class HitchRegisterGwEnvironment extends BizHandler {

    public HitchRegisterGwEnvironment(String env) {
        super("com.cytavel.hitchregistergw", env, new UserFormEnvironment(env));
        HandlerRegistry.getInstance().register(this);
    }

    /**
     * Treats dev, devTest and fat as development stages. Any other value, including null, gives
     * false because equals is called on the literals.
     */
    public boolean isDevEnvironment() {
        return "dev".equals(environment) || "devTest".equals(environment) || "fat".equals(environment);
    }

    @Override
    protected String getApiUrl() {
        return serverConfig.getDefaultServerUrl() + "/api";
    }

    @Override
    protected ServerConfig getDevConfig() {
        // The dev stage points at the fat host, so dev and fat differ only in their logging URL.
        return ServerConfig.create("https://fat-hitchregistergw.mobility.example", "", -1,
                "https://dev-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected ServerConfig getFatConfig() {
        return ServerConfig
                .create("https://fat-hitchregistergw.mobility.example", "", -1,
                        "https://fat-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected ServerConfig getUatConfig() {
        return ServerConfig.create("https://uat-hitchregistergw.mobility.example", "", -1,
                "https://uat-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected ServerConfig getVuatConfig() {
        // vuat shares every value with uat, including the logging URL.
        return ServerConfig.create("https://uat-hitchregistergw.mobility.example", "", -1,
                "https://uat-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected ServerConfig getPreConfig() {
        return ServerConfig.create("https://pre-hitchregistergw.mobility.example", "", -1,
                "https://pre-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected ServerConfig getProConfig() {
        return ServerConfig.create("https://hitchregistergw.mobility.example", "", -1,
                "https://ubt.mobility.example/yukon_logging");
    }

    @Override
    protected String getBizType() {
        return BizTypeEnum.HICTHREGISTERGW.getBizType();
    }
}
