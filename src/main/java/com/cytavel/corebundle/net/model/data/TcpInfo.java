package com.cytavel.corebundle.net.model.data;

/** Host and port of the long-connection server. */
public class TcpInfo {
    private String tcpServer;
    private int tcpPort;

    public String getTcpServer() {
        return tcpServer;
    }

    public void setTcpServer(String tcpServer) {
        this.tcpServer = tcpServer;
    }

    public int getTcpPort() {
        return tcpPort;
    }

    public void setTcpPort(int tcpPort) {
        this.tcpPort = tcpPort;
    }
}
