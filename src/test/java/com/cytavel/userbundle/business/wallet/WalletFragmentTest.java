package com.cytavel.userbundle.business.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.cytavel.atlas.business.portal.presenter.LegoEngineBridge;
import com.cytavel.library.lego.service.page.LegoActivityTest;
import com.cytavel.networking.http.core.HttpClient;
import com.cytavel.networking.http.core.NetworkConfig;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.wallet.home.b.WalletFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The wallet tab: WalletFragment shows the wallet's Lego page, whose modules a local server gives. */
@RunWith(RobolectricTestRunner.class)
public class WalletFragmentTest {

    private MockWebServer server;
    private final List<String> bodies = new ArrayList<>();
    private MockResponse answer;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                synchronized (bodies) {
                    bodies.add(request.getBody().readUtf8());
                }
                return answer;
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        NetworkConfig config = new NetworkConfig();
        config.setBaseUrl(server.url("/api").toString());
        config.setCryptoEnabled(false);
        HttpClient.INSTANCE.init(RuntimeEnvironment.getApplication(), config);
        // PortalActivity registers the engine at start; the tabs open after it.
        LegoEngineBridge.registerEngine();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private View showWallet() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WalletFragment fragment = new WalletFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        return fragment.requireView();
    }

    @Test
    public void walletTabShowsTheCardsOfItsPage() throws Exception {
        answer = new MockResponse().setBody("{\"code\":0,\"data\":[{\"moduleKey\":\"entries\",\"moduleType\":5,"
                + "\"moduleData\":{\"style\":1,\"columnCount\":2,\"items\":[{\"title\":\"Balance\"},{\"title\":\"Ride cards\"}]}}]}");
        View root = showWallet();

        View list = root.findViewById(R.id.recycler_view_wallet);
        List<String> shown = LegoActivityTest.waitForTexts(list, 2);
        assertTrue(shown.toString(), shown.contains("Balance") && shown.contains("Ride cards"));
        assertTrue(bodies.get(0).contains("WALLET"));
        assertEquals(View.GONE, root.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void failedLoadShowsTheEmptyViewWhoseButtonAsksAgain() throws Exception {
        answer = new MockResponse().setResponseCode(500);
        View root = showWallet();

        View empty = root.findViewById(R.id.empty_view);
        for (int i = 0; i < 300 && empty.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.VISIBLE, empty.getVisibility());
        int asked = bodies.size();

        answer = new MockResponse().setBody("{\"code\":0,\"data\":[{\"moduleKey\":\"entries\",\"moduleType\":5,"
                + "\"moduleData\":{\"style\":1,\"columnCount\":2,\"items\":[{\"title\":\"Balance\"}]}}]}");
        root.findViewById(R.id.user_action_btn_tv).performClick();
        List<String> shown = LegoActivityTest.waitForTexts(root.findViewById(R.id.recycler_view_wallet), 1);
        assertTrue(bodies.size() > asked);
        assertTrue(shown.contains("Balance"));
        assertEquals(View.GONE, empty.getVisibility());
    }
}
