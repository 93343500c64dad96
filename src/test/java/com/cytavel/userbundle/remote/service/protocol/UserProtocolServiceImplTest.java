package com.cytavel.userbundle.remote.service.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.networking.http.core.HttpClient;
import com.cytavel.networking.http.core.NetworkConfig;

import java.net.InetAddress;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The protocol check the user services hand out: a changed protocol is shown and agreed to, against a local server. */
@RunWith(RobolectricTestRunner.class)
public class UserProtocolServiceImplTest {

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // the app's own network setting, pointed at the local server
        NetworkConfig config = HttpClient.INSTANCE.getConfig();
        config.setBaseUrl(server.url("/api").toString());
        config.setCryptoEnabled(false);
        HttpClient.INSTANCE.init(RuntimeEnvironment.getApplication(), config);
        AccountManager.getInstance().getAccountInfo().setToken("token-p");
    }

    @After
    public void tearDown() throws Exception {
        AccountManager.getInstance().getAccountDao().clearLoginState();
        server.shutdown();
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void changedProtocolIsShownAndAgreeingSignsIt() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"signDescribe\":\"用户协议更新\","
                + "\"protocolUrl\":\"https://m.example/p\",\"protocolGuid\":\"g-7\",\"startTime\":\"2026-12-01\","
                + "\"updateAgreementName\":\"《用户协议》\"}}"));
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{}}"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        new UserProtocolServiceImpl().checkProtocol(activity);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);

        assertEquals("protocol.change.notice", new JSONObject(server.takeRequest().getBody().readUtf8()).getString("action"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View root = dialog.getWindow().getDecorView();
        assertTrue(findText(root, "用户协议更新") != null);

        findText(root, activity.getString(com.cytavel.userbundle.R.string.app_user_protocol_agree)).performClick();
        waitFor(() -> !dialog.isShowing());

        JSONObject confirm = new JSONObject(server.takeRequest().getBody().readUtf8());
        assertEquals("protocol.change.confirm", confirm.getString("action"));
        assertEquals("g-7", confirm.getString("protocolGuid"));
        assertEquals("2026-12-01", confirm.getString("startTime"));
        assertEquals("token-p", confirm.getString("token"));
        assertFalse(dialog.isShowing());
    }
}
