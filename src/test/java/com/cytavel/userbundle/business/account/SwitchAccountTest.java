package com.cytavel.userbundle.business.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.networking.http.core.HttpClient;
import com.cytavel.networking.http.core.NetworkConfig;
import com.cytavel.startup.StartupTasks;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.account.switchaccount.ManageAccountActivity;
import com.cytavel.userbundle.business.account.switchaccount.SwitchAccountActivity;
import com.cytavel.userbundle.business.account.switchaccount.model.UserDetailInfo;
import com.cytavel.userbundle.business.account.switchaccount.storage.AccountStore;
import com.cytavel.userbundle.business.login.LoginActivity;
import com.cytavel.userbundle.business.login.model.entity.LoginInfo;
import com.cytavel.userbundle.business.menu.model.entity.MineInfo;

import java.net.InetAddress;
import java.util.List;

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
import org.robolectric.shadows.ShadowLooper;

/**
 * The accounts saved on this device: switching to one checks its token with a local gateway,
 * managing them deletes one from the list.
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchAccountTest {

    private MockWebServer server;
    private volatile boolean tokenValid;

    @Before
    public void setUp() throws Exception {
        StartupTasks.await();
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    JSONObject body = new JSONObject(request.getBody().readUtf8());
                    if ("user.auth.appCheckToken".equals(body.optString("action"))) {
                        return new MockResponse().setBody("{\"code\":0,\"data\":{\"checkTokenResult\":" + tokenValid + "}}");
                    }
                    return new MockResponse().setBody("{\"code\":0,\"data\":{}}");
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

        Application app = RuntimeEnvironment.getApplication();
        AccountStore.INSTANCE.addAccount(app, login("b", "token-b"), mine("李四"));
        AccountStore.INSTANCE.addAccount(app, login("a", "token-a"), mine("张三"));
        AccountManager.getInstance().getAccountDao().setUserInfo("{\"guid\":\"a\"}");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static LoginInfo login(String guid, String token) {
        LoginInfo info = new LoginInfo();
        info.setGuid(guid);
        info.setToken(token);
        return info;
    }

    private static MineInfo mine(String name) {
        MineInfo info = new MineInfo();
        info.setNickName(name);
        return info;
    }

    private static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private SwitchAccountActivity tapOtherAccount() throws Exception {
        SwitchAccountActivity page = Robolectric.buildActivity(SwitchAccountActivity.class).setup().get();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.layout_current).getVisibility());
        row(list, 1).performClick();
        return page;
    }

    @Test
    public void aValidTokenSignsTheSavedAccountIn() throws Exception {
        tokenValid = true;
        tapOtherAccount();
        for (int i = 0; i < 150 && !"token-b".equals(AccountManager.getInstance().getAccountInfo().getToken()); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("token-b", AccountManager.getInstance().getAccountInfo().getToken());
    }

    @Test
    public void anExpiredTokenDropsTheAccountAndOpensLogin() throws Exception {
        tokenValid = false;
        SwitchAccountActivity page = tapOtherAccount();
        Intent next = null;
        for (int i = 0; i < 150 && next == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        List<UserDetailInfo> left = AccountStore.INSTANCE.getAccountList(page).getLoginInfoList();
        assertEquals(1, left.size());
        assertEquals("a", left.get(0).getLoginInfo().getGuid());
    }

    @Test
    public void managingDeletesAnAccountButNotTheCurrentOne() {
        ManageAccountActivity page = Robolectric.buildActivity(ManageAccountActivity.class).setup().get();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.text_delete).getVisibility());
        row(list, 1).findViewById(R.id.text_delete).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("a", AccountStore.INSTANCE.getAccountList(page).getLoginInfoList().get(0).getLoginInfo().getGuid());
        assertEquals(1, AccountStore.INSTANCE.getAccountList(page).getLoginInfoList().size());
    }
}
