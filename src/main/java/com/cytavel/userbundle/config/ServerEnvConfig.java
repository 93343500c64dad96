package com.cytavel.userbundle.config;

/** The user module's server settings: app version, environment and long-connection server. */
public class ServerEnvConfig {
    private String version;
    private EnvInfo envInfo;
    private String tcpServer;
    private int tcpPort;
    /** Whether the pay module encrypts its requests; no setting turns it on. */
    private boolean enc;

    public boolean isEnc() {
        return enc;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Told after a user-module request's network call; the app hooks nothing in here.
     */
    public void onNetError() {
    }

    public EnvInfo getEnvInfo() {
        return envInfo;
    }

    public void setEnvInfo(EnvInfo envInfo) {
        this.envInfo = envInfo;
    }

    /** The environment's name ("pro", "uat", ...), or null when none is set. */
    public String getEnvTag() {
        return envInfo == null ? null : envInfo.getEnvName();
    }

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

    public static class EnvInfo {
        private String envName;

        public String getEnvName() {
            return envName;
        }

        public void setEnvName(String envName) {
            this.envName = envName;
        }
    }
}
