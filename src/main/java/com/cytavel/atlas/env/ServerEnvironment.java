/*
 * Platform-wide server table. Each getter builds a ServerAddress from the plain API hosts in
 * ApiConstants. The constructor registers the instance with ServerEnvironmentRegistry and hands an
 * EnvironmentConfig to the base. EnvironmentManager creates one of these on its first init.
 */
package com.cytavel.atlas.env;

import com.cytavel.atlas.env.config.EnvironmentConfig;
import com.cytavel.atlas.env.constants.ApiConstants;
import com.cytavel.bundlelibrary.environment.BaseServerEnvironment;
import com.cytavel.bundlelibrary.environment.ServerAddress;
import com.cytavel.bundlelibrary.environment.ServerEnvironmentRegistry;

public class ServerEnvironment extends BaseServerEnvironment {


    public ServerEnvironment(String appKey, String environment) {
        // The base takes the environment before the appKey, while EnvironmentConfig takes the
        // appKey first. Keep both argument orders as they are.
        super(environment, appKey, new EnvironmentConfig(appKey, environment));
        ServerEnvironmentRegistry.getInstance().register(this);
    }


    @Override
    protected ServerAddress getDevServer() {
        // 开发环境
        return ServerAddress.of(ApiConstants.DEV_API_HOST, ApiConstants.DEV_TCP_HOST, ApiConstants.DEV_PORT,
                ApiConstants.DEV_UBT_URL);
    }

    @Override
    protected ServerAddress getFatServer() {
        // 测试环境
        return ServerAddress.of(ApiConstants.FAT_API_HOST, ApiConstants.FAT_TCP_HOST, ApiConstants.FAT_PORT,
                ApiConstants.FAT_UBT_URL);
    }

    @Override
    protected ServerAddress getUatServer() {
        // uat
        return ServerAddress.of(ApiConstants.UAT_API_HOST, ApiConstants.UAT_TCP_HOST, ApiConstants.UAT_PORT,
                ApiConstants.UAT_UBT_URL);
    }

    /**
     * Uses the VUAT HTTP host, TCP host and port, but logs to the UAT URL.
     */
    @Override
    protected ServerAddress getVuatServer() {
        // vuat
        return ServerAddress.of(ApiConstants.VUAT_API_HOST, ApiConstants.VUAT_TCP_HOST, ApiConstants.VUAT_PORT,
                ApiConstants.UAT_UBT_URL);
    }

    @Override
    protected ServerAddress getProServer() {
        // 正式环境
        return ServerAddress.of(ApiConstants.PRO_API_HOST, ApiConstants.PRO_TCP_HOST, ApiConstants.PRO_PORT,
                ApiConstants.PRO_UBT_URL);
    }


    @Override
    protected String getModuleKey() {
        return "platform";
    }


    public EnvironmentConfig getServerConfig() {
        // The cast depends on getConfig returning the EnvironmentConfig passed in the constructor.
        return (EnvironmentConfig) getConfig();
    }

    public boolean isNotProduction() {
        // Only an exact "pro" gives false. A null environment gives true.
        return !"pro".equals(environment);
    }
}
