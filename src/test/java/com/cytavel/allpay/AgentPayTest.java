package com.cytavel.allpay;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.cytavel.allpay.agentpay.contanst.PayErrorTypes;
import com.cytavel.allpay.paycomponent.callback.PaymentCallback;
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean;
import com.cytavel.allpay.paycomponent.model.entity.PayWithoutUIModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import com.cytavel.startup.StartupTasks;

/** A payment without cashier: the server confirms it and names the channel, whose handler gives the result. */
@RunWith(RobolectricTestRunner.class)
public class AgentPayTest {

    private MockWebServer server;
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StartupTasks.await();
        server = PayServer.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void pay(String confirmData) throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":" + confirmData + "}"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OrderInfoBean order = new OrderInfoBean();
        order.setGuid("o1");
        order.setAmount("2.50");
        PayWithoutUIModel model = new PayWithoutUIModel();
        model.setBusinessType("bike");
        model.setAmount("2.50");
        model.setChannel("003");
        model.setOrders(Collections.singletonList(order));
        AllPayLauncher.payWithoutUi(activity, model, new PaymentCallback() {
            @Override
            public void onSuccess() {
                results.add("paid");
            }

            @Override
            public void onFail(int status, String message) {
                results.add(status + " " + message);
            }
        });
        PayServer.await(() -> !results.isEmpty());
    }

    @Test
    public void balanceChannelPaidByServerStatus() throws Exception {
        pay("{\"channel\":\"003\",\"status\":\"success\"}");

        assertEquals("paid", results.get(0));
        JSONObject body = new JSONObject(server.takeRequest().getBody().readUtf8());
        assertEquals("com.alphapay.paymentOrder.confirmPay", body.getString("action"));
        assertEquals("WithoutUICashier", body.getString("actionOrigin"));
        assertEquals("o1", body.getJSONArray("orders").getJSONObject(0).getString("guid"));
    }

    @Test
    public void balanceFailureCarriesServerMessage() throws Exception {
        pay("{\"channel\":\"003\",\"status\":\"fail\",\"payFailMsg\":\"余额不足\"}");

        assertEquals(PayErrorTypes.TOKEN_OR_BALANCE_STATUS_FAILED.getErrorCode() + " 余额不足", results.get(0));
    }

    @Test
    public void channelWithoutHandlerFails() throws Exception {
        pay("{\"channel\":\"999\"}");

        assertEquals(PayErrorTypes.UNKNOWN_ERROR.getErrorCode() + " " + PayErrorTypes.UNKNOWN_ERROR.getErrorMsg(), results.get(0));
    }
}
