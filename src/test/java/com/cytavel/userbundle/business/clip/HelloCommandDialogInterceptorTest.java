package com.cytavel.userbundle.business.clip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.cytavel.networking.http.core.HttpClient;
import com.cytavel.networking.http.core.NetworkConfig;
import com.cytavel.routerprotocol.service.homepage.homedialog.ComposeDialogConfig;
import com.cytavel.routerprotocol.service.homepage.homedialog.HomeDialogChainHandler;
import com.cytavel.routerprotocol.service.homepage.homedialog.model.HomeDialogEntity;
import com.cytavel.userbundle.R;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
import org.robolectric.shadows.ShadowLooper;

/** The "helloCommand" home pop-up as UserModuleRegistry registers it, asked from a local server. */
@RunWith(RobolectricTestRunner.class)
public class HelloCommandDialogInterceptorTest {

    private MockWebServer server;
    private AppCompatActivity activity;
    private HomeDialogChainHandler chain;
    private final List<String> shown = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        NetworkConfig config = new NetworkConfig();
        config.setBaseUrl(server.url("/api").toString());
        config.setCryptoEnabled(false);
        Application app = RuntimeEnvironment.getApplication();
        HttpClient.INSTANCE.init(app, config);
        Bundle meta = new Bundle();
        meta.putString("UMENG_CHANNEL", "spring_ride");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        chain = new HomeDialogChainHandler(activity);
        chain.setPageHidden(false);
        ComposeDialogConfig.Companion.registerHandler("next", (context, data, callback) -> {
            shown.add("next");
            callback.onShown();
            callback.onFinished();
        });
    }

    @After
    public void tearDown() throws Exception {
        chain.destroy();
        server.shutdown();
    }

    private static HomeDialogEntity entity(String type) {
        HomeDialogEntity e = new HomeDialogEntity();
        e.setPopupWindowType(type);
        e.setShowIfExist(true);
        return e;
    }

    private void awaitRequestAnswered() throws Exception {
        for (int i = 0; i < 300 && shown.isEmpty()
                && activity.getSupportFragmentManager().findFragmentByTag("PinCodeDialog") == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void matchedCommandShowsItsDialogAndTheQueueGoesOnWhenItCloses() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"commandName\":\"春日骑行\","
                + "\"boxText\":\"口令 SPRING\",\"buttonText\":\"去看看\",\"link\":\"https://m.example/spring\",\"command\":\"SPRING\"}}"));

        chain.start(Arrays.asList(entity("helloCommand"), entity("next")));
        awaitRequestAnswered();

        JSONObject request = new JSONObject(server.takeRequest().getBody().readUtf8());
        assertEquals("common.helloCommand.match", request.getString("action"));
        assertEquals("spring_ride", request.getString("command"));
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PinCodeDialog");
        assertEquals("春日骑行", ((TextView) dialog.getDialog().findViewById(R.id.tpm_tv_pin_dialog_title)).getText().toString());
        assertEquals(List.of(), shown);

        dialog.getDialog().findViewById(R.id.tpm_iv_pin_dialog_close).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("next"), shown);
    }

    @Test
    public void noMatchHandsTheTurnOnWithoutADialog() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":null}"));

        chain.start(Arrays.asList(entity("helloCommand"), entity("next")));
        awaitRequestAnswered();

        assertEquals(List.of("next"), shown);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("PinCodeDialog"));
    }
}
