package com.hello.skrecharge.business.common.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.cytavel.networking.http.core.HttpClient;
import com.cytavel.networking.http.core.NetworkConfig;
import com.hello.skrecharge.business.common.net.ApiHosts;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A picked avatar: the SK gateway (the host setting) gives the OSS policy, and the picture is posted to its host. */
@RunWith(RobolectricTestRunner.class)
public class AvatarPickerTest {

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        NetworkConfig config = new NetworkConfig();
        config.setCryptoEnabled(false);
        HttpClient.INSTANCE.init(RuntimeEnvironment.getApplication(), config);
        ApiHosts.setBaseUrl(server.url("/api").toString());
        final String policy = "{\"code\":0,\"data\":{\"host\":\"" + server.url("/oss") + "\",\"key\":\"head/\","
                + "\"ossaccessKeyId\":\"ak\",\"policy\":\"p\",\"signature\":\"s\"}}";
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return request.getPath().startsWith("/oss") ? new MockResponse() : new MockResponse().setBody(policy);
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        ApiHosts.setBaseUrl(null);
        server.shutdown();
    }

    @Test
    public void pickedPictureIsUploadedWithThePolicy() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File picture = new File(activity.getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AtomicReference<String> url = new AtomicReference<>();

        AvatarPicker.INSTANCE.onImageResult(activity, new Intent().setData(Uri.fromFile(picture)), u -> {
            url.set(u);
            return Unit.INSTANCE;
        });
        for (int i = 0; i < 250 && url.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertTrue(url.get(), url.get().startsWith(server.url("/oss") + "/head/avatar"));
        JSONObject policyRequest = null;
        String upload = null;
        for (int i = server.getRequestCount(); i > 0; i--) {
            RecordedRequest request = server.takeRequest();
            String body = request.getBody().readUtf8();
            if (request.getPath().startsWith("/oss")) {
                upload = body;
            } else if (body.contains("oss.policy")) {
                policyRequest = new JSONObject(body);
            }
        }
        assertEquals("user-head", policyRequest.getString("scene"));
        assertTrue(upload.contains("name=\"OSSAccessKeyId\"") && upload.contains("name=\"key\""));
    }
}
