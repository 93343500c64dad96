package com.cytavel.bundlelibrary.environment;

/**
 * The servers of one environment: API host, TCP host and port, and UBT upload address.
 */
public final class ServerAddress {

    private final String apiHost;
    private final String tcpHost;
    private final int port;
    private final String ubtUrl;

    private ServerAddress(String apiHost, String tcpHost, int port, String ubtUrl) {
        this.apiHost = apiHost;
        this.tcpHost = tcpHost;
        this.port = port;
        this.ubtUrl = ubtUrl;
    }

    public static ServerAddress of(String apiHost, String tcpHost, int port, String ubtUrl) {
        return new ServerAddress(apiHost, tcpHost, port, ubtUrl);
    }

    public String getApiHost() {
        return apiHost;
    }

    public String getTcpHost() {
        return tcpHost;
    }

    public int getPort() {
        return port;
    }

    public String getUbtUrl() {
        return ubtUrl;
    }
}
