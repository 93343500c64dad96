package com.cytavel.userbundle.business.mev2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cytavel.atlas.business.portal.presenter.LegoEngineBridge;
import com.cytavel.library.lego.service.page.LegoActivityTest;
import com.cytavel.networking.http.core.HttpClient;
import com.cytavel.networking.http.core.NetworkConfig;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.mev2.view.SpotlightHelperKt;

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

/** The mine tab: its Lego page with the profile card and top bar, loaded from a local server. */
@RunWith(RobolectricTestRunner.class)
public class MeFragmentV2Test {

    private static final String PAGE = "{\"code\":0,\"data\":["
            + "{\"moduleKey\":\"LEGO_MY_PAGE_MY_PROFILE\",\"moduleType\":1,"
            + "\"moduleData\":{\"nickName\":\"Ann\",\"desc\":\"Member since 2020\"}},"
            + "{\"moduleKey\":\"entries\",\"moduleType\":5,\"moduleData\":{\"style\":1,\"columnCount\":2,"
            + "\"items\":[{\"title\":\"My orders\"},{\"title\":\"Settings\"}]}}]}";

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
        LegoEngineBridge.registerEngine();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private View showMe() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MeFragmentV2 fragment = new MeFragmentV2();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        return fragment.requireView();
    }

    @Test
    public void mineTabShowsTheProfileAndTheCardsOfItsPage() throws Exception {
        answer = new MockResponse().setBody(PAGE);
        View root = showMe();

        List<String> shown = LegoActivityTest.waitForTexts(root.findViewById(R.id.legoRecyclerView), 4);
        assertTrue(shown.toString(), shown.contains("Ann") && shown.contains("Member since 2020"));
        assertTrue(shown.contains("My orders") && shown.contains("Settings"));
        assertTrue(bodies.get(0).contains("LEGO_MY_PAGE"));
        // The profile module also names the top bar; the loading view is gone.
        assertEquals("Ann", ((TextView) root.findViewById(R.id.topBarName)).getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.errorView).getVisibility());
    }

    @Test
    public void failedLoadShowsTheErrorWhoseReloadAsksAgain() throws Exception {
        answer = new MockResponse().setResponseCode(500);
        View root = showMe();

        for (int i = 0; i < 300 && root.findViewById(R.id.reloadTv) == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        View reload = root.findViewById(R.id.reloadTv);
        assertTrue(reload != null && reload.isShown());
        int asked = bodies.size();

        answer = new MockResponse().setBody(PAGE);
        reload.performClick();
        List<String> shown = LegoActivityTest.waitForTexts(root.findViewById(R.id.legoRecyclerView), 4);
        assertTrue(bodies.size() > asked);
        assertTrue(shown.contains("Ann"));
        assertEquals(View.GONE, root.findViewById(R.id.errorView).getVisibility());
    }

    @Test
    public void aSpotlightWhoseGuidBeginsAShownOneIsStillUnseen() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        assertTrue(SpotlightHelperKt.saveSpotLightInfo(context, "grid12"));

        assertFalse(SpotlightHelperKt.isSpotLightGuidShowed(context, "grid1"));
        assertTrue(SpotlightHelperKt.saveSpotLightInfo(context, "grid1"));
        assertTrue(SpotlightHelperKt.isSpotLightGuidShowed(context, "grid1"));
    }
}
