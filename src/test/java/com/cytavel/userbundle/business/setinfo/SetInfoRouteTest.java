package com.cytavel.userbundle.business.setinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.networking.http.core.HttpClient;
import com.cytavel.networking.http.core.NetworkConfig;
import com.cytavel.router.Router;
import com.cytavel.startup.StartupTasks;
import com.cytavel.ui.app.dialog.IDialogContentProvider;
import com.cytavel.ui.app.dialog.ProviderDialog;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.changenickname.ChangeNickNameActivity;
import com.cytavel.userbundle.business.securitypsw.set.SetUserSecurityPSWActivity;

import java.net.InetAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * personCenter/myInfo opens the personal-info screen with the profile from a local gateway; an
 * account without a security password is invited to set one, and a changed nickname is saved and
 * shown.
 */
@RunWith(RobolectricTestRunner.class)
public class SetInfoRouteTest {

    private MockWebServer server;
    private final Map<String, JSONObject> requests = new ConcurrentHashMap<>();

    @Before
    public void setUp() throws Exception {
        StartupTasks.await();
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    JSONObject body = new JSONObject(request.getBody().readUtf8());
                    String action = body.optString("action");
                    requests.put(action, body);
                    if ("user.account.basicInfo".equals(action)) {
                        return new MockResponse().setBody("{\"code\":0,\"data\":{\"nickName\":\"小明\",\"sex\":1,"
                                + "\"accountStatus\":0,\"certStatus\":1,\"realName\":\"张三\",\"createDate\":1500000000000}}");
                    }
                    if ("user.security.checkStatus".equals(action)) {
                        return new MockResponse().setBody("{\"code\":0,\"data\":false}");
                    }
                    return new MockResponse().setBody("{\"code\":0,\"data\":null}");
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
        AccountManager.getInstance().getAccountInfo().setToken("token-i");
        AccountManager.getInstance().getAccountDao().setUserInfo("{\"userNewId\":\"1001\"}");
    }

    @After
    public void tearDown() throws Exception {
        AccountManager.getInstance().getAccountInfo().setToken(null);
        AccountManager.getInstance().getAccountDao().clearLoginCache();
        server.shutdown();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    private SetInfoActivity openFromRoute() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Router.openPath(app, "/personCenter/myInfo");
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SetInfoActivity.class.getName(), intent.getComponent().getClassName());
        SetInfoActivity page = Robolectric.buildActivity(SetInfoActivity.class, intent).setup().get();
        TextView nickName = page.findViewById(R.id.setinfo_nickname);
        waitFor(() -> "小明".equals(nickName.getText().toString()));
        return page;
    }

    private static ProviderDialog guideDialog() {
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProviderDialog && dialog.isShowing()) {
                return (ProviderDialog) dialog;
            }
        }
        return null;
    }

    @Test
    public void routeShowsTheProfileAndInvitesToSetASecurityPassword() throws Exception {
        SetInfoActivity page = openFromRoute();
        assertEquals("小明", ((TextView) page.findViewById(R.id.setinfo_nickname)).getText().toString());
        assertEquals("已实名", ((TextView) page.findViewById(R.id.setinfo_autonym)).getText().toString());
        assertEquals(false, ((TextView) page.findViewById(R.id.head_time)).getText().toString().isEmpty());

        waitFor(() -> guideDialog() != null);
        ProviderDialog guide = guideDialog();
        assertNotNull(guide);
        ((android.view.View) guide.findViewByTag(IDialogContentProvider.TAG_BUTTON_2)).performClick();
        assertEquals(SetUserSecurityPSWActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aChangedNicknameIsSavedAndShown() throws Exception {
        SetInfoActivity page = openFromRoute();
        butterknife.internal.ClickGuard.reset();
        page.findViewById(R.id.setinfo_nickname_more).performClick();
        Intent editIntent = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(ChangeNickNameActivity.class.getName(), editIntent.getComponent().getClassName());

        ChangeNickNameActivity edit = Robolectric.buildActivity(ChangeNickNameActivity.class, editIntent).setup().get();
        ((EditText) edit.findViewById(R.id.nickname_input)).setText("新昵称");
        edit.findViewById(R.id.nickname_save).performClick();
        waitFor(edit::isFinishing);
        assertEquals("新昵称", requests.get("user.account.setNickName").getString("nickName"));

        shadowOf(page).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertEquals("新昵称", ((TextView) page.findViewById(R.id.setinfo_nickname)).getText().toString());
    }
}
