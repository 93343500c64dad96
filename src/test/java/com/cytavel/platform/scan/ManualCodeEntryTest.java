package com.cytavel.platform.scan;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.cytavel.networking.http.core.HttpClient;
import com.cytavel.networking.http.core.NetworkConfig;
import com.cytavel.platform.scan.internal.manual.KtOpenLockManualActivity;
import com.cytavel.platform.scan.kernal.factory.BikeTypeFactory;
import com.cytavel.platform.scan.kernal.factory.ScanCacheEntry;
import com.cytavel.platform.scan.kernal.result.ManualScanView;
import com.cytavel.platform.scan.kernal.result.ScanView;
import com.cytavel.platform.scan.kernal.result2.ResultService;

import java.net.InetAddress;
import java.util.ArrayList;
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

/**
 * A vehicle number typed on the manual entry screen is checked with the platform gateway
 * (user.ride.bikeInfo) and handed to the service of the business that opened the scanner.
 */
@RunWith(RobolectricTestRunner.class)
public class ManualCodeEntryTest {

    private MockWebServer server;
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        NetworkConfig config = new NetworkConfig();
        config.setBaseUrl(server.url("/api").toString());
        config.setCryptoEnabled(false);
        HttpClient.INSTANCE.init(RuntimeEnvironment.getApplication(), config);
        BikeTypeFactory.putEntry(new ScanCacheEntry("scan.test", new ResultService() {
            @Override
            public void onManualResult(boolean isBike, String bikeNo, int bikeType, ManualScanView view,
                                       boolean isMissBike, boolean hasRegistry) {
                results.add(bikeNo + " type " + bikeType + " missing " + isMissBike);
            }

            @Override
            public void onTaskResult(boolean isBike, String bikeNo, String type, ScanView view, boolean hasRegistry) {
            }
        }, new String[0], 2));
    }

    @After
    public void tearDown() throws Exception {
        BikeTypeFactory.release("scan.test");
        server.shutdown();
    }

    @Test
    public void checkedNumberReachesTheBusinessService() throws Exception {
        server.enqueue(new MockResponse().setBody(
                "{\"code\":0,\"data\":{\"status\":true,\"bikeType\":2,\"missBike\":false}}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KtOpenLockManualActivity.class)
                .putExtra("scan_id_k", "scan.test")
                .putExtra("isInstantResult", true);
        KtOpenLockManualActivity activity =
                Robolectric.buildActivity(KtOpenLockManualActivity.class, intent).setup().get();

        ((EditText) activity.findViewById(R.id.et_scan_input_no)).setText("6100012345");
        long end = System.currentTimeMillis() + 10_000;
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }

        assertEquals(List.of("6100012345 type 2 missing false"), results);
        JSONObject body = new JSONObject(server.takeRequest().getBody().readUtf8());
        assertEquals("user.ride.bikeInfo", body.getString("action"));
        assertEquals("6100012345", body.getString("bikeNo"));
    }
}
