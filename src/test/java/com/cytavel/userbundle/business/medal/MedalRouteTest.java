package com.cytavel.userbundle.business.medal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;

import com.amap.api.location.AMapLocation;
import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.router.Router;
import com.cytavel.networking.LocalGateway;
import com.cytavel.startup.StartupTasks;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.medal.details.MedalDetailsActivity;
import com.cytavel.userbundle.business.medal.home.MedalHomeActivity;
import com.cytavel.userbundle.business.medal.ranking.MedalRankingActivity;
import com.cytavel.userbundle.business.medal.share.MedalShareActivity;
import com.cytavel.userbundle.business.medal.share.model.MedalShareUserInfo;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * /user/medalHome (signed in) shows the user's medals from a local gateway; a medal opens its
 * category's details, and an earned one's button opens the share picture.
 */
@RunWith(RobolectricTestRunner.class)
public class MedalRouteTest {

    private final LocalGateway gateway = new LocalGateway();

    @Before
    public void setUp() throws Exception {
        StartupTasks.await();
        gateway.answers.put("user.medal.list", "{\"code\":0,\"data\":{\"userNewId\":\"u9\",\"medalNum\":2,\"onceMedalList\":["
                + "{\"medalId\":\"c1\",\"medalName\":\"首次骑行\"},{\"medalId\":\"c2\",\"medalName\":\"早起\"}]}}");
        gateway.answers.put("user.medal.ranking.info", "{\"code\":0,\"data\":{\"rank\":\"1203\"}}");
        gateway.answers.put("user.medal.ranking.list", "{\"code\":0,\"data\":[{\"rank\":\"1\",\"userNewId\":\"u1\",\"userNickName\":\"阿骑\",\"medalNum\":30},"
                + "{\"rank\":\"12\",\"userNewId\":\"u9\",\"userNickName\":\"我\",\"medalNum\":2}]}");
        gateway.answers.put("user.medal.share.list", "{\"code\":0,\"data\":[{\"medalName\":\"首次骑行\",\"medalDate\":\"1700000000000\",\"medalRank\":12},"
                + "{\"medalName\":\"早起\",\"medalDate\":\"1710000000000\",\"medalRank\":3}]}");
        gateway.answers.put("user.medal.detail", "{\"code\":0,\"data\":{\"medalId\":\"c1\",\"index\":0,\"medalList\":[{\"medalId\":\"m1\",\"medalName\":\"首次骑行\","
                + "\"status\":1,\"medalRank\":12,\"medalDate\":1700000000000}]}}");
        gateway.start();
        AccountManager.getInstance().getAccountInfo().setToken("token-m");
    }

    @After
    public void tearDown() throws Exception {
        AccountManager.getInstance().getAccountInfo().setToken(null);
        gateway.shutdown();
    }

