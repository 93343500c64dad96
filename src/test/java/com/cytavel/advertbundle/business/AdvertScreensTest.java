package com.cytavel.advertbundle.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cytavel.advertbundle.R;
import com.cytavel.advertbundle.business.bikecollectcard.allcard.CollectAllCardActivity;
import com.cytavel.advertbundle.business.bikecollectcard.opencard.CollectCardActivity;
import com.cytavel.advertbundle.business.lifehouse.LifeHouseJumpActivity;
import com.cytavel.advertbundle.business.messagelist.MineMessageActivity;
import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.networking.LocalGateway;
import com.cytavel.publicbundle.storage.SharedPrefsHelper;
import com.cytavel.startup.StartupTasks;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.Map;
import java.util.function.BooleanSupplier;

import io.reactivex.plugins.RxJavaPlugins;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The advert bundle's screens, against the platform gateway on a local server. */
@RunWith(RobolectricTestRunner.class)
public class AdvertScreensTest {

    private final LocalGateway gateway = new LocalGateway("{\"code\":1,\"msg\":\"unknown\"}");
    private final Map<String, String> answers = gateway.answers;
    private final Map<String, JSONObject> received = gateway.received;

    @Before
    public void setUp() throws Exception {
        StartupTasks.await();
        gateway.start();
    }

