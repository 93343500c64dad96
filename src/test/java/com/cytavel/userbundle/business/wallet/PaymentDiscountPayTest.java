package com.cytavel.userbundle.business.wallet;

import static com.cytavel.networking.LocalGateway.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.networking.LocalGateway;
import com.cytavel.startup.StartupTasks;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.wallet.discountpay.PaymentDiscountNewActivity;
import com.cytavel.userbundle.business.wallet.discountpay.model.entity.PaymentDiscount;
import com.cytavel.userbundle.business.wallet.discountpay.model.entity.RuleInfo;

import java.util.ArrayList;

import butterknife.internal.ClickGuard;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The discount top-up page: the offer's amounts with their bonus, paying the chosen one through the pay config. */
@RunWith(RobolectricTestRunner.class)
public class PaymentDiscountPayTest {

    private final LocalGateway gateway = new LocalGateway();

    @Before
    public void setUp() throws Exception {
        StartupTasks.await();
        gateway.start();
        AccountManager.getInstance().getAccountInfo().setToken("token-q");
    }

    @After
    public void tearDown() throws Exception {
        AccountManager.getInstance().getAccountInfo().setToken(null);
        gateway.shutdown();
    }

    private static RuleInfo rule(float money, float discount) {
        RuleInfo rule = new RuleInfo();
        rule.setMoney(money);
        rule.setDiscount(discount);
        return rule;
    }

    @Test
    public void theOfferShowsItsAmountsAndPaysTheChosenOne() throws Exception {
        gateway.answers.put("user.deposit.configInfo", "{\"code\":0,\"data\":{\"aliAction\":\"user.deposit.aliPreOrder\",\"wxAction\":\"user.deposit.wxPreOrder\"}}");
        PaymentDiscount discount = new PaymentDiscount();
        discount.setEnable(true);
        discount.setAccount(5.0);
        ArrayList<RuleInfo> rules = new ArrayList<>();
        rules.add(rule(50, 10));
        rules.add(rule(100, 20));
        discount.setRules(rules);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PaymentDiscountNewActivity.start(host, discount, true, "wallet_banner");
        Intent intent = shadowOf(host).getNextStartedActivity();
        PaymentDiscountNewActivity page = Robolectric.buildActivity(PaymentDiscountNewActivity.class, intent).setup().get();

        assertEquals("50元送5元", ((TextView) page.findViewById(1)).getText().toString());
        assertEquals("100元送20元", ((TextView) page.findViewById(2)).getText().toString());

        ClickGuard.reset();
        page.findViewById(R.id.user_pay_txt_view).performClick();
        waitFor(() -> gateway.received.containsKey("user.deposit.aliPreOrder") && ShadowDialog.getLatestDialog() != null);
        assertEquals("deposit", gateway.received.get("user.deposit.configInfo").getString("businessType"));
        JSONObject preOrder = gateway.received.get("user.deposit.aliPreOrder");
        assertEquals("50.0", preOrder.getString("amount"));
        // No pay app here: the payment ends unpaid and the page says so.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("支付未完成", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void anOfferWithoutItsAccountIsFetchedAndCanBePaid() throws Exception {
        gateway.answers.put("user.deposit.activity", "{\"code\":0,\"data\":{\"enable\":true,\"account\":5.0,\"rules\":[{\"money\":50,\"discount\":10}]}}");
        PaymentDiscount discount = new PaymentDiscount();
        discount.setEnable(true);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PaymentDiscountNewActivity.start(host, discount, true, "wallet_banner");
        Intent intent = shadowOf(host).getNextStartedActivity();
        PaymentDiscountNewActivity page = Robolectric.buildActivity(PaymentDiscountNewActivity.class, intent).setup().get();

        waitFor(() -> page.findViewById(1) != null);
        assertEquals("50元送5元", ((TextView) page.findViewById(1)).getText().toString());
        assertTrue(page.findViewById(R.id.user_pay_txt_view).isEnabled());
    }
}
