package com.talrelia.cknetworking.tcp.register;

import com.talrelia.cknetworking.executor.GTaskScheduleThread;
import com.talrelia.cknetworking.protocol.ProtocolFactory;
import com.talrelia.cknetworking.tcp.channel.SocketChannelManager;

/**
 * Registers the signed-in user on the channel, now or after a delay.
 */
public class ChannelRegister {

    private final SocketChannelManager socketChannelManager;

    public ChannelRegister(SocketChannelManager socketChannelManager) {
        this.socketChannelManager = socketChannelManager;
    }

    public boolean register() {
        return socketChannelManager.send(ProtocolFactory.createRegister());
    }

    public void postRegister(long delayMillis) {
        GTaskScheduleThread.getInstance().schedule(this::register, delayMillis);
    }
}
