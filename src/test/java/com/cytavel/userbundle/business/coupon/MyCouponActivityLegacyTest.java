package com.cytavel.userbundle.business.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cytavel.networking.LocalGateway;
import com.cytavel.startup.StartupTasks;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.coupon.mycoupon.MyCouponActivityLegacy;
import com.cytavel.userbundle.business.coupon.mycoupon.adapter.CouponAdapter;
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponItem;
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponTabItem;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The first coupon page, started by class with the tab code in its "bikeType" extra: the tabs of
 * user.coupon.tab, the asked-for tab selected and styled, and the help link opening the help article.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCouponActivityLegacyTest {

    private final LocalGateway gateway = new LocalGateway();

    @Before
    public void setUp() throws Exception {
        StartupTasks.await();
        gateway.answers.put("user.coupon.tab", "{\"code\":0,\"data\":[{\"couponTabName\":\"全部券\",\"couponTabCode\":100},"
                + "{\"couponTabName\":\"骑行券\",\"couponTabCode\":1}]}");
        gateway.start();
        LocalGateway.signIn();
    }

    @After
    public void tearDown() throws Exception {
        gateway.shutdown();
    }

    @Test
    public void showsTabsSelectsTheAskedOneAndOpensHelp() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyCouponActivityLegacy.class).putExtra("bikeType", 1);
        MyCouponActivityLegacy page = Robolectric.buildActivity(MyCouponActivityLegacy.class, intent).setup().get();
        TabLayout tabs = page.findViewById(R.id.tabLayout2);
        LocalGateway.waitFor(() -> tabs.getTabCount() == 2);
        LocalGateway.waitFor(() -> tabs.getSelectedTabPosition() == 1);

        TextView label = tabs.getTabAt(1).getCustomView().findViewById(R.id.textViewTabLabel);
        assertEquals("骑行券", label.getText().toString());
        assertEquals(ContextCompat.getColor(page, R.color.ub_text_major), label.getCurrentTextColor());
        TextView other = tabs.getTabAt(0).getCustomView().findViewById(R.id.textViewTabLabel);
        assertEquals(ContextCompat.getColor(page, R.color.ub_font_C2), other.getCurrentTextColor());
        assertEquals(1, ((ViewPager) page.findViewById(R.id.viewPager)).getCurrentItem());
        assertTrue(gateway.received.containsKey("user.coupon.tab"));

        page.findViewById(R.id.coupon_record).performClick();
        Intent help = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://m.app.example/ebike-h5/latest/article.html?guid=f5c488a2f4fb44ab82c20f02d54f6cb0",
                help.getStringExtra("url"));
    }

    @Test
    public void tappingTheMoreAreaOpensTheDescription() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        CouponItem coupon = new CouponItem();
        coupon.setName("骑行券");
        coupon.setAmount(java.math.BigDecimal.ONE);
        coupon.setStartDate("2020-01-01");
        coupon.setEndDate("2099-12-31");
        coupon.setDesc("一\n二\n三\n四");
        List<CouponItem> coupons = new ArrayList<>();
        coupons.add(coupon);
        CouponAdapter adapter = new CouponAdapter(activity, new CouponTabItem("骑行券", 1, null));
        list.setAdapter(adapter);
        adapter.setNewData(coupons);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        TextView desc = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.desc);
        assertEquals(2, desc.getMaxLines());

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.moreLayout).performClick();
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        desc = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.desc);
        assertEquals(Integer.MAX_VALUE, desc.getMaxLines());
    }
}
