package com.cytavel.middle.securitycenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.middle.securitycenter.activity.AutoShareSettingActivity;
import com.cytavel.middle.securitycenter.activity.SCBeforeJourneyMainActivity;
import com.dalbelio.hybrid.HybridManager;
import com.dalbelio.hybrid.control.HybridControl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The security-centre home, opened from a page through the "safeCenter" bridge and filled from the gateway. */
@RunWith(RobolectricTestRunner.class)
public class SecurityCenterHomeTest {
    private SecurityCenterServer local;

    @Before
    public void setUp() throws Exception {
        local = new SecurityCenterServer();
    }

    @After
    public void tearDown() throws Exception {
        AccountManager.getInstance().getAccountInfo().setToken(null);
        local.close();
    }

    @Test
    public void bridgeOpensTheHomeWhichShowsTheSettingsAndOpensAutoShare() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(page);
        new HybridManager().init(page, () -> page, webView, "AppFunctions");
        HybridControl bridge = (HybridControl) shadowOf(webView).getJavascriptInterface("AppFunctions");
        bridge.callNative("{\"service\":\"safeCenter\",\"action\":\"openSafeCenter\",\"callbackId\":\"1\",\"data\":{\"userType\":1,\"productType\":44}}");
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(SCBeforeJourneyMainActivity.class.getName(), intent.getComponent().getClassName());

        local.answer("safe.center.main", "{\"code\":0,\"data\":{"
                + "\"passengerTips\":[{\"content\":\"行程中请系好安全带\"}],"
                + "\"ecsortSet\":{\"title\":\"安全设置\",\"setList\":["
                + "{\"type\":1,\"status\":1,\"title\":\"紧急联系人\"},{\"type\":2,\"status\":0,\"title\":\"自动分享\"}]}}}");
        SCBeforeJourneyMainActivity home = Robolectric.buildActivity(SCBeforeJourneyMainActivity.class, intent).setup().get();
        RecyclerView settings = home.findViewById(R.id.rv_setting);
        SecurityCenterServer.await(() -> settings.getAdapter().getItemCount() == 2);

        assertEquals(44, local.last("safe.center.main").getInt("productType"));
        assertEquals("行程中请系好安全带", ((TextView) home.findViewById(R.id.tvTip1)).getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.llTip2).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.layoutColumn).getVisibility());

        settings.measure(0, 0);
        settings.layout(0, 0, 1000, 1000);
        settings.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(AutoShareSettingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(44, next.getIntExtra(AutoShareSettingActivity.journeyTypeKey, 0));
    }

    @Test
    public void aFailedLoadShowsTheRetryAndARetryLoadsAgain() throws Exception {
        SCBeforeJourneyMainActivity home = Robolectric.buildActivity(SCBeforeJourneyMainActivity.class).setup().get();
        View retry = home.findViewById(R.id.layoutException);
        SecurityCenterServer.await(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.findViewById(R.id.layoutContent).getVisibility());

        local.answer("safe.center.main", "{\"code\":0,\"data\":{}}");
        retry.performClick();
        SecurityCenterServer.await(() -> retry.getVisibility() == View.GONE);
        assertEquals(2, local.requests.size());
    }
}
