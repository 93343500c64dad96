package com.cytavel.gateway.core.environment;

/**
 * Server addresses of one business for handlers of this package; same fields as the config
 * package's ServerConfig.
 */
public class ServerConfig extends com.cytavel.gateway.core.config.ServerConfig {

    protected ServerConfig(String defaultServerUrl, String tcpHost, int tcpPort, String ubtUrl) {
        super(defaultServerUrl, tcpHost, tcpPort, ubtUrl);
    }

    public static ServerConfig create(String defaultServerUrl, String tcpHost, int tcpPort, String ubtUrl) {
        return new ServerConfig(defaultServerUrl, tcpHost, tcpPort, ubtUrl);
    }
}
