/*
 * Configures the hitch business handler, pairs it with a HitchH5Environment for the same stage,
 * and registers itself with the HandlerRegistry singleton during construction. Each stage override
 * passes a full https base URL, an empty second host and port -1 instead of a TCP host and port.
 * getApiUrl derives the API endpoint from the default server URL of the active config.
 */
package com.cytavel.gateway.enviroment.hitch;

import com.cytavel.gateway.core.config.BizHandler;
import com.cytavel.gateway.core.config.HandlerRegistry;
import com.cytavel.gateway.core.config.ServerConfig;
import com.cytavel.gateway.enviroment.BizTypeEnum;

public class HitchEnvironment extends BizHandler {

    public HitchEnvironment(String env) {
        super("com.cytavel.hitch", env, new HitchH5Environment(env));
        HandlerRegistry.getInstance().register(this);
    }

    /**
     * Returns true only for dev, devTest and fat. Because equals is called on the literals, a null
     * environment yields false instead of throwing.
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
        return ServerConfig.create("https://newdev-taxigw.mobility.example", "", -1,
                "https://dev-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected ServerConfig getFatConfig() {
        return ServerConfig
                .create("https://fat-taxiapi.mobility.example", "", -1,
                        "https://fat-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected ServerConfig getUatConfig() {
        return ServerConfig.create("https://uat-taxiapi.mobility.example", "", -1,
                "https://uat-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected ServerConfig getVuatConfig() {
        return ServerConfig.create("https://uat-taxiapi.mobility.example", "", -1,
                "https://uat-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected ServerConfig getPreConfig() {
        return ServerConfig.create("https://pre-taxiapi.mobility.example", "", -1,
                "https://pre-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected ServerConfig getProConfig() {
        return ServerConfig.create("https://taxiapi.mobility.example", "", -1,
                "https://ubt.mobility.example/yukon_logging");
    }

    @Override
    protected String getBizType() {
        return BizTypeEnum.HITCH.getBizType();
    }
}
