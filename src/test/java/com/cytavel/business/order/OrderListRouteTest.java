package com.cytavel.business.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytavel.business.order.adapter.myorder.MyOrderAdapter;
import com.cytavel.business.order.model.myorder.MyOrderEntity;
import com.cytavel.gateway.GatewayRouter;
import com.cytavel.networking.http.core.HttpClient;
import com.cytavel.router.Router;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The order list opened by its routes, its tabs and orders answered by a local MockWebServer. */
@RunWith(RobolectricTestRunner.class)
public class OrderListRouteTest {

    private MockWebServer server;
    private final List<String> actions = new ArrayList<>();
    private String orders;
    private String tabs = "[{\"name\":\"单车\",\"type\":2},{\"name\":\"打车\",\"type\":16}]";
    private String wallet = "{}";

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String action;
                try {
                    action = new JSONObject(request.getBody().readUtf8()).getString("action");
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(400);
                }
                synchronized (actions) {
                    actions.add(action);
                }
                String data = "{}";
                if ("user.ride.tripTabs".equals(action)) {
                    data = tabs;
                } else if (action.startsWith("tradeplatform.orderlist.")) {
                    data = orders;
                } else if ("user.wallet.account".equals(action)) {
                    data = wallet;
                }
                return new MockResponse().setBody("{\"code\":0,\"msg\":\"\",\"data\":" + data + "}");
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        HttpClient.config.setBaseUrl(server.url("/api").toString());
        // The trade gateway registered at start, sent to the local server by the router's setting.
        GatewayRouter.getInstance().setBaseUrl(server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        GatewayRouter.getInstance().setBaseUrl(null);
        server.shutdown();
    }

    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.call());
    }

    private OrderListActivity openFromRoute(String path) {
        Application app = RuntimeEnvironment.getApplication();
        Router.createPathRequest(app, path).start();
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(OrderListActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(OrderListActivity.class, intent).setup().get();
    }

    @Test
    public void rideListRouteShowsTheTabsAndTheFirstTabsOrders() throws Exception {
        orders = "{\"data\":[{\"cardType\":\"oldList\",\"commonOrder\":{\"orderId\":\"A1\","
                + "\"businessText\":\"单车骑行\",\"money\":\"3.5\",\"statusText\":\"已完成\"}}],"
                + "\"hasNext\":false,\"endDesc\":\"没有更多了\"}";
        OrderListActivity activity = openFromRoute("/ride_list");

        TabLayout tabs = activity.findViewById(R.id.ride_tl_divide);
        await(() -> tabs.getTabCount() == 2);
        RecyclerView list = activity.findViewById(R.id.orderListRecycler);
        await(() -> list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        TextView title = list.getChildAt(0).findViewById(R.id.tv_order_title);
        assertTrue(title.getText().toString().contains("单车骑行"));
        assertTrue(actions.contains("tradeplatform.orderlist.query"));
    }

    @Test
    public void otherBusinessTabShowsTheOrderCardsOfTheUiQuery() throws Exception {
        tabs = "[{\"name\":\"顺风车\",\"type\":3}]";
        orders = "{\"data\":[{\"cardType\":\"standard\",\"bizType\":\"HELLO_OTHER\","
                + "\"bizOrderType\":{\"title\":\"景区门票\",\"priceText\":\"¥20\"}}],\"hasNext\":false}";
        OrderListActivity activity = openFromRoute("/ride_list");

        await(() -> {
            RecyclerView rows = activity.findViewById(R.id.rv);
            return rows != null && rows.getAdapter() != null && rows.getAdapter().getItemCount() >= 1;
        });
        RecyclerView list = activity.findViewById(R.id.rv);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals("景区门票", ((TextView) list.getChildAt(0).findViewById(R.id.dw)).getText().toString());
        assertTrue(actions.contains("tradeplatform.orderlist.ui.query"));
    }

    @Test
    public void nextPageAfterComingBackIsShownBelowTheFirst() throws Exception {
        tabs = "[{\"name\":\"顺风车\",\"type\":3}]";
        orders = "{\"data\":[{\"cardType\":\"standard\",\"orderNo\":\"A1\"}],\"hasNext\":true}";
        Application app = RuntimeEnvironment.getApplication();
        Router.createPathRequest(app, "/ride_list").start();
        ShadowLooper.idleMainLooper();
        ActivityController<OrderListActivity> page =
                Robolectric.buildActivity(OrderListActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        await(() -> {
            RecyclerView rows = page.get().findViewById(R.id.rv);
            return rows != null && rows.getAdapter() != null && rows.getAdapter().getItemCount() >= 1;
        });
        MyOrderAdapter adapter = (MyOrderAdapter) ((RecyclerView) page.get().findViewById(R.id.rv)).getAdapter();

        // Back from an order: the first page is fetched again, then a pull up asks for the next.
        page.pause().resume();
        await(() -> uiQueries() == 2);
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        orders = "{\"data\":[{\"cardType\":\"standard\",\"orderNo\":\"B2\"}],\"hasNext\":false}";
        SmartRefreshLayout refresh = page.get().findViewById(R.id.rlRefresh);
        refresh.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 500, 0));
        refresh.onInterceptTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 300, 0));
        await(() -> uiQueries() == 3);

        await(() -> adapter.getData().size() == 2);
        assertEquals("B2", adapter.getData().get(1).getOrderNo());
    }

    private int uiQueries() {
        synchronized (actions) {
            int n = 0;
            for (String action : actions) {
                if ("tradeplatform.orderlist.ui.query".equals(action)) {
                    n++;
                }
            }
            return n;
        }
    }

    @Test
    public void carCardWithAnEmptyStatusColorShowsItsStatus() throws Exception {
        tabs = "[{\"name\":\"顺风车\",\"type\":3}]";
        orders = "{\"data\":[{\"cardType\":\"standard\",\"bizType\":\"HELLO_FOURWHEELS\","
                + "\"bizOrderType\":{\"title\":\"打车\",\"orderStatus\":{\"text\":\"已完成\",\"textColor\":\"\"}}}],"
                + "\"hasNext\":false}";
        OrderListActivity activity = openFromRoute("/ride_list");

        await(() -> {
            RecyclerView rows = activity.findViewById(R.id.rv);
            return rows != null && rows.getAdapter() != null && rows.getAdapter().getItemCount() >= 1;
        });
        RecyclerView list = activity.findViewById(R.id.rv);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals("已完成", ((TextView) list.getChildAt(0).findViewById(R.id.tv_status)).getText().toString());
    }

    @Test
    public void emptyOrderListShowsTheEmptyView() throws Exception {
        orders = "{\"data\":[],\"hasNext\":false}";
        OrderListActivity activity = openFromRoute("/ride_list");

        await(() -> activity.findViewById(R.id.llEmptyView) != null
                && activity.findViewById(R.id.llEmptyView).getVisibility() == View.VISIBLE);
    }

    @Test
    public void orderListRouteReadsBizTypeAndStatusFromTheUrl() {
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        Router.createUriRequest(app, "cytavel://cytavel.com/order_list?bizType=abc&orderStatus=unpaid").start();
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(OrderListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(-1, intent.getIntExtra(OrderListActivity.BIZ_TYPE_KEY, 0));
        assertEquals("unpaid", intent.getStringExtra(OrderListActivity.ORDER_STATUS_KEY));
        assertFalse(intent.hasExtra(OrderListActivity.NEW_ORDER_KEY));

        // Extras handed with the route win over the URL; a text biz type is parsed.
        Bundle extras = new Bundle();
        extras.putString("bizType", "4");
        extras.putInt("newOrder", 1);
        Router.createUriRequest(app, "cytavel://cytavel.com/order_list?bizType=7")
                .putField("com.sankuai.waimai.router.activity.intent_extra", extras).start();
        ShadowLooper.idleMainLooper();
        intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(4, intent.getIntExtra(OrderListActivity.BIZ_TYPE_KEY, 0));
        assertEquals("all", intent.getStringExtra(OrderListActivity.ORDER_STATUS_KEY));
        assertEquals("1", intent.getStringExtra(OrderListActivity.NEW_ORDER_KEY));
    }

    @Test
    public void arrearsShowTheBalanceNotice() throws Exception {
        orders = "{\"data\":[],\"hasNext\":false}";
        wallet = "{\"accountBalance\":-12.5}";
        OrderListActivity activity = openFromRoute("/ride_list");

        await(() -> activity.findViewById(R.id.userBalanceNoticeView) != null
                && activity.findViewById(R.id.userBalanceNoticeView).getVisibility() == View.VISIBLE);
        assertTrue(((TextView) activity.findViewById(R.id.order_un_pay_tip_text)).getText().toString().contains("欠费12.5元"));
    }

    @Test
    public void orderWithItsTicketAndBizPartsCanBeSerialized() throws Exception {
        MyOrderEntity order = new Gson().fromJson("{\"cardType\":\"ticketType\",\"ticketType\":{\"button\":{\"text\":\"去支付\"},"
                + "\"orderStatus\":{\"text\":\"待支付\"},\"routeInfo\":{\"topText\":\"G1\"}},"
                + "\"bizOrderType\":{\"title\":\"门票\",\"tags\":[{\"text\":\"退\"}]}}", MyOrderEntity.class);

        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(order);
    }
}
