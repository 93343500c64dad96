package com.cytavel.userbundle.config;

import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.dbbundle.account.AccountUserInfo;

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

    /** The signed-in user (empty when none), as the module's requests read it. */
    public AccountUserInfo getUserInfo() {
        return AccountManager.getInstance().getUserInfo();
    }

    public void setServerConfig(ServerEnvConfig serverConfig) {
        this.serverConfig = serverConfig;
    }
}
