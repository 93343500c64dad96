package com.hello.skrecharge.business.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytavel.middleware.tablibrary.RegisterTabActivity;
import com.cytavel.networking.http.core.HttpClient;
import com.cytavel.networking.http.core.NetworkConfig;
import com.cytavel.router.Router;
import com.cytavel.routerprotocol.service.homepage.TabRegistrar;
import com.hello.skrecharge.business.common.net.ApiHosts;

import java.net.InetAddress;
import java.time.Duration;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SK home tab asks the SK gateway (the host setting, a local MockWebServer) for the packages on sale. */
@RunWith(RobolectricTestRunner.class)
public class SKHomePackagesTest {

    private static final String GOODS = "{\"code\":0,\"data\":{\"goodsList\":["
            + "{\"goodsId\":\"g30\",\"goodsValue\":\"30\",\"programPrice\":\"29.5元\"},"
            + "{\"goodsId\":\"g50\",\"goodsValue\":\"50\",\"programPrice\":\"49\"}]}}";

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        NetworkConfig config = new NetworkConfig();
        config.setCryptoEnabled(false);
        HttpClient.INSTANCE.init(RuntimeEnvironment.getApplication(), config);
        ApiHosts.setBaseUrl(server.url("/api").toString());
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                boolean goods = request.getBody().clone().readUtf8().contains("f.newapp.goods.saleList");
                return new MockResponse().setBody(goods ? GOODS : "{\"code\":500,\"msg\":\"no\"}");
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        ApiHosts.setBaseUrl(null);
        server.shutdown();
    }

    @Test
    public void homeTabShowsThePackagesOnSale() throws Exception {
        RegisterTabActivity activity = Robolectric.buildActivity(RegisterTabActivity.class).setup().get();
        for (TabRegistrar registrar : Router.getServices(TabRegistrar.class)) {
            registrar.registerTabBasicInfo(activity);
            registrar.registerPageTab(activity);
        }
        activity.initTabViewUI();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = activity.findViewById(R.id.packageGrid);
        for (int i = 0; i < 200 && grid.getAdapter().getItemCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }

        assertEquals(2, grid.getAdapter().getItemCount());
    }

    @Test
    public void packageOnSaleShowsItsPriceAfterTheCoupon() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                boolean goods = request.getBody().clone().readUtf8().contains("f.newapp.goods.saleList");
                return new MockResponse().setBody(goods ? "{\"code\":0,\"data\":{\"goodsList\":[{\"goodsId\":\"g30\","
                        + "\"goodsValue\":\"30\",\"goodsStatus\":\"ON\",\"afterDiscountAmount\":\"28.5\"}]}}" : "{\"code\":500}");
            }
        });
        RegisterTabActivity activity = Robolectric.buildActivity(RegisterTabActivity.class).setup().get();
        for (TabRegistrar registrar : Router.getServices(TabRegistrar.class)) {
            registrar.registerTabBasicInfo(activity);
            registrar.registerPageTab(activity);
        }
        activity.initTabViewUI();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.Adapter adapter = ((RecyclerView) activity.findViewById(R.id.packageGrid)).getAdapter();
        for (int i = 0; i < 200 && adapter.getItemCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        RecyclerView.ViewHolder holder = adapter.createViewHolder(activity.findViewById(R.id.packageGrid), 0);
        adapter.bindViewHolder(holder, 0);

        assertEquals("券后价 28.5元", ((TextView) holder.itemView.findViewById(R.id.tvSubLine)).getText().toString());
    }
}
