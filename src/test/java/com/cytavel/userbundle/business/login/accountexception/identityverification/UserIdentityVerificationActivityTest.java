package com.cytavel.userbundle.business.login.accountexception.identityverification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.cytavel.identityverify.AuthSession;
import com.cytavel.identityverify.activity.IdentityVerifyActivity;
import com.cytavel.networking.http.core.HttpClient;
import com.cytavel.networking.http.core.NetworkConfig;
import com.cytavel.startup.StartupTasks;
import com.cytavel.userbundle.R;

import java.net.InetAddress;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The identity check of a risky login, opened as the account-exception dialog opens it: name and id
 * card go to the gateway's identity verification, and its token starts the verification page.
 */
@RunWith(RobolectricTestRunner.class)
public class UserIdentityVerificationActivityTest {

    private MockWebServer server;
    private final LinkedBlockingQueue<JSONObject> received = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        StartupTasks.await();
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    received.add(new JSONObject(request.getBody().readUtf8()));
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(500);
                }
                return new MockResponse().setBody("{\"code\":0,\"data\":{\"verificationAuthToken\":\"tok-1\","
                        + "\"verificationAuthURL\":\"https://m.app.example/verify\"}}");
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        NetworkConfig config = new NetworkConfig();
        config.setBaseUrl(server.url("/api").toString());
        config.setCryptoEnabled(false);
        HttpClient.INSTANCE.init(RuntimeEnvironment.getApplication(), config);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void nameTypedAfterTheIdCardEnablesConfirm() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle extras = new Bundle();
        extras.putInt(UserIdentityVerificationActivity.EXTRA_VERIFICATION_TYPE, UserIdentityVerificationActivity.VERIFY_TYPE_NAME);
        extras.putString(UserIdentityVerificationActivity.EXTRA_USER_PHONE, "13800000000");
        UserIdentityVerificationActivity.launch(from, extras);
        Intent next = shadowOf(from).getNextStartedActivity();
        UserIdentityVerificationActivity screen = Robolectric.buildActivity(UserIdentityVerificationActivity.class, next).setup().get();

        TextView confirm = screen.findViewById(R.id.tvConfirmButton);
        ((EditText) screen.findViewById(R.id.spltIdNo)).setText("110101199003071234");
        assertFalse(confirm.isEnabled());
        ((EditText) screen.findViewById(R.id.etNameNumber)).setText("Zhang San");
        assertTrue(confirm.isEnabled());
    }

    @Test
    public void nameAndIdCardStartTheVerificationPage() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle extras = new Bundle();
        extras.putInt(UserIdentityVerificationActivity.EXTRA_VERIFICATION_TYPE, UserIdentityVerificationActivity.VERIFY_TYPE_NAME);
        extras.putString(UserIdentityVerificationActivity.EXTRA_USER_PHONE, "13800000000");
        UserIdentityVerificationActivity.launch(from, extras);
        Intent next = shadowOf(from).getNextStartedActivity();
        UserIdentityVerificationActivity screen = Robolectric.buildActivity(UserIdentityVerificationActivity.class, next).setup().get();

        TextView confirm = screen.findViewById(R.id.tvConfirmButton);
        assertFalse(confirm.isEnabled());
        ((EditText) screen.findViewById(R.id.etNameNumber)).setText("Zhang San");
        ((EditText) screen.findViewById(R.id.spltIdNo)).setText("110101199003071234");
        assertTrue(confirm.isEnabled());
        confirm.performClick();

        JSONObject verify = null;
        for (int i = 0; i < 500 && verify == null; i++) {
            ShadowLooper.idleMainLooper();
            verify = received.poll(10, TimeUnit.MILLISECONDS);
        }
        assertNotNull(verify);
        assertEquals("user.auth.verification", verify.getString("action"));
        assertEquals("Zhang San", verify.getString("mobile"));
        assertEquals("110101199003071234", verify.getString("verificationAuthToken"));
        Intent page = null;
        for (int i = 0; i < 300 && page == null; i++) {
            ShadowLooper.idleMainLooper();
            page = shadowOf(screen).getNextStartedActivity();
            Thread.sleep(10);
        }
        assertNotNull(page);
        assertEquals(IdentityVerifyActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("tok-1", AuthSession.getAuthToken());
    }
}
