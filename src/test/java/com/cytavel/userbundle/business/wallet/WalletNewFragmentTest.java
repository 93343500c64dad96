package com.cytavel.userbundle.business.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cytavel.atlas.business.portal.presenter.LegoEngineBridge;
import com.cytavel.library.lego.service.page.LegoActivityTest;
import com.cytavel.networking.LocalGateway;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponStoreBean;
import com.cytavel.userbundle.business.wallet.home.b.WalletNewFragment;
import com.cytavel.userbundle.business.wallet.home.b.view.NewCouponView;
import com.cytavel.userbundle.business.wallet.home.model.entity.CouponBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;
import java.util.ArrayList;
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

    @Test
    public void aPlaceholderOnARowThatShowedACouponKeepsNoneOfIt() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NewCouponView card = new NewCouponView(activity, null);
        List<CouponBean> used = new ArrayList<>();
        card.setClickListener(new NewCouponView.OnClickListener() {
            @Override public void onAllCouponClick(View view) { }
            @Override public void goToUse(CouponBean coupon, int position) { used.add(coupon); }
            @Override public void buyCoupon(CouponStoreBean couponStore) { }
        });
        activity.setContentView(card);
        RecyclerView list = card.findViewById(R.id.rvCoupon);
        CouponBean coupon = new CouponBean();
        coupon.setCouponType(1);
        coupon.setCouponName("骑行券");
        coupon.setAmount(BigDecimal.valueOf(3));
        coupon.setCornerName("新");
        ArrayList<CouponBean> first = new ArrayList<>();
        first.add(coupon);
        card.setCouponInfo(1, first, null);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 400);
        assertEquals("骑行券", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_coupon_title)).getText().toString());

        CouponBean placeholder = new CouponBean();
        placeholder.setCouponType(-99);
        ArrayList<CouponBean> second = new ArrayList<>();
        second.add(placeholder);
        card.setCouponInfo(1, second, null);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 400);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("", ((TextView) row.findViewById(R.id.tv_coupon_title)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.tv_coupon_corner)).getText().toString());
        row.findViewById(R.id.tv_coupon_action).performClick();
        assertTrue(used.isEmpty());
    }
}
