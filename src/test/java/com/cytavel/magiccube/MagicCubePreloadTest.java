package com.cytavel.magiccube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cytavel.magiccube.v2.PreloadFilter;
import com.cytavel.magiccube.v2.configs.MagicCube;
import com.cytavel.magiccube.v2.configs.MagicStarer;
import com.cytavel.magiccube.widget.MagicBoxLayout;

import java.net.InetAddress;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A style preloaded through MagicCube.preloadUrls is parsed ahead, so a card shows it without a second download. */
@RunWith(RobolectricTestRunner.class)
public class MagicCubePreloadTest {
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

    @Test
    public void preloadedStyleRendersWithoutSecondDownload() throws Exception {
        server.enqueue(new MockResponse().setBody(MagicBoxLayoutTest.STYLE));
        String url = server.url("/preload.json").toString();
        MagicCube.INSTANCE.doInit(new MagicStarer.Builder().build(RuntimeEnvironment.getApplication()));

        MagicCube.INSTANCE.preloadUrls(Collections.singletonList(url));
        for (int i = 0; i < 200 && !PreloadFilter.INSTANCE.isFiltered(url); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(PreloadFilter.INSTANCE.isFiltered(url));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MagicBoxLayout box = new MagicBoxLayout(activity);
        Map<String, Object> data = new HashMap<>();
        data.put("title", "Preloaded");
        data.put("count", 1);
        data.put("now", 10);
        assertTrue(MagicBoxLayoutTest.load(box, url, data)[1]);
        assertNotNull(MagicBoxLayoutTest.findText(box, "Preloaded"));
        assertEquals(1, server.getRequestCount());
    }
}
