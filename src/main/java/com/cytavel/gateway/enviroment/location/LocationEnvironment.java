/*
 * Configures the location-services handler with a UserFormEnvironment for the same stage, and
 * registers it with the HandlerRegistry singleton as soon as it is constructed. Stage overrides
 * return https base URLs with an empty second host and port -1. getApiUrl turns the default server
 * URL of the active config into an API endpoint by appending /api. isDevEnvironment groups the
 * early stages for callers that branch on them.
 */
package com.cytavel.gateway.enviroment.location;

import com.cytavel.gateway.core.config.BizHandler;
import com.cytavel.gateway.core.config.HandlerRegistry;
import com.cytavel.gateway.core.config.ServerConfig;
import com.cytavel.gateway.enviroment.BizTypeEnum;
import com.cytavel.gateway.enviroment.userform.UserFormEnvironment;

public class LocationEnvironment extends BizHandler {

    public LocationEnvironment(String env) {
        super("com.cytavel.location", env, new UserFormEnvironment(env));
        HandlerRegistry.getInstance().register(this);
    }

    public boolean isDevEnvironment() {
        // Returns true only for dev, devTest and fat. A null environment gives false, since equals
        // is called on the string literals.
        return "dev".equals(environment) || "devTest".equals(environment) || "fat".equals(environment);
    }

    @Override
    protected String getApiUrl() {
        return serverConfig.getDefaultServerUrl() + "/api";
    }

    @Override
    protected ServerConfig getDevConfig() {
        // dev reuses the fat base URL, so only the logging URL tells the two stages apart.
        return ServerConfig.create("https://fat-location-based-services.mobility.example", "", -1,
                "https://dev-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected ServerConfig getFatConfig() {
        return ServerConfig
                .create("https://fat-location-based-services.mobility.example", "", -1,
                        "https://fat-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected ServerConfig getUatConfig() {
        // uat, vuat and pre use hosts under a different domain from dev, fat and pro, and vuat
        // repeats the uat values exactly.
        return ServerConfig.create("https://uat-location-based-services.mobility-cn.example", "", -1,
                "https://uat-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected ServerConfig getVuatConfig() {
        return ServerConfig.create("https://uat-location-based-services.mobility-cn.example", "", -1,
                "https://uat-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected ServerConfig getPreConfig() {
        return ServerConfig.create("https://pre-location-based-services.mobility-cn.example", "", -1,
                "https://pre-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected ServerConfig getProConfig() {
        return ServerConfig.create("https://location-based-services.mobility.example", "", -1,
                "https://ubt.mobility.example/yukon_logging");
    }

    @Override
    protected String getBizType() {
        return BizTypeEnum.LOCATION.getBizType();
    }
}
