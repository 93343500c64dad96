package com.talrelia.cknetworking.tcp.channel;

import com.talrelia.cknetworking.protocol.BaseProtocol;

/**
 * Gets the packets of the command it is registered under; called on the channel's reader thread.
 */
public interface DataReceiveListener {

    void onDataReceive(BaseProtocol protocol);
}
