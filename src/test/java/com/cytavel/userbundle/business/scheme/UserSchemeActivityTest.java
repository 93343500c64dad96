package com.cytavel.userbundle.business.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.cytavel.advertbundle.business.lifehouse.LifeHouseJumpActivity;
import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.networking.LocalGateway;
import com.cytavel.platform.accountinfo.CachedDataLoader;
import com.cytavel.platform.accountinfo.useraccount.UserAccountInfoProvider;
import com.cytavel.platform.accountinfo.walletaccount.WalletAccountFetcher;
import com.cytavel.scheme.SchemeKeys;
import com.cytavel.startup.StartupTasks;
import com.cytavel.userbundle.business.refunddeposit.JumpRefundDepositActivity;
import com.cytavel.userbundle.business.wallet.withhold.WithholdActivity;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Outside links (cytavel://cytavel.com/...) reach the user pages through the user scheme page. */
@RunWith(RobolectricTestRunner.class)
public class UserSchemeActivityTest {

    private final LocalGateway gateway = new LocalGateway();

    @Before
    public void setUp() throws Exception {
        StartupTasks.await();
        gateway.start();
        AccountManager.getInstance().getAccountInfo().setToken("token-s");
        forgetAccounts();
    }

    @After
    public void tearDown() throws Exception {
        AccountManager.getInstance().getAccountInfo().setToken(null);
        gateway.shutdown();
        forgetAccounts();
    }

    private static void forgetAccounts() throws Exception {
        Field cached = CachedDataLoader.class.getDeclaredField("cachedData");
        cached.setAccessible(true);
        cached.set(UserAccountInfoProvider.INSTANCE, null);
        cached.set(WalletAccountFetcher.INSTANCE, null);
    }

    /** The system's view of a link: the app page that answers it, started with the link. */
    private static UserSchemeActivity openLink(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo info = app.getPackageManager().resolveActivity(view, 0);
        assertEquals(UserSchemeActivity.class.getName(), info.activityInfo.name);
        view.setClassName(app, info.activityInfo.name);
        return Robolectric.buildActivity(UserSchemeActivity.class, view).setup().get();
    }

    /** The text of the last toast (the app's toast shows its text in its own view while in front). */
    private static String toastText() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast.getView() instanceof android.widget.TextView) {
            return ((android.widget.TextView) toast.getView()).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void linksOpenTheRefundAndWithholdPages() throws Exception {
        UserSchemeActivity deposit = openLink("cytavel://cytavel.com/deposit");
        assertTrue(deposit.isFinishing());
        Intent next = shadowOf(deposit).getNextStartedActivity();
        assertEquals(JumpRefundDepositActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(SchemeKeys.FROM_SCHEME_KEY, false));

        UserSchemeActivity withhold = openLink("cytavel://cytavel.com/wallet_alipayWithhold");
        assertEquals(WithholdActivity.class.getName(),
                shadowOf(withhold).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void lifeHouseLinksKeepTheirRedirect() throws Exception {
        Intent eshop = shadowOf(openLink("cytavel://cytavel.com/hello_eshop_lifehouse?redirectUrl=https://m.example/shop&redirectType=2"))
                .getNextStartedActivity();
        assertEquals("https://m.example/shop", eshop.getStringExtra(LifeHouseJumpActivity.EXTRA_REDIRECT_URL));
        assertEquals(2, eshop.getIntExtra(LifeHouseJumpActivity.EXTRA_REDIRECT_TYPE, -1));

        Intent duiba = shadowOf(openLink("cytavel://cytavel.com/hello_life_house?redirectType=3&from=push"))
                .getNextStartedActivity();
        assertEquals(3, duiba.getIntExtra(LifeHouseJumpActivity.EXTRA_REDIRECT_TYPE, -1));
    }

    @Test
    public void depositManageRefundsOnlyAPaidDepositOfAFreeAccount() throws Exception {
        // A paid deposit on a sound account: the refund starts.
        gateway.answers.put("user.account.basicInfo", "{\"code\":0,\"data\":{\"accountStatus\":0}}");
        gateway.answers.put("user.wallet.account", "{\"code\":0,\"data\":{\"deposit\":99,\"accountBalance\":0}}");
        UserSchemeActivity paid = openLink("cytavel://cytavel.com/deposit_manage");
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            next = shadowOf(paid).getNextStartedActivity();
        }
        assertEquals(JumpRefundDepositActivity.class.getName(), next.getComponent().getClassName());

        // A frozen account is told why it cannot.
        forgetAccounts();
        gateway.answers.put("user.account.basicInfo", "{\"code\":0,\"data\":{\"accountStatus\":-3}}");
        UserSchemeActivity frozen = openLink("cytavel://cytavel.com/deposit_manage");
        for (int i = 0; i < 200 && toastText() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertEquals("暂时无法退押金：您的账户已被冻结", toastText());
        assertNull(shadowOf(frozen).getNextStartedActivity());
    }
}
