package com.cytavel.imbundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.cytavel.imbundle.db.table.ImMessage;
import com.cytavel.imbundle.db.table.ImMessageProperties;
import com.cytavel.imbundle.listener.ImListener;
import com.raizlabs.android.dbflow.sql.language.Select;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

@RunWith(RobolectricTestRunner.class)
public class ImManagerTest {

    /** With no IM server the connect attempt fails: the caller hears the error code, the status turns
     * disconnected, and a second connect is tried again instead of being swallowed. */
    @Test
    public void connectWithoutServerReportsErrorAndAllowsRetry() {
        Application app = RuntimeEnvironment.getApplication();
        ImManager.Companion.init(app, "app-key");
        List<String> errors = new ArrayList<>();
        ImListener listener = new ImListener() {
            @Override
            public void onRefresh() {
                errors.add("connected");
            }

            @Override
            public void onChange(String errorCode) {
                errors.add(errorCode);
            }
        };
        ImManager.Companion.connect("token", listener);
        ImManager.Companion.connect("token", listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, errors.size());
        assertEquals("RC_NET_UNAVAILABLE", errors.get(0));
        assertEquals(2, ImManager.Companion.getConnectionStatusValue());
    }

    /** A chat message is stored for the saved IM user and handed to the listeners, followed by onSync;
     * a command message only reaches the CMD listener. */
    @Test
    public void receivedMessagesAreStoredOrHandedToCmdListener() {
        Application app = RuntimeEnvironment.getApplication();
        ImManager.Companion.init(app, "app-key");
        ImManager.Companion.setAppContext(app);
        ImManager.Companion.saveUserId("im-me");
        List<String> events = new ArrayList<>();
        ImMessageListener listener = new ImMessageListener() {
            @Override
            public void onMessageReceived(ImMessage message) {
                events.add("message:" + message.getMyUserGuid() + ":" + message.getData());
            }

            @Override
            public void onSync() {
                events.add("sync");
            }

            @Override
            public void onUserIdChanged(String userId) {
            }
        };
        ImManager.Companion.addListener(listener);
        List<Message> commands = new ArrayList<>();
        ImManager.Companion.setCmdMessageListener(commands::add);
        try {
            ImMessageReceiver receiver = new ImMessageReceiver();
            Message command = message("RC:CmdMsg", "cmd-1", "{}");
            assertTrue(receiver.onReceived(command, 1));
            assertEquals(1, commands.size());
            assertTrue(events.isEmpty());

            assertTrue(receiver.onReceived(message("RC:TxtMsg", "msg-1", "{\"content\":\"hi\"}"), 0));
            assertEquals("message:im-me:{\"content\":\"hi\"}", events.get(0));
            assertEquals("sync", events.get(1));
            List<ImMessage> rows = new Select().from(ImMessage.class)
                    .where(ImMessageProperties.msgIdProperty.eq("msg-1")).queryList();
            assertEquals(1, rows.size());
            assertEquals("peer", rows.get(0).getFromUserGuid());
            assertNull(new Select().from(ImMessage.class)
                    .where(ImMessageProperties.msgIdProperty.eq("cmd-1")).querySingle());
        } finally {
            ImManager.Companion.clearListeners();
        }
    }

    private static Message message(String objectName, String uid, String body) {
        Message message = new Message();
        message.setObjectName(objectName);
        message.setUId(uid);
        message.setSenderUserId("peer");
        message.setSentTime(1700000000000L);
        message.setContent(new MessageContent() {
            @Override
            public byte[] encode() {
                return body.getBytes(StandardCharsets.UTF_8);
            }
        });
        return message;
    }
}
