package com.cytavel.userbundle.remote.service.message;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.cytavel.publicbundle.storage.SharedPrefsHelper;
import com.cytavel.router.Router;
import com.cytavel.user.service.services.message.MessageCountObserver;
import com.cytavel.user.service.services.message.MessageService;
import com.cytavel.userbundle.business.unreadmessage.UnreadMessageNotifier;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The message service as UserModuleRegistry registers it: a push has the unread count counted again. */
@RunWith(RobolectricTestRunner.class)
public class UnreadMessageServiceImplTest {

    private final List<String> counts = new ArrayList<>();
    private final MessageCountObserver observer = (count, hasPush) -> counts.add(count + "/" + hasPush);

    @After
    public void tearDown() {
        UnreadMessageNotifier.INSTANCE.removeObserver(observer);
    }

    @Test
    public void queryOnPushTellsObserversTheStoredUnreadCount() {
        Application app = RuntimeEnvironment.getApplication();
        UnreadMessageNotifier.INSTANCE.addObserver(observer);
        SharedPrefsHelper.getInstance(app).putInt("unReadActivityNums", 3);
        SharedPrefsHelper.getInstance(app, "sp_user_msg_center").putBoolean("key_sp_user_msg_center_has_user_push_msg", true);

        Router.getService(MessageService.class).triggerQueryMessageByResume(app);

        assertEquals(List.of("0/false", "3/true"), counts);
    }
}
