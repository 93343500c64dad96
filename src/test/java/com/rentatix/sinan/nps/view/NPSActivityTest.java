package com.rentatix.sinan.nps.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caltalor.hzk.R;
import com.cytavel.gateway.GatewayRouter2;
import com.cytavel.gateway.enviroment.BizTypeEnum;
import com.cytavel.networking.http.core.HttpClient;
import com.cytavel.networking.http.core.NetworkConfig;
import com.rentatix.sinan.engine.EngineConfig;
import com.rentatix.sinan.nps.engine.network.NPSNetClient;

import java.net.InetAddress;
import java.time.Duration;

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
import org.robolectric.android.controller.ActivityController;

/** The NPS survey screen, its template and answer answered by a local MockWebServer. */
@RunWith(RobolectricTestRunner.class)
public class NPSActivityTest {

    private static final String TEMPLATE = "{\"code\":0,\"data\":{\"guid\":\"t1\",\"name\":\"充值满意度\","
            + "\"business\":\"话费充值\",\"recommend\":[{\"guid\":\"r1\",\"name\":\"到账快\"}],"
            + "\"neutral\":[],\"notRecommend\":[{\"guid\":\"r2\",\"name\":\"其他\"}]}}";

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        NetworkConfig config = new NetworkConfig();
        config.setBaseUrl(server.url("/api").toString());
        config.setCryptoEnabled(false);
        HttpClient.INSTANCE.init(RuntimeEnvironment.getApplication(), config);
        NPSNetClient.init(EngineConfig.builder()
                .retrofit(GatewayRouter2.getInstance().getRetrofit(BizTypeEnum.PLATFORM.getBizType()))
                .build());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private ActivityController<NPSActivity> open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NPSActivity.class)
                .setData(Uri.parse("hzk://nps?adGuid=ad1&surveyGuid=s1&tagId=7&cityCode=021"));
        ActivityController<NPSActivity> controller = Robolectric.buildActivity(NPSActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        return controller;
    }

    private View popupRoot() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    @Test
    public void templateIsShownAndScoreWithReasonIsSaved() throws Exception {
        server.enqueue(new MockResponse().setBody(TEMPLATE));
        server.enqueue(new MockResponse().setBody("{\"code\":0}"));
        ActivityController<NPSActivity> controller = open();

        View root = popupRoot();
        assertEquals(View.VISIBLE, root.findViewById(R.id.sk_nps_result).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.sk_nps_loading).getVisibility());
        assertEquals("充值满意度", ((TextView) root.findViewById(R.id.sk_nps_title)).getText().toString());
        JSONObject templateRequest = new JSONObject(server.takeRequest().getBody().readUtf8());
        assertEquals("user.compass.getNpsDetail", templateRequest.getString("action"));
        assertEquals("ad1", templateRequest.getString("adGuid"));

        // score 3 asks for the not-recommend reasons; picking "其他" opens the remark box
        ViewGroup scores = root.findViewById(R.id.sk_nps_score_container);
        assertEquals(11, scores.getChildCount());
        scores.getChildAt(3).performClick();
        android.widget.GridView grid = root.findViewById(R.id.sk_nps_reason_grid);
        View reason = grid.getAdapter().getView(0, null, grid);
        grid.performItemClick(reason, 0, 0);
        assertEquals(View.VISIBLE, root.findViewById(R.id.sk_nps_other_reason).getVisibility());
        ((TextView) root.findViewById(R.id.sk_nps_remark_input)).setText("慢");
        root.findViewById(R.id.sk_nps_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        JSONObject saved = new JSONObject(server.takeRequest().getBody().readUtf8());
        assertEquals("user.compass.saveNpsData", saved.getString("action"));
        assertEquals(3, saved.getInt("point"));
        assertEquals("r2", saved.getString("optionList"));
        assertEquals("慢", saved.getString("remark"));
        assertEquals("s1", saved.getString("surveyGuid"));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void failedTemplateShowsErrorAndRetryLoadsAgain() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":500,\"msg\":\"busy\"}"));
        server.enqueue(new MockResponse().setBody(TEMPLATE));
        open();

        View root = popupRoot();
        assertEquals(View.VISIBLE, root.findViewById(R.id.sk_nps_error).getVisibility());
        root.findViewById(R.id.sk_nps_retry).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, root.findViewById(R.id.sk_nps_error).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.sk_nps_result).getVisibility());
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void finishedBeforeThePopupDelayShowsNothing() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NPSActivity.class)
                .setData(Uri.parse("hzk://nps?adGuid=ad1&surveyGuid=s1&tagId=7&cityCode=021"));
        Robolectric.buildActivity(NPSActivity.class, intent).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));

        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        assertEquals(0, server.getRequestCount());
    }
}
