package com.cytavel.userbundle.business.versionupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.widget.TextView;

import com.caltalor.hzk.R;
import com.cytavel.versionupdate.init.InitDataHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.net.InetAddress;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import retrofit2.Retrofit;
import com.cytavel.startup.StartupTasks;

/** A forced check that finds a newer version opens the update screen with its notes. */
@RunWith(RobolectricTestRunner.class)
public class VersionUpdateActivityTest {

    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void newerVersionOpensTheUpdateScreen() throws Exception {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"appVersion\":\"9.0.0\",\"desc\":\"Faster rides\","
                + "\"url\":\"http://127.0.0.1/a.apk\",\"needRemind\":1,\"updateType\":2}}"));
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        StartupTasks.await();
        InitDataHolder.INSTANCE.getAppConfig().setRetrofit(new Retrofit.Builder().baseUrl(server.url("/")).build());

        VersionUpdateActivity.startForceCheck(app, false);
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            started = shadowOf(app).getNextStartedActivity();
        }

        assertNotNull(started);
        VersionUpdateActivity activity = Robolectric.buildActivity(VersionUpdateActivity.class, started).setup().get();
        assertEquals("Faster rides", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_close).getVisibility());
    }
}
