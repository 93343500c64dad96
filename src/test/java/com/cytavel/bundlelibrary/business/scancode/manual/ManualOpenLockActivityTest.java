package com.cytavel.bundlelibrary.business.scancode.manual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.caltalor.hzk.R;
import com.cytavel.bundlelibrary.business.scancode.view.SlideLockView;
import com.cytavel.dbbundle.account.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetAddress;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class ManualOpenLockActivityTest {

    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        AccountManager.getInstance().getAccountDao().setUserInfo("{\"token\":\"t1\"}");
    }

    @After
    public void tearDown() throws Exception {
        AccountManager.getInstance().getAccountDao().clearLoginCache();
        server.shutdown();
    }

    private ManualOpenLockActivity open(boolean receiverNo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ManualOpenLockActivity.class);
        intent.putExtra("apiUrl", server.url("/api").toString());
        intent.putExtra("isReceiverNo", receiverNo);
        return Robolectric.buildActivity(ManualOpenLockActivity.class, intent).setup().get();
    }

    private static void type(Activity activity, String bikeNo) {
        ViewGroup inputGroup = activity.findViewById(R.id.inputGroup);
        ((EditText) inputGroup.getChildAt(0)).setText(bikeNo);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static String reply(boolean status, int bikeType) {
        return "{\"code\":0,\"msg\":\"\",\"data\":{\"status\":" + status + ",\"bikeType\":" + bikeType + ",\"missBike\":false}}";
    }

    @Test
    public void checkedNumberShowsTheSliderAndSlidingHandsItBack() throws Exception {
        ManualOpenLockActivity activity = open(false);
        server.enqueue(new MockResponse().setBody(reply(true, 1)));

        type(activity, "8600123456");

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        String body = request.getBody().readUtf8();
        assertTrue(body, body.contains("\"action\":\"user.ride.bikeInfo\"") && body.contains("\"bikeNo\":\"8600123456\"")
                && body.contains("\"token\":\"t1\""));
        SlideLockView slider = activity.findViewById(R.id.slideLockView);
        waitFor(() -> slider.getVisibility() == View.VISIBLE);

        slider.setProgress(slider.getMax());
        slider.onStopTrackingTouch(slider);

        // No ride module here: the number goes back to the opener, which creates the order.
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("8600123456", result.getStringExtra("bikeNo"));
        assertNotNull(result.getSerializableExtra("createFinishResult"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unknownNumberShowsTheError() throws Exception {
        ManualOpenLockActivity activity = open(false);
        server.enqueue(new MockResponse().setBody(reply(false, 0)));

        type(activity, "8600123456");

        waitFor(() -> activity.findViewById(R.id.msgErrorBikeNoTV).getVisibility() == View.VISIBLE);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void receiverPageReturnsTheCheckedNumberAtOnce() throws Exception {
        ManualOpenLockActivity activity = open(true);
        server.enqueue(new MockResponse().setBody(reply(true, 2)));

        type(activity, "8600123456");

        waitFor(activity::isFinishing);
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("8600123456", result.getStringExtra("bikeNo"));
        assertTrue(result.getBooleanExtra("isElectricBike", false));
        assertFalse(result.getBooleanExtra("finish", true));
    }

    @Test
    public void withoutStoredUserNothingIsSent() throws Exception {
        AccountManager.getInstance().getAccountDao().clearLoginCache();
        ManualOpenLockActivity activity = open(false);

        type(activity, "8600123456");

        assertNull(server.takeRequest(500, TimeUnit.MILLISECONDS));
        ShadowLooper.idleMainLooper();
        assertFalse(activity.findViewById(R.id.slideLockView).getVisibility() == View.VISIBLE);
    }

    @Test
    public void expiredTokenLeavesTheNumberUnchecked() throws Exception {
        ManualOpenLockActivity activity = open(false);
        server.enqueue(new MockResponse().setBody("{\"code\":103,\"msg\":\"token expired\"}"));

        type(activity, "8600123456");

        assertNotNull(server.takeRequest(5, TimeUnit.SECONDS));
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(activity.findViewById(R.id.slideLockView).getVisibility() == View.VISIBLE);
        assertFalse(activity.findViewById(R.id.msgErrorBikeNoTV).getVisibility() == View.VISIBLE);
        assertFalse(activity.isFinishing());
    }
}
