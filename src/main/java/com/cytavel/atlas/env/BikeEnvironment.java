package com.cytavel.atlas.env;

import com.cytavel.atlas.env.constants.ApiConstants;
import com.cytavel.gateway.core.config.BizHandler;
import com.cytavel.gateway.core.config.HandlerRegistry;
import com.cytavel.gateway.core.config.ServerConfig;
import com.cytavel.gateway.enviroment.BizTypeEnum;
import com.cytavel.gateway.enviroment.userform.UserFormEnvironment;

/**
 * Handler of the "bike" gateway (the driver-auth image upload asks for it): served from the app's API
 * host of ApiConstants, as the platform is; "pre" has no API host of its own and uses production's, as
 * ServerEnvironment does. Constructing it registers it with HandlerRegistry.
 */
public class BikeEnvironment extends BizHandler {

    public BikeEnvironment(String environment) {
        super("com.cytavel.bike", environment, new UserFormEnvironment(environment));
        HandlerRegistry.getInstance().register(this);
    }

    @Override
    protected ServerConfig getDevConfig() {
        return ServerConfig.create(ApiConstants.DEV_API_HOST, ApiConstants.DEV_TCP_HOST, ApiConstants.DEV_PORT,
                ApiConstants.DEV_UBT_URL);
    }

    @Override
    protected ServerConfig getFatConfig() {
        return ServerConfig.create(ApiConstants.FAT_API_HOST, ApiConstants.FAT_TCP_HOST, ApiConstants.FAT_PORT,
                ApiConstants.FAT_UBT_URL);
    }

    @Override
    protected ServerConfig getUatConfig() {
        return ServerConfig.create(ApiConstants.UAT_API_HOST, ApiConstants.UAT_TCP_HOST, ApiConstants.UAT_PORT,
                ApiConstants.UAT_UBT_URL);
    }

    @Override
    protected ServerConfig getVuatConfig() {
        return ServerConfig.create(ApiConstants.VUAT_API_HOST, ApiConstants.VUAT_TCP_HOST, ApiConstants.VUAT_PORT,
                ApiConstants.UAT_UBT_URL);
    }

    @Override
    protected ServerConfig getPreConfig() {
        return getProConfig();
    }

    @Override
    protected ServerConfig getProConfig() {
        return ServerConfig.create(ApiConstants.PRO_API_HOST, ApiConstants.PRO_TCP_HOST, ApiConstants.PRO_PORT,
                ApiConstants.PRO_UBT_URL);
    }

    @Override
    protected String getBizType() {
        return BizTypeEnum.BIKE.getBizType();
    }
}
