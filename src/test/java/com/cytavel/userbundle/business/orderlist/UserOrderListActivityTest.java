package com.cytavel.userbundle.business.orderlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.networking.LocalGateway;
import com.cytavel.publicbundle.storage.SharedPrefsHelper;
import com.cytavel.startup.StartupTasks;
import com.cytavel.userbundle.R;
import com.google.android.material.tabs.TabLayout;

import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The user bundle's order list screen (started by its own start methods): the trip tabs with the
 * asked business selected, the invoice and history entries of the invoice config, the debt notice.
 */
@RunWith(RobolectricTestRunner.class)
public class UserOrderListActivityTest {

    private final LocalGateway gateway = new LocalGateway();
    private final Map<String, String> answers = gateway.answers;

    @Before
    public void setUp() throws Exception {
        StartupTasks.await();
        answers.put("user.invoice.config", "{\"code\":0,\"data\":{\"invoiceUrl\":\"https://m.app.example/invoice\",\"helpFlag\":true}}");
        answers.put("user.wallet.account", "{\"code\":0,\"data\":{\"accountBalance\":-12.5}}");
        gateway.start();
        AccountManager.getInstance().getAccountInfo().setToken("token-o");
    }

    @After
    public void tearDown() throws Exception {
        AccountManager.getInstance().getAccountInfo().setToken(null);
        gateway.shutdown();
    }

    private static void await(BooleanSupplier done) throws Exception {
        LocalGateway.waitFor(done);
        assertTrue(done.getAsBoolean());
    }

    private OrderListActivity start(int bizType) {
        // Started from a screen, as its start methods expect (they add no new-task flag).
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        OrderListActivity.startWithBizType(host, bizType);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(OrderListActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(OrderListActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheTripTabsTheEntriesAndTheDebt() throws Exception {
        answers.put("user.ride.tripTabs", "{\"code\":0,\"data\":[{\"name\":\"单车\",\"type\":2},{\"name\":\"打车\",\"type\":16}]}");
        OrderListActivity page = start(16);

        TabLayout tabs = page.findViewById(R.id.tabLayout);
        await(() -> tabs.getTabCount() == 2);
        assertEquals(1, tabs.getSelectedTabPosition());
        View notice = page.findViewById(R.id.userBalanceNoticeView);
        await(() -> notice.getVisibility() == View.VISIBLE
                && page.findViewById(R.id.tvInvoice).getVisibility() == View.VISIBLE);
        assertEquals("您的账户欠费12.5元，请及时处理",
                ((TextView) page.findViewById(R.id.order_un_pay_tip_text)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.tvHelp).getVisibility());

        // The history entry opens the ride-history service page by its route.
        page.findViewById(R.id.tvHelp).performClick();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(page).getNextStartedActivity();
        }
        assertTrue(next.getComponent().getClassName().endsWith("RideHistoryServiceActivity"));
    }

    @Test
    public void aFailedTabRequestShowsTheTabsOfTheLastVisit() throws Exception {
        answers.put("user.ride.tripTabs", "{\"code\":500,\"msg\":\"忙\"}");
        SharedPrefsHelper.getInstance(RuntimeEnvironment.getApplication(), "sp_last_tab")
                .putString("last_tab_items", "[{\"name\":\"单车\",\"type\":2}]");
        OrderListActivity page = start(-1);

        TabLayout tabs = page.findViewById(R.id.tabLayout);
        await(() -> tabs.getTabCount() == 1);
        assertEquals("单车", tabs.getTabAt(0).getText().toString());
    }
}
