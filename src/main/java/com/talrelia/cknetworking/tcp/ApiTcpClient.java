package com.talrelia.cknetworking.tcp;

import com.talrelia.cknetworking.protocol.ProtocolFactory;
import com.talrelia.cknetworking.tcp.channel.SocketChannelManager;

/**
 * Sends API calls as request packets on the TCP channel.
 */
public class ApiTcpClient {

    private final SocketChannelManager socketChannelManager;

    public ApiTcpClient(SocketChannelManager socketChannelManager) {
        this.socketChannelManager = socketChannelManager;
    }

    public boolean request(String serviceCode, String body) {
        return socketChannelManager.send(ProtocolFactory.createRequest(serviceCode, body));
    }
}