    @After
    public void tearDown() throws Exception {
        AccountManager.getInstance().getAccountInfo().setToken(null);
        gateway.shutdown();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    @Test
    public void lifeHouseHopOpensTheSignedInMallLinkAndCloses() throws Exception {
        answers.put("user.duiba.autoLogin", "{\"code\":0,\"data\":{\"link\":\"https://duiba.example/mall?t=1\"}}");
        Application app = RuntimeEnvironment.getApplication();

        LifeHouseJumpActivity hop = Robolectric.buildActivity(LifeHouseJumpActivity.class,
                LifeHouseJumpActivity.createDuibaIntent(app, "https://duiba.example/r", 1)).setup().get();
        await(hop::isFinishing);

        assertTrue(hop.isFinishing());
        assertEquals("https://duiba.example/r", received.get("user.duiba.autoLogin").getString("redirectUrl"));
        Intent web = shadowOf(hop).getNextStartedActivity();
        assertEquals("com.cytavel.bundlelibrary.web.WebThirdHttpActivity", web.getComponent().getClassName());
        assertEquals("https://duiba.example/mall?t=1", web.getStringExtra("url"));
    }

    @Test
    public void lifeHouseHopLeftBeforeTheReplyIgnoresIt() throws Exception {
        answers.put("user.duiba.autoLogin", "{\"code\":0,\"data\":{\"link\":\"https://duiba.example/mall?t=1\"}}");
        List<Throwable> errors = new CopyOnWriteArrayList<>();
        RxJavaPlugins.setErrorHandler(errors::add);
        try {
            Robolectric.buildActivity(LifeHouseJumpActivity.class,
                    LifeHouseJumpActivity.createDuibaIntent(RuntimeEnvironment.getApplication(), "https://duiba.example/r", 1))
                    .create().destroy();
            await(() -> received.containsKey("user.duiba.autoLogin"));
            long end = System.currentTimeMillis() + 2_000;
            while (errors.isEmpty() && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(10);
            }
            assertTrue(errors.toString(), errors.isEmpty());
        } finally {
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void messageListShowsItsPageAndOpensAClickedMessage() throws Exception {
        AccountManager.getInstance().getAccountInfo().setToken("token-m");
        answers.put("user.account.getMessageList", "{\"code\":0,\"data\":["
                + "{\"title\":\"周末骑行\",\"messageStartTime\":1700000000000,\"url\":\"https://m.example/a\",\"canClick\":true},"
                + "{\"title\":\"新人礼包\",\"messageStartTime\":1700000100000,\"canClick\":false}]}");

        MineMessageActivity screen = Robolectric.buildActivity(MineMessageActivity.class).setup().get();
        ListView list = screen.findViewById(com.cytavel.advertbundle.R.id.message_list_view);
        await(() -> list.getAdapter() != null);

        assertEquals(0, received.get("user.account.getMessageList").getInt("start"));
        assertEquals(2, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertEquals(View.GONE, screen.findViewById(com.cytavel.advertbundle.R.id.message_no_data).getVisibility());
        list.performItemClick(list, list.getHeaderViewsCount(), 0);
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals("https://m.example/a", web.getStringExtra("url"));
        assertEquals("hdzx", web.getStringExtra("source"));
    }

    @Test
    public void messageListKeepsTheNewestReadTime() throws Exception {
        AccountManager.getInstance().getAccountInfo().setToken("token-m");
        answers.put("user.account.getMessageList", "{\"code\":0,\"data\":["
                + "{\"title\":\"新人礼包\",\"messageStartTime\":1700000100000,\"canClick\":false},"
                + "{\"title\":\"周末骑行\",\"messageStartTime\":1700000000000,\"canClick\":false}]}");

        MineMessageActivity screen = Robolectric.buildActivity(MineMessageActivity.class).setup().get();
        ListView list = screen.findViewById(com.cytavel.advertbundle.R.id.message_list_view);
        await(() -> list.getAdapter() != null);
        for (int i = 0; i < 2; i++) {
            list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
        }

        assertEquals(1700000100000L, SharedPrefsHelper.getInstance(screen).getLong("home.msg.time", 1L));
    }

    @Test
    public void aCardThatFailsToOpenShowsItsTextsAndAnOpenedOneHandsTheSetToTheAllCardsPage() throws Exception {
        AccountManager.getInstance().getAccountInfo().setToken("token-c");
        Application app = RuntimeEnvironment.getApplication();
        Intent start = new Intent(app, CollectCardActivity.class)
                .putExtra(CollectCardActivity.EXTRA_BIKE_NO, "B1024").putExtra(CollectCardActivity.EXTRA_ACTIVITY_ID, "act-7");
        CollectCardActivity page = Robolectric.buildActivity(CollectCardActivity.class, start).setup().get();
        View title = page.findViewById(R.id.tv_title);

        page.findViewById(R.id.iv_cards).performClick();
        assertEquals(View.GONE, title.getVisibility());
        await(() -> title.getVisibility() == View.VISIBLE);
        assertEquals("B1024", received.get("activity.collectCard.openCard").getString("bikeNo"));
        assertEquals(View.VISIBLE, title.getVisibility());
        assertFalse(page.isFinishing());

        answers.put("activity.collectCard.openCard", "{\"code\":0,\"data\":{\"collectAllNumber\":3,"
                + "\"haveCollectAll\":false,\"rewardType\":3,\"firstTitle\":\"已集2张\",\"secondTitle\":\"再集1张得优惠券\","
                + "\"collectedCards\":[{\"cardNumber\":0},{\"cardNumber\":0},{\"cardNumber\":2}]}}");
        CollectCardActivity again = Robolectric.buildActivity(CollectCardActivity.class, start).setup().get();
        again.findViewById(R.id.iv_cards).performClick();
        await(again::isFinishing);
        assertTrue(again.isFinishing());

        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(CollectAllCardActivity.class.getName(), next.getComponent().getClassName());
        CollectAllCardActivity all = Robolectric.buildActivity(CollectAllCardActivity.class, next).setup().get();
        assertEquals("已集2张", ((TextView) all.findViewById(R.id.tvCardName)).getText().toString());
        LinearLayout cards = all.findViewById(R.id.llayBottomLayout);
        assertEquals(3, cards.getChildCount());
        assertEquals("2", ((TextView) cards.getChildAt(0).findViewById(R.id.count_txt_view)).getText().toString());
        assertEquals(View.INVISIBLE, cards.getChildAt(1).findViewById(R.id.count_llt_view).getVisibility());

        all.findViewById(R.id.tvBottomButton2).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        all.findViewById(R.id.tvBottomButton1).performClick();
        Intent coupons = shadowOf(all).getNextStartedActivity();
        assertEquals("com.cytavel.userbundle.business.coupon.mycoupon.MyCouponActivity", coupons.getComponent().getClassName());
        assertEquals("0", coupons.getStringExtra("tabType"));
    }
}
