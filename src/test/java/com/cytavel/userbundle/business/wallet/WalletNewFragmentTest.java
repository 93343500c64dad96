package com.cytavel.userbundle.business.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.cytavel.atlas.business.portal.presenter.LegoEngineBridge;
import com.cytavel.library.lego.service.page.LegoActivityTest;
import com.cytavel.networking.LocalGateway;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.wallet.home.b.WalletNewFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * The older wallet page: WalletNewFragment asks the gateway for the page "WALLET" and draws its
 * modules with its own cards (money, coupons, management row).
 */
@RunWith(RobolectricTestRunner.class)
public class WalletNewFragmentTest {

    private final LocalGateway gateway = new LocalGateway("{\"code\":0,\"data\":["
            + "{\"moduleKey\":\"wallet_fund\",\"moduleData\":{\"balance\":\"12.50\",\"redPacket\":\"3.20\","
            + "\"finance\":{\"title\":\"借钱\",\"linkName\":\"最高可借2000元\"}}},"
            + "{\"moduleKey\":\"wallet_coupon\",\"moduleData\":{\"count\":2,\"couponList\":[{\"couponType\":1,"
            + "\"couponName\":\"骑行券\",\"amount\":3,\"startDate\":\"2026-12-01\",\"endDate\":\"2026-12-31\"}],"
            + "\"couponStore\":{\"url\":\"https://m.example/store\",\"buttonText\":\"去买券\"}}},"
            + "{\"moduleKey\":\"wallet_more\",\"moduleData\":{\"deposit\":\"已免押金\",\"canJump\":true}}]}");

    @Before
    public void setUp() throws Exception {
        gateway.start();
        LegoEngineBridge.registerEngine();
    }

    @After
    public void tearDown() throws Exception {
        gateway.shutdown();
    }

    @Test
    public void pageDrawsItsCardsAndTheBalanceOpensTheBalancePage() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new WalletNewFragment()).commitNow();
        ShadowLooper.idleMainLooper();
        View list = activity.findViewById(R.id.recycler_view_wallet);

        List<String> shown = LegoActivityTest.waitForTexts(list, 12);
        assertTrue(shown.toString(), shown.contains("12.50") && shown.contains("3.20") && shown.contains("借钱"));
        assertTrue(shown.toString(), shown.contains("优惠券（2张）") && shown.contains("骑行券") && shown.contains("去买券"));
        assertTrue(shown.toString(), shown.contains("已免押金"));
        assertTrue(gateway.received.toString().contains("WALLET"));
        assertEquals(View.GONE, activity.findViewById(R.id.empty_view).getVisibility());

        list.findViewById(R.id.llBalance).performClick();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.cytavel.userbundle.business.balancedetail.BalanceDetailActivity", next.getComponent().getClassName());
    }
}
