package com.cytavel.userbundle.business.wallet;

import static com.cytavel.networking.LocalGateway.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.networking.LocalGateway;
import com.cytavel.platform.accountinfo.CachedDataLoader;
import com.cytavel.platform.accountinfo.useraccount.UserAccountInfoProvider;
import com.cytavel.platform.accountinfo.walletaccount.WalletAccountFetcher;
import com.cytavel.router.Router;
import com.cytavel.startup.StartupTasks;
import com.cytavel.user.service.services.recharge.RechargeService;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.wallet.walletpay.WalletPayActivity;
import com.cytavel.userbundle.business.wallet.walletpay.balance.BalancePresenter;
import com.cytavel.userbundle.remote.service.pay.RechargeTempActivity;

import java.lang.reflect.Field;
import java.util.Map;

import butterknife.internal.ClickGuard;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The wallet top-up page: amounts and account state from a local gateway, paying through the pay config. */
@RunWith(RobolectricTestRunner.class)
public class WalletPayTest {

    private final LocalGateway gateway = new LocalGateway();
    private final Map<String, String> answers = gateway.answers;
    private final Map<String, JSONObject> received = gateway.received;

    @Before
    public void setUp() throws Exception {
        StartupTasks.await();
        gateway.start();
        AccountManager.getInstance().getAccountInfo().setToken("token-p");
        answers.put("user.wallet.account", "{\"code\":0,\"data\":{\"accountBalance\":5,\"depositChoice\":\"20,50,100\"}}");
    }

    @After
    public void tearDown() throws Exception {
        AccountManager.getInstance().getAccountInfo().setToken(null);
        gateway.shutdown();
        forgetAccounts();
    }

    /** The account loaders keep their last answers in memory, across tests too: each page here loads afresh. */
    private static void forgetAccounts() throws Exception {
        Field cached = CachedDataLoader.class.getDeclaredField("cachedData");
        cached.setAccessible(true);
        cached.set(UserAccountInfoProvider.INSTANCE, null);
        cached.set(WalletAccountFetcher.INSTANCE, null);
    }

    private static WalletPayActivity open(Intent intent) throws Exception {
        forgetAccounts();
        return Robolectric.buildActivity(WalletPayActivity.class, intent).setup().get();
    }

    @Test
    public void rechargeOpensThePayPageWhichPaysTheChosenAmount() throws Exception {
        answers.put("user.wallet.account.switch", "{\"code\":0,\"data\":{\"newSystem\":false}}");
        answers.put("user.account.basicInfo", "{\"code\":0,\"data\":{\"accountStatus\":0}}");
        answers.put("user.deposit.configInfo", "{\"code\":0,\"data\":{\"aliAction\":\"user.deposit.aliPreOrder\",\"wxAction\":\"user.deposit.wxPreOrder\"}}");
        Application app = RuntimeEnvironment.getApplication();
        Router.getService(RechargeService.class).recharge(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        RechargeTempActivity temp = Robolectric.buildActivity(RechargeTempActivity.class, intent).setup().get();
        waitFor(temp::isFinishing);
        Intent next = shadowOf(temp).getNextStartedActivity();
        assertEquals(WalletPayActivity.class.getName(), next.getComponent().getClassName());

        WalletPayActivity page = open(next);
        waitFor(() -> page.findViewById(1) != null);
        // The amounts come from the wallet's deposit choice, two a row, the first one chosen.
        assertEquals("20元", ((TextView) page.findViewById(1)).getText().toString());
        assertEquals("100元", ((TextView) page.findViewById(3)).getText().toString());
        assertTrue(page.findViewById(R.id.pay_text_view).isEnabled());

        ClickGuard.reset();
        page.findViewById(R.id.pay_text_view).performClick();
        waitFor(() -> received.containsKey("user.deposit.aliPreOrder") && ShadowDialog.getLatestDialog() != null);
        assertEquals("deposit", received.get("user.deposit.configInfo").getString("businessType"));
        JSONObject preOrder = received.get("user.deposit.aliPreOrder");
        assertEquals("20.0", preOrder.getString("amount"));
        assertEquals(1, preOrder.getInt("type"));
        // No pay app here: the payment ends unpaid and the page says so.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("支付未完成", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void aLockedAccountCannotPayAndAFailedLoadClosesThePage() throws Exception {
        answers.put("user.account.basicInfo", "{\"code\":0,\"data\":{\"accountStatus\":-1,\"inFreeDeptType\":0,\"surplusFreeDepDay\":0}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WalletPayActivity.class);
        WalletPayActivity locked = open(intent);
        waitFor(() -> !locked.findViewById(R.id.pay_text_view).isEnabled());
        TextView pay = locked.findViewById(R.id.pay_text_view);
        assertFalse(pay.isEnabled());
        assertEquals("账户异常，暂不可充值", pay.getText().toString());

        answers.put("user.account.basicInfo", "{\"code\":2001,\"msg\":\"busy\"}");
        WalletPayActivity failed = open(intent);
        waitFor(failed::isFinishing);
        assertTrue(failed.isFinishing());
    }

    @Test
    public void aFailedBalanceReloadStillReportsBack() throws Exception {
        answers.put("user.account.basicInfo", "{\"code\":0,\"data\":{\"accountStatus\":0}}");
        WalletPayActivity page = open(new Intent(RuntimeEnvironment.getApplication(), WalletPayActivity.class));
        waitFor(() -> page.findViewById(1) != null);
        answers.put("user.wallet.account", "{\"code\":2001,\"msg\":\"busy\"}");
        forgetAccounts();
        String[] balance = {"none"};
        BalancePresenter presenter = new BalancePresenter(page, page, page);
        presenter.setCallback(shown -> balance[0] = shown);
        presenter.loadBalance();
        waitFor(() -> balance[0] == null);
        assertNull(balance[0]);
    }
}
