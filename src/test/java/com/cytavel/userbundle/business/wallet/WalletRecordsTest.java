package com.cytavel.userbundle.business.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.library.lego.service.page.LegoActivityTest;
import com.cytavel.networking.LocalGateway;
import com.cytavel.startup.StartupTasks;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.ridecard.history.RideCardHistoryActivity;
import com.cytavel.userbundle.business.wallet.walletdetail.WalletDetailActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;


/** The wallet's record pages: the balance history and the ride card history, paged by a local gateway. */
@RunWith(RobolectricTestRunner.class)
public class WalletRecordsTest {

    private final LocalGateway gateway = new LocalGateway();
    private final Map<String, String> answers = gateway.answers;
    private final Map<String, JSONObject> received = gateway.received;

    @Before
    public void setUp() throws Exception {
        StartupTasks.await();
        gateway.start();
        AccountManager.getInstance().getAccountInfo().setToken("token-w");
    }

    @After
    public void tearDown() throws Exception {
        gateway.shutdown();
    }

    @Test
    public void balanceHistoryShowsThePagesOfPayments() throws Exception {
        answers.put("user.deposit.detail", "{\"code\":0,\"data\":{\"orderCount\":2,\"orderInfo\":["
                + "{\"typeName\":\"充值\",\"payTypeName\":\"支付宝\",\"money\":\"20.00\",\"updateTime\":1700000000000},"
                + "{\"typeName\":\"骑行消费\",\"payTypeName\":\"余额\",\"money\":\"1.50\",\"updateTime\":1700000100000,\"extText\":\"退款中\"}]}}");
        WalletDetailActivity activity = Robolectric.buildActivity(WalletDetailActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list_detail);

        List<String> shown = LegoActivityTest.waitForTexts(list, 8);
        assertTrue(shown.toString(), shown.contains("充值") && shown.contains("20.00元") && shown.contains("退款中"));
        assertEquals(0, received.get("user.deposit.detail").getInt("offset"));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_empty).getVisibility());
    }

    @Test
    public void anEmptyBalanceHistoryShowsTheEmptyView() throws Exception {
        answers.put("user.deposit.detail", "{\"code\":0,\"data\":{\"orderCount\":0}}");
        WalletDetailActivity activity = Robolectric.buildActivity(WalletDetailActivity.class).setup().get();
        View empty = activity.findViewById(R.id.tv_empty);

        LocalGateway.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void rideCardHistoryShowsTheMonthCardRecords() throws Exception {
        answers.put("user.monthcard.history", "{\"code\":0,\"data\":{\"records\":["
                + "{\"eventDesc\":\"购买月卡\",\"eventType\":3,\"addDays\":30,\"getTimeValue\":1700000000000,"
                + "\"expireDateStr\":\"2024-01-01\",\"rightDesc\":[\"每日免费骑行2小时\"]}]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RideCardHistoryActivity.class).putExtra("platform", 0);
        RideCardHistoryActivity activity = Robolectric.buildActivity(RideCardHistoryActivity.class, intent).setup().get();

        View list = activity.findViewById(R.id.detail_viewPager);
        List<String> shown = LegoActivityTest.waitForTexts(list, 5);
        assertTrue(shown.toString(), shown.contains("购买月卡") && shown.contains("+30天")
                && shown.contains("有效期至2024-01-01") && shown.contains("每日免费骑行2小时"));
        assertTrue(received.get("user.monthcard.history").getLong("referenceTime") > 0);
    }
}
