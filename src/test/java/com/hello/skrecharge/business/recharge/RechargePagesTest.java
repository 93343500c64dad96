package com.hello.skrecharge.business.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.caltalor.hzk.R;
import com.cytavel.atlas.business.portal.presenter.LegoEngineBridge;
import com.cytavel.library.lego.core.LegoModule;
import com.cytavel.library.lego.engine.Lego;
import com.cytavel.library.lego.service.page.LegoActivityTest;
import com.cytavel.networking.http.core.HttpClient;
import com.cytavel.networking.http.core.NetworkConfig;
import com.hello.skrecharge.business.help.RechargeHelpActivity;
import com.hello.skrecharge.business.record.RechargeRecordActivity;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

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
import org.robolectric.Shadows;

/**
 * The SK recharge result, record and help pages open through their start functions and show the
 * cards of their Lego page, asked for with the page's key and params; "goBackHome" closes a page.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargePagesTest {

    private static final String GRID = "{\"code\":0,\"data\":[{\"moduleKey\":\"entries\",\"moduleType\":5,"
            + "\"moduleData\":{\"style\":1,\"columnCount\":2,\"items\":[{\"title\":\"Paid\"},{\"title\":\"Help\"}]}}]}";

    private MockWebServer server;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        NetworkConfig config = new NetworkConfig();
        config.setBaseUrl(server.url("/api").toString());
        config.setCryptoEnabled(false);
        HttpClient.INSTANCE.init(RuntimeEnvironment.getApplication(), config);
        LegoEngineBridge.registerEngine();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Opens the activity that the start function asked for, waits for its cards, returns its request. */
    private JSONObject open(Class<? extends Activity> type, int listId, Activity[] opened) throws Exception {
        server.enqueue(new MockResponse().setBody(GRID));
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        opened[0] = activity;
        assertEquals("[Paid, Help]", LegoActivityTest.waitForTexts(activity.findViewById(listId), 2).subList(0, 2).toString());
        return new JSONObject(server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8());
    }

    @Test
    public void eachPageAsksForItsModulesAndShowsThem() throws Exception {
        Activity[] opened = new Activity[1];
        RechargeResultActivity.Companion.startRechargeResult(host, "NO-1");
        JSONObject result = open(RechargeResultActivity.class, R.id.recyclerView, opened);
        assertEquals("LEGO_SK_RECHARGE_ORDER_DETAIL", result.getString("pageKey"));
        assertEquals("NO-1", result.getString("orderNo"));

        RechargeRecordActivity.Companion.startRechargeRecord(host);
        JSONObject record = open(RechargeRecordActivity.class, R.id.recyclerView, opened);
        assertEquals("LEGO_SK_RECHARGE_ORDER_LIST", record.getString("pageKey"));
        assertEquals("100", record.getString("pageSize"));
        assertEquals("1", record.getString("pageNum"));

        RechargeHelpActivity.Companion.start(host);
        JSONObject help = open(RechargeHelpActivity.class, R.id.rvInsureList, opened);
        assertEquals("LEGO_SK_RECHARGE_HELP_CENTER", help.getString("pageKey"));
    }

    @Test
    public void goBackHomeFromACardClosesThePage() throws Exception {
        Activity[] opened = new Activity[1];
        RechargeResultActivity.Companion.startRechargeResult(host, "NO-2");
        open(RechargeResultActivity.class, R.id.recyclerView, opened);
        Fragment page = ((FragmentActivity) opened[0]).getSupportFragmentManager().findFragmentById(R.id.framelayoutContainer);
        Field field = page.getClass().getDeclaredField("lego");
        field.setAccessible(true);
        LegoModule card = (LegoModule) ((Lego) field.get(page)).getCardManager().findModuleById("entries");

        card.sendEvent("somethingElse");
        assertFalse(opened[0].isFinishing());
        card.sendEvent("goBackHome");
        assertTrue(opened[0].isFinishing());
    }
}
