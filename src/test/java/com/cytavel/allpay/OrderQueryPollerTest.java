package com.cytavel.allpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.cytavel.allpay.base.common.OrderQueryPoller;
import com.cytavel.allpay.base.model.QueryOrderErrorTypes;
import com.cytavel.allpay.base.model.api.QueryOrderRequest;
import com.cytavel.allpay.init.InitManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import com.cytavel.startup.StartupTasks;

/** The payment-order poll of the pay library, answered by a local server set as the library's network. */
@RunWith(RobolectricTestRunner.class)
public class OrderQueryPollerTest {

    private MockWebServer server;
    private final List<String> results = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        StartupTasks.await();
        assertNotNull("the start task initialises the pay library", InitManager.getConfig());
        server = PayServer.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void poll(int maxRetry) throws InterruptedException {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        QueryOrderRequest request = new QueryOrderRequest();
        request.setGuid("g1");
        request.setBusinessType("bike");
        new OrderQueryPoller(new WeakReference<>(activity)).scheduleQuery("scene", null, 0L, maxRetry, 10L, request,
                () -> {
                    results.add("paid");
                    return Unit.INSTANCE;
                },
                (code, msg) -> {
                    results.add(code + " " + msg);
                    return Unit.INSTANCE;
                });
        PayServer.await(() -> !results.isEmpty());
    }

    @Test
    public void unpaidAnswerIsPolledAgainUntilPaid() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"payStatus\":0}}"));
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"payStatus\":1}}"));

        poll(2);

        assertEquals("paid", results.get(0));
        assertEquals(2, server.getRequestCount());
        JSONObject body = new JSONObject(server.takeRequest().getBody().readUtf8());
        assertEquals("com.alphapay.paymentOrder.singleQuery", body.getString("action"));
        assertEquals("g1", body.getString("guid"));
    }

    @Test
    public void unpaidAfterEveryRetryEndsInTimeout() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"payStatus\":0}}"));
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"payStatus\":0}}"));

        poll(1);

        QueryOrderErrorTypes timeout = QueryOrderErrorTypes.ORDER_QUERY_TIMEOUT;
        assertEquals(timeout.getErrorCode() + " " + timeout.getErrorMsg(), results.get(0));
        assertEquals(2, server.getRequestCount());
    }
}
