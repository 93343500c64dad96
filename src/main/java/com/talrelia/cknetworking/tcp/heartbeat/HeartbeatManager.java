package com.talrelia.cknetworking.tcp.heartbeat;

import com.talrelia.cknetworking.executor.GTaskScheduleThread;
import com.talrelia.cknetworking.protocol.ProtocolFactory;
import com.talrelia.cknetworking.tcp.channel.SocketChannelManager;

import java.util.concurrent.ScheduledFuture;

/**
 * Sends a heartbeat every 30 seconds while the channel is open.
 */
public class HeartbeatManager {

    private static final long INTERVAL = 30_000L;

    private final SocketChannelManager socketChannelManager;
    private ScheduledFuture<?> task;

    public HeartbeatManager(SocketChannelManager socketChannelManager) {
        this.socketChannelManager = socketChannelManager;
    }

    public synchronized void start() {
        stop();
        task = GTaskScheduleThread.getInstance().scheduleAtFixedRate(
                () -> socketChannelManager.send(ProtocolFactory.createHeartBeat()), INTERVAL, INTERVAL);
    }

    public synchronized void stop() {
        if (task != null) {
            task.cancel(false);
            task = null;
        }
    }
}
