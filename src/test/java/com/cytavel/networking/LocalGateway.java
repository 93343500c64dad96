package com.cytavel.networking;

import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.dbbundle.tables.LoginInfo2;
import com.cytavel.networking.http.core.HttpClient;
import com.cytavel.networking.http.core.NetworkConfig;

import java.io.IOException;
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
import org.robolectric.shadows.ShadowToast;

/**
 * The app's gateway on a local server (127.0.0.1), set by the network config: each request is answered by its
 * "action" (an action with no answer gets the fallback: code 0 and empty data unless given; a test may override
 * answer), and the bodies are kept: the last of each action, and all in order.
 */
public class LocalGateway {
    public final Map<String, String> answers = new ConcurrentHashMap<>();
    public final Map<String, JSONObject> received = new ConcurrentHashMap<>();
    public final List<JSONObject> requests = new CopyOnWriteArrayList<>();
    private final MockWebServer server = new MockWebServer();
    private final String fallback;

    public LocalGateway() {
        this("{\"code\":0,\"data\":{}}");
    }

    public LocalGateway(String fallback) {
        this.fallback = fallback;
    }

    public void start() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    JSONObject body = new JSONObject(request.getBody().readUtf8());
                    received.put(body.optString("action"), body);
                    requests.add(body);
                    return answer(body);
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

    /** The answer to one request body: by its action, else the fallback. */
    protected MockResponse answer(JSONObject body) throws Exception {
        String answer = answers.get(body.optString("action"));
        return new MockResponse().setBody(answer != null ? answer : fallback);
    }

    /** The first body sent with this action, or null. */
    public JSONObject first(String action) {
        for (JSONObject body : requests) {
            if (action.equals(body.optString("action"))) {
                return body;
            }
        }
        return null;
    }

    /** How many requests had this action. */
    public int count(String action) {
        int n = 0;
        for (JSONObject body : requests) {
            n += action.equals(body.optString("action")) ? 1 : 0;
        }
        return n;
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    /** Signs a user in with a token and the phone number 13812345678. */
    public static void signIn() {
        LoginInfo2 login = new LoginInfo2();
        login.setToken("token");
        AccountManager.getInstance().getAccountDao().setLoginState(login);
        AccountManager.getInstance().getAccountDao().setMobile("13812345678");
    }

    /** Runs the main looper until the condition holds or four seconds pass (the answers come on other threads). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /** The last toast's text: the first text its own view shows, else the text it was made with; null if none. */
    public static String toastText() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        String shown = shownText(toast.getView());
        return shown != null ? shown : ShadowToast.getTextOfLatestToast();
    }

    private static String shownText(android.view.View view) {
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().length() > 0) {
            return ((android.widget.TextView) view).getText().toString();
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            String text = shownText(((android.view.ViewGroup) view).getChildAt(i));
            if (text != null) {
                return text;
            }
        }
        return null;
    }
}
