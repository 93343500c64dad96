package com.talrelia.cknetworking.tcp.channel;

import android.app.Application;
import android.content.Context;

import com.talrelia.cknetworking.data.HostAddress;
import com.talrelia.cknetworking.logger.Logger;
import com.talrelia.cknetworking.protocol.BaseProtocol;
import com.talrelia.cknetworking.protocol.ProtocolException;
import com.talrelia.cknetworking.tcp.heartbeat.HeartbeatManager;
import com.talrelia.cknetworking.tcp.heartbeat.LifecycleHeartbeatTask;
import com.talrelia.cknetworking.tcp.register.ChannelRegister;
import com.talrelia.cknetworking.utils.ByteUtil;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The TCP connection: opens the socket to the host, registers the user, keeps the heartbeat going,
 * writes packets and hands each packet it reads to the listeners of its command. Registration is
 * sent again when the app comes back to the foreground (LifecycleHeartbeatTask).
 */
public class SocketChannelManager {

    private static final String TAG = "SocketChannelManager";
    private static final int CONNECT_TIMEOUT = 10_000;

    private final Map<String, List<DataReceiveListener>> listeners = new ConcurrentHashMap<>();
    private final AtomicInteger sequence = new AtomicInteger();
    private final HeartbeatManager heartbeatManager;
    private final ChannelRegister channelRegister;
    private volatile HostAddress hostAddress;
    private volatile Socket socket;
    private OutputStream output;

    public SocketChannelManager(Context context) {
        heartbeatManager = new HeartbeatManager(this);
        channelRegister = new ChannelRegister(this);
        if (context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(
                    new LifecycleHeartbeatTask(this, heartbeatManager, channelRegister));
        }
    }

    public void setHostAddress(HostAddress hostAddress) {
        this.hostAddress = hostAddress;
    }

    public void addDataReceiveListener(String command, DataReceiveListener listener) {
        listeners.computeIfAbsent(command, key -> new CopyOnWriteArrayList<>()).add(listener);
    }

    public void removeDataReceiveListenersByKey(String command) {
        listeners.remove(command);
    }

    public boolean isOpen() {
        Socket s = socket;
        return s != null && s.isConnected() && !s.isClosed();
    }

    /** Connects (when not connected yet), registers and starts the heartbeat. */
    public synchronized void open() {
        if (isOpen()) {
            return;
        }
        HostAddress address = hostAddress;
        try {
            Socket s = new Socket();
            s.connect(new InetSocketAddress(address.getHost(), address.getPort()), CONNECT_TIMEOUT);
            output = s.getOutputStream();
            socket = s;
        } catch (IOException e) {
            Logger.e(TAG, "connect " + address + " failed", e);
            return;
        }
        Socket current = socket;
        Thread reader = new Thread(() -> read(current), "SocketChannelReader");
        reader.setDaemon(true);
        reader.start();
        channelRegister.register();
        heartbeatManager.start();
    }

    public synchronized void close() {
        heartbeatManager.stop();
        Socket s = socket;
        socket = null;
        output = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
                // closing anyway
            }
        }
    }

    public synchronized void restart() {
        close();
        open();
    }

    /** Writes the packet, first giving it the next sequence when it asks for one. */
    public synchronized boolean send(BaseProtocol protocol) {
        if (protocol == null || !isOpen()) {
            return false;
        }
        if (protocol.isNeedGenSequenceAuto()) {
            protocol.setSequence(sequence.incrementAndGet());
        }
        try {
            output.write(protocol.toBytes());
            output.flush();
            return true;
        } catch (IOException e) {
            Logger.e(TAG, "send " + protocol.getCommand() + " failed", e);
            return false;
        }
    }

    private void read(Socket s) {
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            while (!s.isClosed()) {
                byte[] packet = new byte[in.readInt()];
                in.readFully(packet);
                String command = new String(packet, 0, BaseProtocol.COMMAND_LEN, StandardCharsets.US_ASCII);
                BaseProtocol protocol = BaseProtocol.forCommand(command);
                protocol.setSequence(ByteUtil.bytesToInt(packet, BaseProtocol.COMMAND_LEN));
                byte[] content = new byte[packet.length - BaseProtocol.HEADER_LEN];
                System.arraycopy(packet, BaseProtocol.HEADER_LEN, content, 0, content.length);
                protocol.parseBinary(content);
                List<DataReceiveListener> receivers = listeners.get(command);
                if (receivers != null) {
                    for (DataReceiveListener listener : receivers) {
                        listener.onDataReceive(protocol);
                    }
                }
            }
        } catch (IOException | ProtocolException e) {
            Logger.d(TAG, "channel closed: " + e.getMessage());
        } catch (RuntimeException e) {
            Logger.e(TAG, "read failed", e);
        }
        if (socket == s) {
            close();
        }
    }
}
