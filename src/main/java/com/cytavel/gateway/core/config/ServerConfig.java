package com.cytavel.gateway.core.config;

/**
 * Addresses of one business server: its API url, TCP host and port (empty and -1 when it has
 * none) and its UBT logging url.
 */
public class ServerConfig {

    private final String defaultServerUrl;
    private final String tcpHost;
    private final int tcpPort;
    private final String ubtUrl;

    protected ServerConfig(String defaultServerUrl, String tcpHost, int tcpPort, String ubtUrl) {
        this.defaultServerUrl = defaultServerUrl;
        this.tcpHost = tcpHost;
        this.tcpPort = tcpPort;
        this.ubtUrl = ubtUrl;
    }

    public static ServerConfig create(String defaultServerUrl, String tcpHost, int tcpPort, String ubtUrl) {
        return new ServerConfig(defaultServerUrl, tcpHost, tcpPort, ubtUrl);
    }

    public String getDefaultServerUrl() {
        return defaultServerUrl;
    }

    public String getTcpHost() {
        return tcpHost;
    }

    public int getTcpPort() {
        return tcpPort;
    }

    public String getUbtUrl() {
        return ubtUrl;
    }
}
