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
import com.cytavel.networking.LocalGateway;
import com.cytavel.startup.StartupTasks;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.contact.model.entity.ContactInfo;
import com.dalbelio.hybrid.HybridManager;
import com.dalbelio.hybrid.control.HybridControl;


import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;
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

    private volatile boolean lookupFails;
    /** Lookups after this many get no answer (the socket stays open until the gateway shuts down). */
    private volatile int lookupsAnswered = Integer.MAX_VALUE;
    private final LocalGateway gateway = new LocalGateway("{\"code\":0,\"data\":\"ok\"}") {
        @Override
        protected MockResponse answer(JSONObject body) throws Exception {
            if (!"user.invite.getUnregistryPerson".equals(body.optString("action"))) {
                return super.answer(body);
            }
            if (lookupFails) {
                return new MockResponse().setResponseCode(500);
            }
            if (count("user.invite.getUnregistryPerson") > lookupsAnswered) {
                return new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE);
            }
            JSONArray list = new JSONArray();
            JSONArray phones = body.getJSONArray("phones");
            for (int i = 0; i < phones.length(); i++) {
                String phone = phones.getJSONObject(i).getString("mobilePhone");
                list.put(new JSONObject().put("mobilePhone", phone).put("flag", phone.startsWith("137") ? 2 : 1));
            }
            return new MockResponse().setBody("{\"code\":0,\"data\":{\"inviterList\":" + list + "}}");
        }
    };

    @Before
    public void setUp() throws Exception {
        StartupTasks.await();
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        gateway.start();
        AccountManager.getInstance().getAccountInfo().setToken("token-i");
        AccountManager.getInstance().getAccountDao().setUserInfo("{\"guid\":\"g-7\"}");
    }

    @After
    public void tearDown() throws Exception {
        Contacts.none = false;
        AccountManager.getInstance().getAccountInfo().setToken(null);
        AccountManager.getInstance().getAccountDao().clearLoginCache();
        gateway.shutdown();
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
        LocalGateway.waitFor(() -> list.getAdapter() != null && rows(list).getCount() > 1);
        JSONArray asked = gateway.first("user.invite.getUnregistryPerson").getJSONArray("phones");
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
        LocalGateway.waitFor(() -> gateway.first("user.invite.sendSmsForInvite") != null);
        assertEquals("13800138000", gateway.first("user.invite.sendSmsForInvite").getString("phone"));
    }

    private InvitePhoneContactActivity open(int perQuestion, int questions) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InvitePhoneContactActivity.class)
                .putExtra("userInviteMaxQueryPhones", perQuestion).putExtra("maxRepeatQueryNums", questions);
        return Robolectric.buildActivity(InvitePhoneContactActivity.class, intent).setup().get();
    }

    @Test
    public void aPageAsksNoMoreThanItsQuestionsOfAtMostTheGivenNumbers() throws Exception {
        lookupsAnswered = 2;
        InvitePhoneContactActivity page = open(1, 2);
        ListView list = page.findViewById(R.id.list_view);
        LocalGateway.waitFor(() -> list.getAdapter() != null && rows(list).getCount() == 4);
        // Two questions of one number each, then the page shows (张三 waits for the next page, which the
        // list asks for at once: its question gets no answer, so the count is the first page's).
        assertEquals(4, rows(list).getCount());
        for (JSONObject body : gateway.requests) {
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
        LocalGateway.waitFor(() -> LocalGateway.toastText() != null);
        assertEquals("通讯录加载失败，请稍后重试", LocalGateway.toastText());

        Contacts.none = true;
        InvitePhoneContactActivity empty = open(40, 3);
        LocalGateway.waitFor(() -> empty.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.ll_empty).getVisibility());
        assertEquals("通讯录里暂时没有可邀请的好友",
                ((TextView) empty.findViewById(R.id.tv_invite_friend_empty_tips)).getText().toString());
        assertEquals(1, gateway.count("user.invite.getUnregistryPerson"));
    }
}
