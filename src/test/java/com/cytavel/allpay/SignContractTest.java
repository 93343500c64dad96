package com.cytavel.allpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cytavel.allpay.sign.SignCallback;
import com.cytavel.allpay.sign.activity.SignHelperActivity;
import com.cytavel.allpay.sign.model.HBSignErrorType;
import com.cytavel.allpay.sign.model.entity.SignContractBean;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import com.cytavel.startup.StartupTasks;

/** Withhold signing: the server gives the sign token, the sign screen hands it to the channel's module. */
@RunWith(RobolectricTestRunner.class)
public class SignContractTest {

    private MockWebServer server;
    private Activity activity;
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StartupTasks.await();
        server = PayServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void sign(String channel) {
        SignContractBean bean = new SignContractBean();
        bean.setSignChannel(channel);
        bean.setBusinessType("bike");
        bean.setSceneType("ride");
        AllPayLauncher.signContract(activity, bean, new SignCallback() {
            @Override
            public void onSuccess() {
                results.add("signed");
            }

            @Override
            public void onFail(int code, String msg) {
                results.add(code + " " + msg);
            }
        });
    }

    @Test
    public void wechatScoreSignEndsUnsignedWithoutWechat() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":\"token-1\"}"));

        sign("wxpayScore");
        PayServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SignHelperActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("token-1", started.getStringExtra(SignHelperActivity.EXTRA_CHARGE_INFO));
        ActivityController<SignHelperActivity> screen = Robolectric.buildActivity(SignHelperActivity.class, started).setup();

        assertEquals(HBSignErrorType.NOT_SUPPORT.getErrorCode() + " 未安装微信", results.get(0));
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void unsupportedChannelIsRefusedBeforeAnyRequest() {
        sign("unionpay");

        assertEquals(HBSignErrorType.NOT_SUPPORT.getErrorCode() + " " + HBSignErrorType.NOT_SUPPORT.getErrorMsg(), results.get(0));
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void signingStartedAgainFromTheFailureHearsItsOwnResult() {
        List<String> retried = new ArrayList<>();
        SignHelperActivity.Companion.start(activity, "wechatScore", "token-1", "", new SignHelperActivity.SignResultListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(int code, String msg) {
                SignHelperActivity.Companion.start(activity, "wechatScore", "token-2", "", new SignHelperActivity.SignResultListener() {
                    @Override
                    public void onSuccess() {
                        retried.add("signed");
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        retried.add(code + " " + msg);
                    }
                });
            }
        });
        Robolectric.buildActivity(SignHelperActivity.class, shadowOf(activity).getNextStartedActivity()).setup().pause().stop().destroy();
        Robolectric.buildActivity(SignHelperActivity.class, shadowOf(activity).getNextStartedActivity()).setup();

        assertEquals(HBSignErrorType.NOT_SUPPORT.getErrorCode() + " 未安装微信", retried.get(0));
    }
}
