package com.cytavel.userbundle.remote.service.exceptiontips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.cytavel.bundlelibrary.util.dialog.DialogQueueManager;
import com.cytavel.networking.http.core.HttpClient;
import com.cytavel.networking.http.core.NetworkConfig;
import com.cytavel.user.service.services.exception.DialogCallback;
import com.cytavel.userbundle.R;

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

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** The disaster tips pop-up of the user module, asked from a local server. */
@RunWith(RobolectricTestRunner.class)
public class ExceptionTipsServiceTest {

    private MockWebServer server;
    private final List<Boolean> results = new ArrayList<>();
    private final DialogCallback callback = new DialogCallback() {
        @Override public void onConfirm() { }
        @Override public void onResult(boolean result) { results.add(result); }
    };

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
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

    private void awaitResults(int count) throws Exception {
        for (int i = 0; i < 300 && results.size() < count; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(count, results.size());
    }

    @Test
    public void tipsShowOnceForAOncePopUpAndNotAgain() throws Exception {
        String body = "{\"code\":0,\"data\":{\"guid\":\"g-once\",\"title\":\"暂停服务\",\"text\":\"部分地区暂停服务\","
                + "\"numberOfWindows\":1,\"ejectWindowsNolimit\":false}}";
        server.enqueue(new MockResponse().setBody(body));
        server.enqueue(new MockResponse().setBody(body));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ExceptionTipsService service = new ExceptionTipsService();

        service.checkServiceException(activity, "scan", callback);
        awaitResults(1);
        assertTrue(results.get(0));
        JSONObject request = new JSONObject(server.takeRequest().getBody().readUtf8());
        assertEquals("user.disasterWarning.info", request.getString("action"));
        assertEquals("scan", request.getString("disasterRecoveryScene"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("暂停服务", ((TextView) dialog.findViewById(R.id.title_text_view)).getText().toString());

        dialog.findViewById(R.id.eb_tv_positive).performClick();
        ShadowLooper.idleMainLooper();
        service.checkServiceException(activity, "scan", callback);
        awaitResults(2);
        assertEquals(false, results.get(1));
    }

    private static String tips(String title) {
        return "{\"code\":0,\"data\":{\"guid\":\"g-" + title + "\",\"title\":\"" + title + "\",\"text\":\"部分地区暂停服务\","
                + "\"ejectWindowsNolimit\":true}}";
    }

    @Test
    public void twoTipsQueuedBehindAnotherDialogAreEachClosedByTheirOwnButton() throws Exception {
        server.enqueue(new MockResponse().setBody(tips("暂停服务")));
        server.enqueue(new MockResponse().setBody(tips("恢复服务")));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog other = new Dialog(activity);
        DialogQueueManager.addDialog(activity, 5000, other);
        ExceptionTipsService service = new ExceptionTipsService();
        service.checkServiceException(activity, "scan", callback);
        awaitResults(1);
        service.checkServiceException(activity, "scan", callback);
        awaitResults(2);

        other.dismiss();
        DialogQueueManager.removeDialog(other);
        DialogQueueManager.Companion.showNext();
        Dialog first = ShadowDialog.getLatestDialog();
        assertEquals("暂停服务", ((TextView) first.findViewById(R.id.title_text_view)).getText().toString());
        first.findViewById(R.id.eb_tv_positive).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(first.isShowing());
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second.isShowing());
        assertEquals("恢复服务", ((TextView) second.findViewById(R.id.title_text_view)).getText().toString());
        second.findViewById(R.id.eb_tv_positive).performClick();
        ShadowLooper.idleMainLooper();
    }
}
