/*
 * Server config for the platform environment. It passes its arguments to the base in swapped order
 * and returns null as the custom host.
 */
package com.cytavel.atlas.env.config;

import com.cytavel.bundlelibrary.environment.BaseServerConfig;

public class EnvironmentConfig extends BaseServerConfig {

    public EnvironmentConfig(String appKey, String environment) {
        super(environment, appKey);
    }



    @Override
    protected String getCustomHost() {
        return null;
    }
}
