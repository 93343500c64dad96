package com.cytavel.vehicle.ui.publicreview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cytavel.networking.http.core.HiResponse;
import com.cytavel.networking.http.core.HttpClient;
import com.cytavel.networking.http.core.NetworkConfig;
import com.cytavel.vehicle.ui.publicreview.model.entity.ReviewInfoEntity;
import com.cytavel.vehicle.ui.publicreview.model.entity.ReviewParamEntity;

import java.net.InetAddress;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.BuildersKt;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Trip review question and answer through ReviewRepository, answered by a local server. */
@RunWith(RobolectricTestRunner.class)
public class ReviewRepositoryTest {
    private MockWebServer server;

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

    /** Runs the suspend call on a worker while the main looper delivers Retrofit's callback. */
    private static Object awaitOffMain(Function2<CoroutineScope, Continuation<? super Object>, Object> block)
            throws Exception {
        Object[] result = new Object[1];
        Thread worker = new Thread(() -> {
            try {
                result[0] = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, block);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        worker.start();
        for (int i = 0; i < 500 && worker.isAlive(); i++) {
            ShadowLooper.idleMainLooper();
            worker.join(20);
        }
        assertFalse("call did not finish", worker.isAlive());
        return result[0];
    }

    @Test
    @SuppressWarnings("unchecked")
    public void fetchPostsReviewActionAndReadsChoices() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"qid\":\"q1\",\"desc\":\"How was it?\","
                + "\"selectIndex\":-1,\"chooses\":[{\"index\":0,\"desc\":\"good\"},{\"index\":1,\"desc\":\"bad\"}]}}"));
        ReviewParamEntity param = new ReviewParamEntity();
        param.setBizType("platform");
        param.setOrderGuid("o-9");
        param.setPositionCode(2);

        HiResponse<ReviewInfoEntity> response = (HiResponse<ReviewInfoEntity>) awaitOffMain(
                (scope, cont) -> ReviewRepository.INSTANCE.fetchReviewInfo(param, null, cont));

        assertTrue(response.isSuccess());
        assertEquals("q1", response.getData().getQid());
        assertEquals("bad", response.getData().getChooses().get(1).getDesc());
        JSONObject body = new JSONObject(server.takeRequest().getBody().readUtf8());
        assertEquals("hitch.passenger.getReviewInfo", body.getString("action"));
        assertEquals("o-9", body.getString("orderGuid"));
        assertEquals(2, body.getInt("positionCode"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void submitSendsChoiceAndReportsServerRefusal() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":2000,\"msg\":\"closed\"}"));

        HiResponse<Object> response = (HiResponse<Object>) awaitOffMain(
                (scope, cont) -> ReviewRepository.INSTANCE.submitReview("platform", "o-9", 1, "q1", 1, "nps", 1, "",
                        null, null, null, null, null, cont));

        assertFalse(response.isSuccess());
        JSONObject body = new JSONObject(server.takeRequest().getBody().readUtf8());
        assertEquals("hitch.passenger.optReview", body.getString("action"));
        assertEquals(1, body.getInt("selectIndex"));
        assertEquals("q1", body.getString("qid"));
    }
}
