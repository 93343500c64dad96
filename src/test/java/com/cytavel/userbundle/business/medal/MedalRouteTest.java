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

import com.amap.api.location.AMapLocation;
import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.networking.http.core.HttpClient;
import com.cytavel.networking.http.core.NetworkConfig;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.router.Router;
import com.cytavel.startup.StartupTasks;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.medal.details.MedalDetailsActivity;
import com.cytavel.userbundle.business.medal.home.MedalHomeActivity;
import com.cytavel.userbundle.business.medal.ranking.MedalRankingActivity;
import com.cytavel.userbundle.business.medal.share.MedalShareActivity;
import com.cytavel.userbundle.business.medal.share.model.MedalShareUserInfo;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * /user/medalHome (signed in) shows the user's medals from a local gateway; a medal opens its
 * category's details, and an earned one's button opens the share picture.
 */
@RunWith(RobolectricTestRunner.class)
public class MedalRouteTest {

    private MockWebServer server;
    private final List<JSONObject> requests = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        StartupTasks.await();
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    JSONObject body = new JSONObject(request.getBody().readUtf8());
                    requests.add(body);
                    String data;
                    switch (body.getString("action")) {
                        case "user.medal.list":
                            data = "{\"userNewId\":\"u9\",\"medalNum\":2,\"onceMedalList\":["
                                    + "{\"medalId\":\"c1\",\"medalName\":\"首次骑行\"},{\"medalId\":\"c2\",\"medalName\":\"早起\"}]}";
                            break;
                        case "user.medal.ranking.info":
                            data = "{\"rank\":\"1203\"}";
                            break;
                        case "user.medal.ranking.list":
                            data = "[{\"rank\":\"1\",\"userNewId\":\"u1\",\"userNickName\":\"阿骑\",\"medalNum\":30},"
                                    + "{\"rank\":\"12\",\"userNewId\":\"u9\",\"userNickName\":\"我\",\"medalNum\":2}]";
                            break;
                        case "user.medal.share.list":
                            data = "[{\"medalName\":\"首次骑行\",\"medalDate\":\"1700000000000\",\"medalRank\":12},"
                                    + "{\"medalName\":\"早起\",\"medalDate\":\"1710000000000\",\"medalRank\":3}]";
                            break;
                        case "user.medal.detail":
                            data = "{\"medalId\":\"c1\",\"index\":0,\"medalList\":[{\"medalId\":\"m1\",\"medalName\":\"首次骑行\","
                                    + "\"status\":1,\"medalRank\":12,\"medalDate\":1700000000000}]}";
                            break;
                        default:
                            data = "{}";
                    }
                    return new MockResponse().setBody("{\"code\":0,\"data\":" + data + "}");
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(500);
                }
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        NetworkConfig config = new NetworkConfig();
        config.setBaseUrl(server.url("/api").toString());
        config.setCryptoEnabled(false);
        HttpClient.INSTANCE.init(RuntimeEnvironment.getApplication(), config);
        AccountManager.getInstance().getAccountInfo().setToken("token-m");
    }

    @After
    public void tearDown() throws Exception {
        AccountManager.getInstance().getAccountInfo().setToken(null);
        server.shutdown();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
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
        waitFor(() -> count.getText().length() > 0);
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
        waitFor(() -> rank.getText().length() > 0);
        assertEquals("user.medal.detail", requests.get(requests.size() - 1).getString("action"));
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
        waitFor(() -> rank.getText().length() > 0);
        assertEquals("杭州市勋章排名第999+名", rank.getText().toString());

        rank.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(MedalRankingActivity.class.getName(), intent.getComponent().getClassName());
        MedalRankingActivity ranking = Robolectric.buildActivity(MedalRankingActivity.class, intent).setup().get();
        RecyclerView list = ranking.findViewById(R.id.rvRankingList);
        waitFor(() -> list.getAdapter().getItemCount() >= 3);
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
        waitFor(() -> rows.getChildCount() >= 2);
        assertEquals(2, rows.getChildCount());
        assertEquals(View.INVISIBLE, rows.getChildAt(0).findViewById(R.id.tvTopLine).getVisibility());
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.tvBottomLine).getVisibility());
        assertEquals(View.INVISIBLE, rows.getChildAt(1).findViewById(R.id.tvBottomLine).getVisibility());
        assertEquals("第3位获得者", ((TextView) rows.getChildAt(1).findViewById(R.id.tvRankTitle)).getText().toString());
        assertEquals(6, ((ViewGroup) page.findViewById(R.id.flShareItems)).getChildCount());
    }
}
