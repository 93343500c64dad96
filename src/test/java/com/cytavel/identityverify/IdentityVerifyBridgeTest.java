package com.cytavel.identityverify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.webkit.WebView;

import com.cytavel.identityverify.activity.IdentityVerifyActivity;
import com.cytavel.networking.http.core.HttpClient;
import com.cytavel.networking.http.core.NetworkConfig;
import com.cytavel.startup.StartupTasks;
import com.dalbelio.hybrid.HybridServiceManager;
import com.dalbelio.hybrid.entity.HyCallEntity;

import java.net.InetAddress;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The verification page's "identityVerify" bridge, as the page calls it inside IdentityVerifyActivity. */
@RunWith(RobolectricTestRunner.class)
public class IdentityVerifyBridgeTest {

    private MockWebServer server;
    private KeyPair keys;
    private final List<JSONObject> requests = new ArrayList<>();
    private final List<String> outcome = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StartupTasks.await();
        keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        String pubKey = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    requests.add(new JSONObject(request.getBody().readUtf8()));
                    return new MockResponse().setBody(new JSONObject().put("code", 0)
                            .put("data", new JSONObject().put("pubKey", pubKey).put("ktoken", "kt-1")).toString());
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

    private ActivityController<IdentityVerifyActivity> openPage() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        AuthSession.verify(from, "https://verify.example/page", "auth-7", "13800138000", new IdentityVerifyListener() {
            @Override public void onSuccess(String token) { outcome.add("ok:" + token); }
            @Override public void onFail(String token) { outcome.add("fail"); }
        });
        Intent page = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(IdentityVerifyActivity.class, page).setup();
    }

    private static void call(HybridServiceManager bridges, String action, String data) {
        HyCallEntity call = new HyCallEntity();
        call.setService("identityVerify");
        call.setAction(action);
        call.setData(data);
        call.setCallbackId("cb-" + action);
        bridges.handle(call);
    }

    /** The page's last answer: callBack's argument. */
    private static String answer(WebView webView) {
        String js = shadowOf(webView).getLastLoadedUrl();
        return js == null ? "" : js.substring("javascript:callBack(".length(), js.length() - 1);
    }

    @Test
    public void encryptTextAnswersTheTextEncryptedWithTheServersKey() throws Exception {
        IdentityVerifyActivity page = openPage().get();
        WebView webView = new WebView(page);
        HybridServiceManager bridges = new HybridServiceManager(page, null, webView);

        call(bridges, "encryptText", "{\"text\":\"110101199001011234\"}");
        for (int i = 0; i < 150 && !answer(webView).contains("cb-encryptText"); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        assertEquals("retrieve.public.key", requests.get(0).getString("action"));
        JSONObject data = new JSONObject(answer(webView)).getJSONObject("data");
        assertEquals("kt-1", data.getString("secureToken"));
        String cipherText = data.getString("encryptedText");
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        assertEquals("110101199001011234", new String(rsa.doFinal(Base64.decode(cipherText, Base64.DEFAULT))));
    }

    @Test
    public void deviceInfoCarriesTheSessionAndTheResultClosesThePage() throws Exception {
        ActivityController<IdentityVerifyActivity> controller = openPage();
        IdentityVerifyActivity page = controller.get();
        WebView webView = new WebView(page);
        HybridServiceManager bridges = new HybridServiceManager(page, null, webView);

        call(bridges, "getDeviceInfo", "{}");
        String info = answer(webView);
        assertTrue(info, info.contains("auth-7") && info.contains("13800138000"));

        call(bridges, "sendAuthResult", "{\"authResult\":\"success\",\"authToken\":\"temp-3\"}");
        assertTrue(page.isFinishing());
        controller.destroy();
        assertEquals(List.of("ok:temp-3"), outcome);
    }
}
