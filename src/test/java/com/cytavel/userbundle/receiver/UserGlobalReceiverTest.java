package com.cytavel.userbundle.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cytavel.publicbundle.utils.JsonUtils;
import com.cytavel.userbundle.business.autonym.result.AutonymResultActivity;
import com.cytavel.userbundle.scsshow.SuccessActivity;
import com.cytavel.userbundle.scsshow.model.entity.SuccessInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

/** The user bundle's in-process notices, registered the way the tab registrar registers them. */
@RunWith(RobolectricTestRunner.class)
public class UserGlobalReceiverTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // LocalBroadcastManager keeps the first Application it saw, while Robolectric makes a new
        // one per test: start each test from this test's application.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        LocalBroadcastManager.getInstance(app)
                .registerReceiver(new UserGlobalReceiver(), new IntentFilter(UserGlobalReceiver.ACTION_NOTIFY));
    }

    private Intent send(String type, int status) {
        Intent notice = new Intent(UserGlobalReceiver.ACTION_NOTIFY).putExtra("type", type).putExtra("status", status);
        LocalBroadcastManager.getInstance(app).sendBroadcast(notice);
        ShadowLooper.idleMainLooper();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void autonymDoneOpensTheSuccessPage() {
        Intent started = send("type.autonym", 0);
        assertEquals(SuccessActivity.class.getName(), started.getComponent().getClassName());
        SuccessInfo info = JsonUtils.fromJson(started.getStringExtra("successInfo"), SuccessInfo.class);
        assertEquals(app.getString(com.cytavel.userbundle.R.string.user_autonym_completed), info.getTitle());
        assertEquals(app.getString(com.cytavel.userbundle.R.string.autonym_success_tip), info.getMessage());
    }

    @Test
    public void autonymStatusThreeOpensTheResultPage() {
        Intent started = send("type.autonym", 3);
        assertEquals(AutonymResultActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(3, started.getIntExtra("autonymResult", -1));
    }

    @Test
    public void otherStatusesAndTypesOpenNothing() {
        assertNull(send("type.autonym", 1));
        assertNull(send("type.autonym", -99));
        assertNull(send("type.stu.cert.notify", 0));
    }
}