    @Test
    public void medalHomeShowsTheMedalsAndOpensDetailsAndShare() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Router.openPath(app, "/user/medalHome");
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MedalHomeActivity.class.getName(), intent.getComponent().getClassName());
        MedalHomeActivity home = Robolectric.buildActivity(MedalHomeActivity.class, intent).setup().get();

        TextView count = home.findViewById(R.id.tv_medal_count);
        LocalGateway.waitFor(() -> count.getText().length() > 0);
        assertEquals("已获得2枚勋章", count.getText().toString());
        RecyclerView once = home.findViewById(R.id.rv_first_medal);
        assertEquals(2, once.getAdapter().getItemCount());
        assertEquals(View.GONE, home.findViewById(R.id.rv_mult_medal).getVisibility());

        once.measure(0, 0);
        once.layout(0, 0, 1080, 600);
        once.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals(MedalDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("c1", details.getStringExtra("categoryId"));

        MedalDetailsActivity page = Robolectric.buildActivity(MedalDetailsActivity.class, details).setup().get();
        TextView rank = page.findViewById(R.id.txt_rank);
        LocalGateway.waitFor(() -> rank.getText().length() > 0);
        assertEquals("user.medal.detail", gateway.requests.get(gateway.requests.size() - 1).getString("action"));
        assertEquals("你是第12位获得此勋章的用户", rank.getText().toString());
        TextView button = page.findViewById(R.id.button);
        assertEquals("炫耀一下", button.getText().toString());
        button.performClick();
        assertEquals(MedalShareActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cityRankOpensTheRankingList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        AMapLocation here = new AMapLocation("gps");
        here.setCity("杭州市");
        here.setCityCode("0571");
        LocationManager.getInstance().onLocationChanged(here);
        MedalHomeActivity home = Robolectric.buildActivity(MedalHomeActivity.class,
                new Intent(app, MedalHomeActivity.class)).setup().get();
        TextView rank = home.findViewById(R.id.tv_relative_ranking);
        LocalGateway.waitFor(() -> rank.getText().length() > 0);
        assertEquals("杭州市勋章排名第999+名", rank.getText().toString());

        rank.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(MedalRankingActivity.class.getName(), intent.getComponent().getClassName());
        MedalRankingActivity ranking = Robolectric.buildActivity(MedalRankingActivity.class, intent).setup().get();
        RecyclerView list = ranking.findViewById(R.id.rvRankingList);
        LocalGateway.waitFor(() -> list.getAdapter().getItemCount() >= 3);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View first = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.VISIBLE, first.findViewById(R.id.ivRanking).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.tvRanking).getVisibility());
        View mine = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("12", ((TextView) mine.findViewById(R.id.tvRanking)).getText().toString());
        assertEquals("2枚勋章", ((TextView) mine.findViewById(R.id.medalCount)).getText().toString());

        mine.performClick();
        Intent other = shadowOf(ranking).getNextStartedActivity();
        assertEquals("u9", other.getStringExtra("customerUserId"));
        assertEquals(true, other.getBooleanExtra("isSelf", false));
    }

    @Test
    public void rankingRetryShowsTheFirstPageOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        AMapLocation here = new AMapLocation("gps");
        here.setCityCode("0571");
        LocationManager.getInstance().onLocationChanged(here);
        MedalRankingActivity ranking = Robolectric.buildActivity(MedalRankingActivity.class,
                new Intent(app, MedalRankingActivity.class)).setup().get();
        RecyclerView list = ranking.findViewById(R.id.rvRankingList);
        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) list.getAdapter();
        LocalGateway.waitFor(() -> rows.getData().size() == 2);

        gateway.answers.put("user.medal.ranking.list", "{\"code\":0,\"data\":[{\"rank\":\"1\",\"userNewId\":\"u1\",\"medalNum\":30}]}");
        ranking.findViewById(R.id.netErrorView).findViewById(R.id.tv_try_again).performClick();
        LocalGateway.waitFor(() -> rows.getData().size() != 2 && !rows.getData().isEmpty());
        assertEquals(1, rows.getData().size());
    }

    @Test
    public void sharePictureListsTheEarnedMedals() throws Exception {
        MedalShareUserInfo info = new MedalShareUserInfo();
        info.setMedalNum(2);
        info.setNickName("我的勋章");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MedalShareActivity.class)
                .putExtra(MedalShareActivity.EXTRA_USER_INFO, info);
        MedalShareActivity page = Robolectric.buildActivity(MedalShareActivity.class, intent).setup().get();
        View picture = page.findViewById(R.id.groupMedalShare);
        assertEquals(View.VISIBLE, picture.getVisibility());
        assertEquals("2", ((TextView) picture.findViewById(R.id.tvMedalCount)).getText().toString());
        ViewGroup rows = picture.findViewById(R.id.medalInfoContainer);
        LocalGateway.waitFor(() -> rows.getChildCount() >= 2);
        assertEquals(2, rows.getChildCount());
        assertEquals(View.INVISIBLE, rows.getChildAt(0).findViewById(R.id.tvTopLine).getVisibility());
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.tvBottomLine).getVisibility());
        assertEquals(View.INVISIBLE, rows.getChildAt(1).findViewById(R.id.tvBottomLine).getVisibility());
        assertEquals("第3位获得者", ((TextView) rows.getChildAt(1).findViewById(R.id.tvRankTitle)).getText().toString());
        assertEquals(6, ((ViewGroup) page.findViewById(R.id.flShareItems)).getChildCount());
    }
}
