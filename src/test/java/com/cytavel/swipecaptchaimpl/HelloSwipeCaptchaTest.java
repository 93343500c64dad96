package com.cytavel.swipecaptchaimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;

import com.cytavel.networking.http.core.HttpClient;
import com.cytavel.networking.http.core.NetworkConfig;
import com.cytavel.startup.StartupTasks;
import com.cytavel.swipecaptcha.view.SwipeCaptchaView;
import com.cytavel.swipecaptchaimpl.listener.OnSwipeCaptchaListener;
import com.cytavel.userbundle.R;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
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
 * The swipe captcha as the login screens run it: the puzzle comes from the risk service, the piece
 * is dragged, and the left edge where it was let go (background pixels) is what the check sends.
 */
@RunWith(RobolectricTestRunner.class)
public class HelloSwipeCaptchaTest {

    private MockWebServer server;
    private final List<JSONObject> validations = new ArrayList<>();
    private String result;
    private String slicePath = "/slice.png";

    @Before
    public void setUp() throws Exception {
        StartupTasks.await();
        final byte[] bg = png(300, 150);
        final byte[] slice = png(50, 50);
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    if (request.getPath().endsWith("/bg.png")) {
                        return new MockResponse().setBody(new Buffer().write(bg));
                    }
                    if (request.getPath().endsWith("/slice.png")) {
                        return new MockResponse().setBody(new Buffer().write(slice));
                    }
                    JSONObject body = new JSONObject(request.getBody().readUtf8());
                    if ("risk.captcha.get".equals(body.optString("action"))) {
                        return new MockResponse().setBody("{\"code\":0,\"data\":{\"bg\":\"" + server.url("/bg.png")
                                + "\",\"slice\":\"" + server.url(slicePath) + "\",\"offsetY\":40,\"challenge\":\"ch-1\"}}");
                    }
                    validations.add(body);
                    return new MockResponse().setBody("{\"code\":0,\"data\":{\"success\":1}}");
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(500);
                }
            }
        });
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

    private FragmentActivity showCaptcha() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new HelloSwipeCaptcha(activity, "hash-1").show("13800000000", new OnSwipeCaptchaListener() {
            @Override
            public void onSuccess() {
                result = "passed";
            }

            @Override
            public void onFail(int code, String msg) {
                result = "failed " + code;
            }
        });
        return activity;
    }

    @Test
    public void piecePutInPlaceSendsItsLeftEdgeAndPasses() throws Exception {
        FragmentActivity activity = showCaptcha();

        SwipeCaptchaView captchaView = null;
        for (int i = 0; i < 300 && captchaView == null; i++) {
            ShadowLooper.idleMainLooper();
            Dialog dialog = activity.getSupportFragmentManager().getFragments().isEmpty() ? null
                    : ((androidx.fragment.app.DialogFragment) activity.getSupportFragmentManager().getFragments().get(0)).getDialog();
            captchaView = dialog == null ? null : dialog.findViewById(R.id.swipeCaptchaView);
            Thread.sleep(10);
        }
        SeekBar bar = (SeekBar) captchaView.getChildAt(captchaView.getChildCount() - 1);
        // The bar spans the background minus the piece: 300 - 50 pixels.
        assertEquals(250, bar.getMax());
        bar.layout(0, 0, 260, 40);
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 20, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 130, 20, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 130, 20, 0));
        int left = bar.getProgress();
        assertTrue(left > 0);
        assertNull(result);

        for (int i = 0; i < 300 && result == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals("passed", result);
        JSONObject check = validations.get(0);
        assertEquals("risk.captcha.validate", check.getString("action"));
        assertEquals(String.valueOf(left), check.getString("track"));
        assertEquals("ch-1", check.getString("challenge"));
        assertEquals("13800000000", check.getString("userMobile"));
    }

    @Test
    public void pieceImageThatFailsToLoadEndsTheCaptchaAsALoadFailure() throws Exception {
        slicePath = "/gone.png";
        showCaptcha();

        for (int i = 0; i < 300 && result == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals("failed " + HelloSwipeCaptcha.CODE_LOAD_FAILED, result);
    }

    private static byte[] png(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
