package com.talrelia.cknetworking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.talrelia.cknetworking.data.ConnectionInfo;
import com.talrelia.cknetworking.protocol.BaseProtocol;
import com.talrelia.cknetworking.protocol.NotificationProtocol;
import com.talrelia.cknetworking.protocol.ProtocolFactory;
import com.talrelia.cknetworking.protocol.RegisterProtocol;
import com.talrelia.cknetworking.protocol.RegisterWithAppIDProtocol;
import com.talrelia.cknetworking.socketmanager.CKNetworking;
import com.talrelia.cknetworking.utils.ByteUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CKNetworkingTcpTest {

    private static BaseProtocol readPacket(DataInputStream in) throws Exception {
        byte[] packet = new byte[in.readInt()];
        in.readFully(packet);
        BaseProtocol p = BaseProtocol.forCommand(new String(packet, 0, 4, StandardCharsets.US_ASCII));
        p.setSequence(ByteUtil.bytesToInt(packet, 4));
        p.parseBinary(Arrays.copyOfRange(packet, 8, packet.length));
        return p;
    }

    /** Registers with its app id, acknowledges a server notification and broadcasts it in the app. */
    @Test
    public void registersAcknowledgesAndBroadcastsANotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            server.setSoTimeout(10_000);
            CKNetworking net = CKNetworking.getInstance();
            net.init(app, "sys", "android", 1010407, false, null, null, 7);
            net.setTcpHost("127.0.0.1", server.getLocalPort());
            net.setUserInfo("token-1", "u1", "seed");
            net.start(app);

            try (Socket client = server.accept()) {
                client.setSoTimeout(10_000);
                DataInputStream in = new DataInputStream(client.getInputStream());
                BaseProtocol register = readPacket(in);
                assertEquals("0005", register.getCommand());
                assertEquals("u1", ((RegisterProtocol) register).getUid());

                NotificationProtocol notify = new NotificationProtocol();
                notify.setSequence(42);
                notify.setUserId("u1");
                notify.setNotifyCode("N1");
                notify.setTimestamp("1700000000000");
                notify.setBody("{\"k\":1}");
                OutputStream out = client.getOutputStream();
                out.write(notify.toBytes());
                out.flush();

                BaseProtocol ack = readPacket(in);
                assertEquals("0004", ack.getCommand());
                assertEquals(42, ack.getSequence());

                Intent sent = null;
                for (int i = 0; i < 100 && sent == null; i++) {
                    for (Intent intent : shadowOf(app).getBroadcastIntents()) {
                        if (CKNetworking.Notify.ACTION_TCP_NOTIFY.equals(intent.getAction())) {
                            sent = intent;
                        }
                    }
                    Thread.sleep(20);
                }
                assertNotNull(sent);
                assertEquals("N1", sent.getStringExtra(CKNetworking.Notify.EXTRA_NOTIFY_CODE));
                assertEquals("{\"k\":1}", sent.getStringExtra(CKNetworking.Notify.EXTRA_NOTIFY_BODY));
            } finally {
                net.stop(app);
            }
        }
    }

    /** appid 0 gives the plain register packet; another appid is written after the uid and read back. */
    @Test
    public void registerPacketFollowsTheAppId() throws Exception {
        ConnectionInfo info = ConnectionInfo.getInstance();
        info.setUserId("u2");
        info.setAppid(0);
        assertEquals("0001", ProtocolFactory.createRegister(info).getCommand());
        info.setAppid(9);
        RegisterProtocol withId = ProtocolFactory.createRegister(info);
        assertTrue(withId instanceof RegisterWithAppIDProtocol);
        byte[] content = withId.getContentData();
        RegisterWithAppIDProtocol read = new RegisterWithAppIDProtocol();
        assertEquals(content.length, read.parseBinary(content));
        assertEquals("u2", read.getUid());
        assertEquals(9, ByteUtil.bytesToInt(content, content.length - 4));
    }
}
