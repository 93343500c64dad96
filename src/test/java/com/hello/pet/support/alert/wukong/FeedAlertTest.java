package com.hello.pet.support.alert.wukong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.hello.pet.support.alert.AlertPreloader;
import com.hello.pet.support.servicemanager.IPetDataService;
import com.hello.pet.support.servicemanager.IPetRequestCallback;
import com.hello.pet.support.servicemanager.PetServiceManager;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The feed pop-up: its DSL card loads from its preload url, shows in a dialog and closes on the card's close url. */
@RunWith(RobolectricTestRunner.class)
public class FeedAlertTest {
    private static final String STYLE = "{\"type\":\"container\",\"children\":["
            + "{\"type\":\"text\",\"text\":[{\"content\":\"${title}\"}]},"
            + "{\"type\":\"text\",\"text\":[{\"content\":\"Close\"}],"
            + "\"action\":{\"click\":{\"url\":\"cube://popup.example/closepop\"}}}]}";

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void feedAlertShowsItsCardAndClosesOnTheCloseUrl() throws Exception {
        server.enqueue(new MockResponse().setBody(STYLE));
        AlertPreloader.getInstance().getPreloadUrls()
                .put(AlertPreloader.FEED_ALERT_FREEZE_DRIED, server.url("/feed_alert.json").toString());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HashMap<String, Object> data = new FeedAlert.FeedInfo().toMap();
        data.put("title", "Feed your pet");

        FeedAlert alert = new FeedAlert(activity, data, AlertPreloader.FEED_ALERT_FREEZE_DRIED);
        alert.show();
        Dialog dialog = null;
        for (int i = 0; i < 200 && (dialog == null || !dialog.isShowing()); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            dialog = ShadowDialog.getLatestDialog();
        }

        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        View content = dialog.getWindow().getDecorView();
        assertNotNull(findText(content, "Feed your pet"));
        findText(content, "Close").performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void confirmedReportNamesTheReportedCatHouse() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<Map<String, Object>> sent = new ArrayList<>();
        PetServiceManager.register(PetServiceManager.BLOCK_SERVICE_NAME, new IPetDataService() {
            @Override
            public void request(String key, Map<String, Object> params, IPetRequestCallback callback) {
                sent.add(params);
            }

            @Override
            public String getServiceName() {
                return PetServiceManager.BLOCK_SERVICE_NAME;
            }
        });
        try {
            HashMap<String, Object> data = new HashMap<>();
            data.put("catHouseId", "house-7");
            new PetUserJubaoAlert(activity, data, "user_feedback").onAction("user.jubao", null);
            findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认").performClick();

            assertEquals("house-7", sent.get(0).get("catHouseId"));
        } finally {
            ReflectionHelpers.<Map<?, ?>>getStaticField(PetServiceManager.class, "registry").clear();
        }
    }
}
