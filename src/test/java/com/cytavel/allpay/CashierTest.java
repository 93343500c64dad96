package com.cytavel.allpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;

import com.cytavel.allpay.agentpay.contanst.PayErrorTypes;
import com.cytavel.allpay.paycomponent.callback.PaymentCallback;
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel;
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean;
import com.cytavel.allpay.paycomponent.view.BottomDialog;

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
import org.robolectric.shadows.ShadowDialog;
import com.cytavel.startup.StartupTasks;

/** The standard cashier: channels from the server in a bottom sheet; closing it cancels the payment. */
@RunWith(RobolectricTestRunner.class)
public class CashierTest {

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

    private void open(String channelAnswer) {
        server.enqueue(new MockResponse().setBody(channelAnswer));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OrderInfoBean order = new OrderInfoBean();
        order.setGuid("o1");
        order.setAmount("3.00");
        AllPayCoreModel model = new AllPayCoreModel();
        model.setBusinessType("bike");
        model.setPayMoney("3.00");
        model.setOrderInfoBean(new ArrayList<>(Collections.singletonList(order)));
        AllPayLauncher.startAllPay(activity, model, new PaymentCallback() {
            @Override
            public void onSuccess() {
                results.add("paid");
            }

            @Override
            public void onFail(int status, String message) {
                results.add(status + " " + message);
            }
        });
    }

    @Test
    public void channelsShowInSheetAndClosingCancels() throws Exception {
        open("{\"code\":0,\"data\":{\"channelList\":[{\"channelCode\":\"001\",\"payChannel\":\"支付宝\",\"icon\":\"https://img.example/ali.png\"},"
                + "{\"channelCode\":\"002\",\"payChannel\":\"微信\",\"icon\":\"https://img.example/wx.png\"}]}}");
        PayServer.await(() -> ShadowDialog.getLatestDialog() instanceof BottomDialog);

        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        RecyclerView list = sheet.findViewById(R.id.rv_allpay_channel);
        assertEquals(2, list.getAdapter().getItemCount());
        JSONObject body = new JSONObject(server.takeRequest().getBody().readUtf8());
        assertEquals("com.alphapay.paymentOrder.channelQuery", body.getString("action"));
        assertEquals("3.00", body.getString("payMoney"));

        sheet.dismiss();
        PayServer.await(() -> !results.isEmpty());
        assertEquals(PayErrorTypes.USER_CANCEL.getErrorCode() + " " + PayErrorTypes.USER_CANCEL.getErrorMsg(), results.get(0));
    }

    @Test
    public void channelsWithoutIconStillShow() throws Exception {
        open("{\"code\":0,\"data\":{\"channelList\":[{\"channelCode\":\"001\",\"payChannel\":\"支付宝\"},"
                + "{\"channelCode\":\"003\",\"payChannel\":\"余额\",\"accountBalance\":\"10.00\"}]}}");
        PayServer.await(() -> ShadowDialog.getLatestDialog() instanceof BottomDialog);

        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.rv_allpay_channel);
        PayServer.await(() -> list.getChildCount() == 2);
        assertEquals(2, list.getChildCount());
    }

    @Test
    public void noChannelAnswerFailsThePayment() throws Exception {
        open("{\"code\":4005,\"msg\":\"无可用渠道\"}");
        PayServer.await(() -> !results.isEmpty());

        assertEquals("-1007 当前没有可用的支付渠道", results.get(0));
    }
}
