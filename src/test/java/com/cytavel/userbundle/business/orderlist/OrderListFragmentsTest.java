package com.cytavel.userbundle.business.orderlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cytavel.networking.http.core.HttpClient;
import com.cytavel.networking.http.core.NetworkConfig;
import com.cytavel.userbundle.R;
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

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The user's order pages (all orders, and one per status) loading their orders from a local server. */
@RunWith(RobolectricTestRunner.class)
public class OrderListFragmentsTest {

    private MockWebServer server;
    private final List<JSONObject> requests = new ArrayList<>();
    private MockResponse answer;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    synchronized (requests) {
                        requests.add(new JSONObject(request.getBody().readUtf8()));
                    }
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(400);
                }
                return answer;
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        NetworkConfig config = new NetworkConfig();
        config.setBaseUrl(server.url("/api").toString());
        config.setCryptoEnabled(false);
        HttpClient.INSTANCE.init(RuntimeEnvironment.getApplication(), config);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.call());
    }

    private static View show(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.requireView();
    }

    private static String orders(String statusText) {
        return "{\"code\":0,\"data\":{\"orderList\":[{\"orderId\":\"A1\",\"businessText\":\"单车骑行\",\"money\":\"3.5\","
                + "\"statusText\":\"" + statusText + "\",\"createTime\":\"1700000000000\"}],\"lastOrderId\":\"A1\"}}";
    }

    @Test
    public void allOrdersPageShowsTheOrdersOfTheFirstPage() throws Exception {
        answer = new MockResponse().setBody(orders("已完成"));
        View root = show(new OrderListFragment());

        RecyclerView list = root.findViewById(R.id.order_list);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View row = list.getChildAt(0);
        assertEquals("已完成", ((TextView) row.findViewById(R.id.tv_ub_user_order_status)).getText().toString());
        assertEquals("3.5元", ((TextView) row.findViewById(R.id.tv_ub_user_order_money)).getText().toString());
        JSONObject request = requests.get(0);
        assertEquals("platform.user.order.list", request.getString("action"));
        assertEquals("", request.getString("lastOrderId"));
    }

    @Test
    public void aQuietRefreshOnReturnMovesPagingBackToTheFirstPage() throws Exception {
        answer = new MockResponse().setBody(orders("已完成"));
        ActivityController<FragmentActivity> page = Robolectric.buildActivity(FragmentActivity.class).setup();
        OrderListFragment fragment = new OrderListFragment();
        page.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.requireView().findViewById(R.id.order_list);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        answer = new MockResponse().setBody("{\"code\":0,\"data\":{\"orderList\":[{\"orderId\":\"B1\","
                + "\"businessText\":\"单车骑行\",\"money\":\"2\",\"statusText\":\"已完成\"}],\"lastOrderId\":\"B1\"}}");
        pullUp(fragment.requireView().findViewById(R.id.refresh_layout));
        await(() -> list.getAdapter().getItemCount() == 2);

        // Back from an order: the first page is loaded again in place of the shown ones.
        answer = new MockResponse().setBody(orders("已完成"));
        page.pause().resume();
        await(() -> requests.size() == 3);
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        pullUp(fragment.requireView().findViewById(R.id.refresh_layout));
        await(() -> requests.size() == 4);

        assertEquals("", requests.get(2).getString("lastOrderId"));
        assertEquals("A1", requests.get(3).getString("lastOrderId"));
    }

    private static void pullUp(SmartRefreshLayout refresh) {
        refresh.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 500, 0));
        refresh.onInterceptTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 300, 0));
    }

    @Test
    public void statusPageAsksForItsStatusAndNamesItWhenEmpty() throws Exception {
        answer = new MockResponse().setBody("{\"code\":0,\"data\":{\"orderList\":[],\"bottomContent\":\"近一年\"}}");
        Bundle args = new Bundle();
        args.putInt("orderStatusType", 101);
        StatusOrderListFragment fragment = new StatusOrderListFragment();
        fragment.setArguments(args);
        View root = show(fragment);

        View state = root.findViewById(R.id.stateView);
        await(() -> state.getVisibility() == View.VISIBLE);
        assertEquals("unpaid", requests.get(0).getString("orderStatus"));
        assertTrue(texts(state).contains("暂无待支付订单"));
        assertTrue(texts(state).contains("近一年"));
    }

    @Test
    public void failedLoadShowsTheErrorLayoutAndRetryAsksAgain() throws Exception {
        answer = new MockResponse().setResponseCode(500);
        View root = show(new OrderListFragment());

        View error = root.findViewById(R.id.nativekit_error_layout);
        await(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(1, requests.size());

        answer = new MockResponse().setBody(orders("进行中"));
        root.findViewById(R.id.error_retry_btn).performClick();
        RecyclerView list = root.findViewById(R.id.order_list);
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void statusPageWithoutArgumentsLoadsNothing() {
        show(new StatusOrderListFragment());
        ShadowLooper.idleMainLooper();
        assertTrue(requests.isEmpty());
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
