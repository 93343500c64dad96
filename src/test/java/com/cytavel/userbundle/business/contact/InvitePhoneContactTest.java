package com.cytavel.userbundle.business.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.networking.http.core.HttpClient;
import com.cytavel.networking.http.core.NetworkConfig;
import com.cytavel.startup.StartupTasks;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.contact.model.entity.ContactInfo;
import com.dalbelio.hybrid.HybridManager;
import com.dalbelio.hybrid.control.HybridControl;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The page bridge's Business.goAppPage "friendListPage" opens the invitation list: the phone's
 * contacts by first letter, flagged by the local gateway; inviting one asks for the text message.
 */
@RunWith(RobolectricTestRunner.class)
public class InvitePhoneContactTest {

    /** The phone's contacts as the contacts provider lists their numbers. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        static boolean none;
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER});
            if (none) {
                return cursor;
            }
            cursor.addRow(new Object[]{"张三", "138 0013 8000"});
            cursor.addRow(new Object[]{"Alice", "+8613900139000"});
            cursor.addRow(new Object[]{"李四", "137-0013-7000"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private MockWebServer server;
    private volatile boolean lookupFails;
    private final List<JSONObject> requests = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        StartupTasks.await();
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    JSONObject body = new JSONObject(request.getBody().readUtf8());
                    requests.add(body);
                    if ("user.invite.getUnregistryPerson".equals(body.optString("action")) && lookupFails) {
                        return new MockResponse().setResponseCode(500);
                    }
                    if ("user.invite.getUnregistryPerson".equals(body.optString("action"))) {
                        JSONArray list = new JSONArray();
                        JSONArray phones = body.getJSONArray("phones");
                        for (int i = 0; i < phones.length(); i++) {
                            String phone = phones.getJSONObject(i).getString("mobilePhone");
                            list.put(new JSONObject().put("mobilePhone", phone).put("flag", phone.startsWith("137") ? 2 : 1));
                        }
                        return new MockResponse().setBody("{\"code\":0,\"data\":{\"inviterList\":" + list + "}}");
                    }
                    return new MockResponse().setBody("{\"code\":0,\"data\":\"ok\"}");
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
        AccountManager.getInstance().getAccountDao().setUserInfo("{\"guid\":\"g-7\"}");
    }

    @After
    public void tearDown() throws Exception {
        Contacts.none = false;
        AccountManager.getInstance().getAccountInfo().setToken(null);
        AccountManager.getInstance().getAccountDao().clearLoginCache();
        server.shutdown();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    private JSONObject request(String action) {
        for (JSONObject body : requests) {
            if (action.equals(body.optString("action"))) {
                return body;
            }
        }
        return null;
    }

    private static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    @Test
    public void bridgeOpensTheContactsByLetterAndInvitingSendsTheTextMessageRequest() throws Exception {
        Activity web = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(web);
        new HybridManager().init(web, () -> web, webView, "AppFunctions");
        HybridControl bridge = (HybridControl) shadowOf(webView).getJavascriptInterface("AppFunctions");
        bridge.callNative("{\"service\":\"Business\",\"action\":\"goAppPage\",\"callbackId\":\"1\",\"data\":"
                + "{\"jump\":\"friendListPage\",\"source\":\"h5\",\"sharePro\":{\"title\":\"一起骑行\"}}}");
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(web).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals("h5", intent.getStringExtra("source"));

        InvitePhoneContactActivity page = Robolectric.buildActivity(InvitePhoneContactActivity.class, intent).setup().get();
        ListView list = page.findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter() != null && rows(list).getCount() > 1);
        JSONArray asked = request("user.invite.getUnregistryPerson").getJSONArray("phones");
        assertEquals(3, asked.length());
        assertEquals("13900139000", asked.getJSONObject(0).getString("mobilePhone"));

        // A (Alice), L (李四, already a user), Z (张三), each under its letter.
        assertEquals(6, rows(list).getCount());
        assertEquals("A", ((ContactInfo) rows(list).getItem(0)).getUserName());
        assertEquals("李四", ((ContactInfo) rows(list).getItem(3)).getUserName());
        View registered = rows(list).getView(3, null, list);
        assertEquals("已注册", ((TextView) registered.findViewById(R.id.tv_invite)).getText().toString());
        assertTrue(!registered.findViewById(R.id.tv_invite).isEnabled());

        View zhang = rows(list).getView(5, null, list);
        butterknife.internal.ClickGuard.reset();
        zhang.findViewById(R.id.tv_invite).performClick();
        waitFor(() -> request("user.invite.sendSmsForInvite") != null);
        assertEquals("13800138000", request("user.invite.sendSmsForInvite").getString("phone"));
    }

    private static String latestToastText() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        String text = ShadowToast.getTextOfLatestToast();
        return text != null ? text : findText(toast.getView());
    }

    private static String findText(View view) {
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().length() > 0) {
            return ((android.widget.TextView) view).getText().toString();
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                String text = findText(((android.view.ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    private int count(String action) {
        int n = 0;
        for (JSONObject body : requests) {
            if (action.equals(body.optString("action"))) {
                n++;
            }
        }
        return n;
    }

    private InvitePhoneContactActivity open(int perQuestion, int questions) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InvitePhoneContactActivity.class)
                .putExtra("userInviteMaxQueryPhones", perQuestion).putExtra("maxRepeatQueryNums", questions);
        return Robolectric.buildActivity(InvitePhoneContactActivity.class, intent).setup().get();
    }

    @Test
    public void aPageAsksNoMoreThanItsQuestionsOfAtMostTheGivenNumbers() throws Exception {
        InvitePhoneContactActivity page = open(1, 2);
        ListView list = page.findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter() != null && rows(list).getCount() == 4);
        assertEquals(4, rows(list).getCount());
        assertEquals(2, count("user.invite.getUnregistryPerson"));
        for (JSONObject body : requests) {
            if ("user.invite.getUnregistryPerson".equals(body.optString("action"))) {
                assertEquals(1, body.getJSONArray("phones").length());
            }
        }
        assertEquals("Alice", ((ContactInfo) rows(list).getItem(1)).getUserName());
        assertEquals("李四", ((ContactInfo) rows(list).getItem(3)).getUserName());
    }

    @Test
    public void aFailedLookupSaysSoAndNoContactsShowTheEmptyPage() throws Exception {
        lookupFails = true;
        open(40, 3);
        waitFor(() -> latestToastText() != null);
        assertEquals("通讯录加载失败，请稍后重试", latestToastText());

        Contacts.none = true;
        InvitePhoneContactActivity empty = open(40, 3);
        waitFor(() -> empty.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.ll_empty).getVisibility());
        assertEquals("通讯录里暂时没有可邀请的好友",
                ((TextView) empty.findViewById(R.id.tv_invite_friend_empty_tips)).getText().toString());
        assertEquals(1, count("user.invite.getUnregistryPerson"));
    }
}
