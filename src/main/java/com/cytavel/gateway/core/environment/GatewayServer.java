package com.cytavel.gateway.core.environment;

/**
 * Addresses of a business that sits behind the gateway: gateway host (with its path), TCP host
 * and port, UBT logging url.
 */
public class GatewayServer extends ServerConfig {

    private GatewayServer(String host, String tcpHost, int tcpPort, String ubtUrl) {
        super(host, tcpHost, tcpPort, ubtUrl);
    }

    public static GatewayServer create(String host, String tcpHost, int tcpPort, String ubtUrl) {
        return new GatewayServer(host, tcpHost, tcpPort, ubtUrl);
    }
}
