package com.cytavel.userbundle.business.login.voicecode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.cytavel.networking.http.core.HttpClient;
import com.cytavel.networking.http.core.NetworkConfig;
import com.cytavel.startup.StartupTasks;
import com.cytavel.userbundle.R;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The voice-code screen as the login presenters open it: it shows the phone and asks the gateway to call it with the code. */
@RunWith(RobolectricTestRunner.class)
public class VoiceCodeActivityTest {

    private final MockWebServer server = new MockWebServer();
    private final List<String> bodies = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void showsThePhoneAndRequestsTheVoiceCode() throws Exception {
        StartupTasks.await();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String body = request.getBody().readUtf8();
                bodies.add(body);
                return new MockResponse().setBody("{\"code\":0,\"msg\":\"\",\"data\":{}}");
            }
        });
        NetworkConfig config = new NetworkConfig();
        config.setBaseUrl(server.url("/api").toString());
        config.setCryptoEnabled(false);
        HttpClient.INSTANCE.init(RuntimeEnvironment.getApplication(), config);

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        VoiceCodeActivity.start(caller, "13800000000", 3);
        Intent opened = shadowOf(caller).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(VoiceCodeActivity.class, opened).setup().get();

        assertEquals("13800000000", ((TextView) activity.findViewById(R.id.voice_code_mobile_tv)).getText().toString());
        waitFor(1);
        assertTrue(bodies.get(0).contains("user.account.sendVoiceCode"));
        assertTrue(bodies.get(0).contains("13800000000"));
    }

    private void waitFor(int requests) throws InterruptedException {
        for (int i = 0; i < 200 && bodies.size() < requests; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
