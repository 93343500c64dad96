package com.cytavel.middle.securitycenter;

import static org.junit.Assert.assertTrue;

import com.blankj.utilcode.util.Utils;
import com.cytavel.gateway.GatewayRouter;
import com.cytavel.networking.http.core.HttpClient;
import com.cytavel.networking.http.core.NetworkConfig;
import com.cytavel.startup.StartupTasks;

import java.net.InetAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A local server for the security centre's gateway calls, set by the network config and the router's base url. */
final class SecurityCenterServer {
    final MockWebServer server = new MockWebServer();
    /** Each request's body, in the order they arrived. */
    final List<JSONObject> requests = new CopyOnWriteArrayList<>();
    private final Map<String, String> answers = new ConcurrentHashMap<>();

    SecurityCenterServer() throws Exception {
        StartupTasks.await();
        // what utilcode's manifest provider does at start (Robolectric starts providers only on first use): its
        // lifecycle class must load on the main thread before a worker (the map's re-geocode) reaches it
        Utils.init(RuntimeEnvironment.getApplication());
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    JSONObject body = new JSONObject(request.getBody().readUtf8());
                    requests.add(body);
                    String answer = answers.get(body.optString("action"));
                    return new MockResponse().setBody(answer != null ? answer : "{\"code\":500,\"msg\":\"busy\"}");
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(400);
                }
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        NetworkConfig config = new NetworkConfig();
        config.setBaseUrl(server.url("/api").toString());
        config.setCryptoEnabled(false);
        HttpClient.INSTANCE.init(RuntimeEnvironment.getApplication(), config);
        GatewayRouter.getInstance().setBaseUrl(server.url("/").toString());
    }

    /** The gateway's answer to every request of that action (others answer code 500). */
    void answer(String action, String json) {
        answers.put(action, json);
    }

    /** The last request of that action, or null. */
    JSONObject last(String action) {
        JSONObject found = null;
        for (JSONObject body : requests) {
            if (action.equals(body.optString("action"))) {
                found = body;
            }
        }
        return found;
    }

    void close() throws Exception {
        GatewayRouter.getInstance().setBaseUrl(null);
        server.shutdown();
    }

    /** Runs the main looper until the condition holds (the replies arrive on other threads). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        assertTrue("timed out", condition.getAsBoolean());
    }
}
