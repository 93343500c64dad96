package com.rentatix.sinan.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltalor.hzk.R;
import com.cytavel.gateway.GatewayRouter2;
import com.cytavel.gateway.enviroment.BizTypeEnum;
import com.cytavel.networking.http.core.HttpClient;
import com.cytavel.networking.http.core.NetworkConfig;
import com.rentatix.sinan.view.pointsurvey.SNPointSurveyView;
import io.reactivex.plugins.RxJavaPlugins;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import com.cytavel.startup.StartupTasks;

/** The survey engine: anti-fatigue check and template answered by a local MockWebServer, view built. */
@RunWith(RobolectricTestRunner.class)
public class SinanEngineTest {

    private MockWebServer server;
    private volatile String checkAnswer;
    private final TemplateResult result = new TemplateResult();

    @Before
    public void setUp() throws Exception {
        StartupTasks.await();
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/tpl/")) {
                    return new MockResponse().setBody("{\"templateKey\":\"point_survey_template\",\"title\":\"骑行体验\","
                            + "\"content\":\"打个分吧\",\"score\":5,\"surveyGuid\":\"s1\"}");
                }
                return new MockResponse().setBody(checkAnswer);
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
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void load(String eventKey) throws InterruptedException {
        result.view = null;
        result.error = null;
        SinanEngine.getInstance().checkAndLoadTemplate(RuntimeEnvironment.getApplication(), "bike", eventKey, result);
        for (int i = 0; i < 100 && result.view == null && result.error == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void allowedSurveyIsFetchedAndItsViewBuilt() throws Exception {
        checkAnswer = "{\"code\":0,\"data\":{\"isUpinfo\":true,\"quesId\":\"q1\"}}";
        load("ride_end");

        assertNull(result.error);
        SNPointSurveyView view = (SNPointSurveyView) result.view;
        assertEquals("骑行体验", ((TextView) view.findViewById(R.id.SNTitleTV)).getText().toString());
        // five scores with a space between each pair
        assertEquals(9, ((LinearLayout) view.findViewById(R.id.SNScoreLayout)).getChildCount());
        assertTrue(server.takeRequest().getBody().readUtf8().contains("user.anti.fatigue.info"));
        assertEquals("/tpl/ride_end/q1.json", server.takeRequest().getPath());
    }

    @Test
    public void declinedSurveyIsRememberedForItsEventKey() throws Exception {
        checkAnswer = "{\"code\":0,\"data\":{\"isUpinfo\":false,\"quesId\":\"q1\"}}";
        load("ride_end");
        assertEquals(-2, result.error.getCode());

        load("ride_end");
        assertEquals(-2, result.error.getCode());
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void aSubmitThatFailsRaisesNoUnhandledError() throws Exception {
        List<Throwable> errors = new CopyOnWriteArrayList<>();
        RxJavaPlugins.setErrorHandler(errors::add);
        try {
            server.shutdown();
            HashMap<String, String> answer = new HashMap<>();
            answer.put("score", "4");
            SinanEngine.getInstance().submitSurvey(answer);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(errors.toString(), errors.isEmpty());
        } finally {
            RxJavaPlugins.setErrorHandler(null);
        }
    }

    private static class TemplateResult extends BaseCallback {
        volatile TemplateView view;
        volatile ErrorInfo error;

        @Override
        public void onError(ErrorInfo errorInfo) {
            error = errorInfo;
        }

        @Override
        public void onView(TemplateView templateView) {
            view = templateView;
        }
    }
}
