package com.cytavel.corebundle.net;

import android.content.Context;

import com.cytavel.corebundle.net.model.data.NetData;
import com.cytavel.corebundle.net.model.data.TcpInfo;

/**
 * Keeps the identity and server of the long connection that the user module sets up after a
 * login; the connection opens from them.
 */
public final class NetCoreInitializer {

    private static volatile NetData netData;
    private static volatile TcpInfo tcpInfo;
    private static volatile boolean debug;

    private NetCoreInitializer() {
    }

    public static void init(Context context, boolean isDebug, NetData data, TcpInfo info) {
        debug = isDebug;
        netData = data;
        tcpInfo = info;
    }

    public static NetData getNetData() {
        return netData;
    }

    public static TcpInfo getTcpInfo() {
        return tcpInfo;
    }
}
