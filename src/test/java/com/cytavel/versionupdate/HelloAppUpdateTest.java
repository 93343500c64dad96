package com.cytavel.versionupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.cytavel.versionupdate.entity.UpdateInfo;
import com.cytavel.versionupdate.init.InitDataHolder;
import com.cytavel.versionupdate.module.checker.ComposeDialogChecker;
import com.cytavel.versionupdate.module.prompter.BaseUpdatePrompter;
import com.cytavel.versionupdate.module.prompter.IPrompterShowCallback;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.net.InetAddress;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.Retrofit;
import com.cytavel.startup.StartupTasks;

/** The update check asks the server and prompts only for a version newer than the installed 1.4.7. */
@RunWith(RobolectricTestRunner.class)
public class HelloAppUpdateTest {

    private final MockWebServer server = new MockWebServer();
    private final AtomicReference<UpdateInfo> prompted = new AtomicReference<>();
    private final AtomicBoolean aborted = new AtomicBoolean();

    @Before
    public void setUp() throws Exception {
        StartupTasks.await();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        InitDataHolder.INSTANCE.getAppConfig().setRetrofit(new Retrofit.Builder().baseUrl(server.url("/")).build());
        BaseUpdatePrompter prompter = new BaseUpdatePrompter() {
            @Override
            public void showPromptActivity(Context context, UpdateInfo updateInfo) {
                prompted.set(updateInfo);
            }
        };
        prompter.setShowCallback(new IPrompterShowCallback() {
            @Override public void onShow() { }
            @Override public void onAbort() { aborted.set(true); }
            @Override public void onDisappear() { }
        });
        HelloAppUpdate.INSTANCE.setCustomUpdatePrompter(prompter).param("userId", "u1");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void check(String version) throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"appVersion\":\"" + version
                + "\",\"url\":\"http://127.0.0.1/a.apk\",\"needRemind\":1,\"size\":\"12.7\"}}"));
        HelloAppUpdate.INSTANCE.updateWithChecker(new ComposeDialogChecker());
        for (int i = 0; i < 100 && prompted.get() == null && !aborted.get(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void newerVersionIsPrompted() throws Exception {
        check("1.10.0");

        assertEquals("1.10.0", prompted.get().getAppVersion());
        assertEquals("12.7", prompted.get().getSize());
        RecordedRequest request = server.takeRequest();
        assertEquals("/" + HelloAppUpdate.CHECK_PATH, request.getPath());
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        assertEquals("1.4.7", body.getString("appVersion"));
        assertEquals("u1", body.getString("userId"));
    }

    private String failureFor(String body) throws Exception {
        AtomicReference<String> failure = new AtomicReference<>();
        HelloAppUpdate.INSTANCE.setOnUpdateFailureListener(error -> failure.set(error.getDetailMsg()));
        server.enqueue(new MockResponse().setBody(body));
        HelloAppUpdate.INSTANCE.updateWithChecker(new ComposeDialogChecker());
        for (int i = 0; i < 100 && failure.get() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        HelloAppUpdate.INSTANCE.setOnUpdateFailureListener(null);
        return failure.get();
    }

    @Test
    public void aServerErrorReportsTheServersMessage() throws Exception {
        assertEquals("版本服务忙", failureFor("{\"code\":500,\"msg\":\"版本服务忙\"}"));
    }

    @Test
    public void aRefusalWithoutMessageReportsAPlainFailure() throws Exception {
        assertEquals("检查更新失败", failureFor("{\"code\":503}"));
    }

    @Test
    public void sameOrOlderVersionIsNotPrompted() throws Exception {
        check("1.4.7");

        assertNull(prompted.get());
        assertTrue(aborted.get());
    }
}
