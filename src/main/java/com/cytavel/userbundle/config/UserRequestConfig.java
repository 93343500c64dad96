package com.cytavel.userbundle.config;

/** Holds the user module's server settings; null until the module is given them. */
public class UserRequestConfig {
    private static final UserRequestConfig INSTANCE = new UserRequestConfig();

    private volatile ServerEnvConfig serverConfig;

    public static UserRequestConfig getInstance() {
        return INSTANCE;
    }

    public ServerEnvConfig getServerConfig() {
        return serverConfig;
    }

    /** The same settings under the name the module's requests read them by. */
    public ServerEnvConfig getConfig() {
        return serverConfig;
    }

    public void setServerConfig(ServerEnvConfig serverConfig) {
        this.serverConfig = serverConfig;
    }
}
