package com.talrelia.cknetworking.data;

import android.text.TextUtils;

/**
 * The TCP server's host and port; empty while no host or no valid port is set.
 */
public final class HostAddress {

    private final String host;
    private final int port;

    public HostAddress(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(host) || port <= 0 || port > 65535;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof HostAddress)) {
            return false;
        }
        HostAddress other = (HostAddress) o;
        return port == other.port && TextUtils.equals(host, other.host);
    }

    @Override
    public int hashCode() {
        return (host == null ? 0 : host.hashCode()) * 31 + port;
    }

    @Override
    public String toString() {
        return host + ":" + port;
    }
}
