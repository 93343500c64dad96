package com.rentatix.sinan.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cytavel.gateway.GatewayRouter2;
import com.cytavel.gateway.enviroment.BizTypeEnum;
import com.cytavel.networking.http.core.HttpClient;
import com.cytavel.networking.http.core.NetworkConfig;
import com.cytavel.platform.serviceloader.HLPlatformServiceLoader;
import com.cytavel.sparrow_annotation.SparrowService;
import com.cytavel.sparrow_gateway.SparrowChannel;
import com.rentatix.sinan.engine.EngineConfig;
import com.rentatix.sinan.engine.SinanEngine;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import com.cytavel.startup.StartupTasks;

/** The "compass" sparrow service: a page asks for a survey template through the gateway. */
@RunWith(RobolectricTestRunner.class)
public class CompassServiceTest {

    private static final String TEMPLATE = "{\"templateKey\":\"point_survey_template\",\"title\":\"t\",\"score\":5}";

    private MockWebServer server;
    private final BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        StartupTasks.await();
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/tpl/")) {
                    return new MockResponse().setBody(TEMPLATE);
                }
                return new MockResponse().setBody("{\"code\":0,\"data\":{\"isUpinfo\":false,\"quesId\":\"q1\"}}");
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        NetworkConfig config = new NetworkConfig();
        config.setBaseUrl(server.url("/api").toString());
        config.setCryptoEnabled(false);
        HttpClient.INSTANCE.init(RuntimeEnvironment.getApplication(), config);
        SinanEngine.initialize(EngineConfig.builder()
                .baseUrl(server.url("/tpl/").toString())
                .client(new OkHttpClient())
                .retrofit(GatewayRouter2.getInstance().getRetrofit(BizTypeEnum.PLATFORM.getBizType()))
                .urlOpener((context, url) -> { })
                .build());
        // the entry HLPlatformServiceInit makes for this service
        HLPlatformServiceLoader.put(SparrowService.class,
                "Lcom/cytavel/sparrow_annotation/SparrowService;@com/rentatix/sinan/service/CompassService",
                "{\"value\":\"compass\"}", CompassService.class);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private Object call(String method, Map<String, Object> params) throws Exception {
        assertTrue(SparrowChannel.call("compass", method, params, answers::add));
        for (int i = 0; i < 150; i++) {
            ShadowLooper.idleMainLooper();
            Object answer = answers.poll(20, TimeUnit.MILLISECONDS);
            if (answer != null) {
                return answer;
            }
        }
        throw new AssertionError("no answer to " + method);
    }

    @Test
    public void declinedSurveyAnswersEmptyUntilAntiTiredIsIgnored() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("business", "bike");
        params.put("eventKey", "ride_end");
        assertEquals("", call("load", params));

        SparrowChannel.call("compass", "setIgnoreAntiTired", params, answers::add);
        params.put("eventKey", "ride_start");
        assertEquals(TEMPLATE, call("load", params));
        assertEquals("/tpl/ride_start/q1.json", lastPath());
    }

    @Test
    public void showPutsTheGivenTemplateOnScreen() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("compassData", TEMPLATE);
        assertEquals(true, call("show", params));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private String lastPath() throws InterruptedException {
        String path = null;
        for (RecordedRequest r; (r = server.takeRequest(10, TimeUnit.MILLISECONDS)) != null; ) {
            path = r.getPath();
        }
        return path;
    }
}
