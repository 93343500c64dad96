package com.cytavel.userbundle.business.changemobile;

import static com.cytavel.networking.LocalGateway.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.networking.LocalGateway;
import com.cytavel.router.Router;
import com.cytavel.startup.StartupTasks;
import com.cytavel.userbundle.R;

import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Changing the signed-in account's phone (route /user/changeMobile): the number now bound is
 * checked, a code goes to the new number, and the new number is bound, against a local gateway.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeMobileTest {

    private final LocalGateway gateway = new LocalGateway();
    private final Map<String, String> answers = gateway.answers;
    private final Map<String, JSONObject> received = gateway.received;

    @Before
    public void setUp() throws Exception {
        StartupTasks.await();
        gateway.start();
        LocalGateway.signIn();
    }

    @After
    public void tearDown() throws Exception {
        gateway.shutdown();
    }

    private ChangeMobileActivity open(String configs) throws Exception {
        answers.put("user.configs.apollo", "{\"code\":0,\"data\":{\"configs\":" + configs + "}}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.openPath(from, "/user/changeMobile");
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(ChangeMobileActivity.class.getName(), intent.getComponent().getClassName());
        ChangeMobileActivity page = Robolectric.buildActivity(ChangeMobileActivity.class, intent).setup().get();
        View content = page.findViewById(R.id.ll_change_mobile_content);
        waitFor(() -> content.getVisibility() == View.VISIBLE);
        return page;
    }

    private static void type(Activity page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    @Test
    public void checksTheOldNumberThenBindsTheNewOne() throws Exception {
        answers.put("user.account.sendCodeV2", "{\"code\":0,\"data\":{\"ok\":true}}");
        answers.put("user.account.bindMobile", "{\"code\":0,\"data\":{\"token\":\"token-2\",\"key\":\"k2\",\"ticket\":\"t2\"}}");
        ChangeMobileActivity page = open("{\"userRebindMobileHint\":\"更换后请用新手机号登录\"}");
        assertEquals("更换后请用新手机号登录", ((TextView) page.findViewById(R.id.tv_change_mobile_hint)).getText().toString());
        View newStep = page.findViewById(R.id.ll_change_mobile_step_new);
        assertEquals(View.GONE, newStep.getVisibility());

        View verify = page.findViewById(R.id.tv_change_mobile_verify);
        type(page, R.id.et_change_mobile_old, "1381234567");
        assertFalse(verify.isEnabled());
        type(page, R.id.et_change_mobile_old, "13812345678");
        verify.performClick();
        waitFor(() -> newStep.getVisibility() == View.VISIBLE);
        assertEquals("13812345678", received.get("user.account.validateMobile").getString("mobile"));

        type(page, R.id.et_change_mobile_new, "13900001111");
        TextView send = page.findViewById(R.id.tv_change_mobile_send_code);
        send.performClick();
        waitFor(() -> "59s".contentEquals(send.getText()));
        JSONObject code = received.get("user.account.sendCodeV2");
        assertEquals("13900001111", code.getString("mobile"));
        assertEquals("2", code.getString("scene"));

        type(page, R.id.et_change_mobile_code, "1234");
        page.findViewById(R.id.tv_change_mobile_bind).performClick();
        waitFor(page::isFinishing);

        JSONObject bind = received.get("user.account.bindMobile");
        assertEquals("13900001111", bind.getString("mobile"));
        assertEquals("1234", bind.getString("code"));
        assertTrue(page.isFinishing());
        assertEquals("13900001111", AccountManager.getInstance().getAccountDao().getMobile());
        assertEquals("token-2", AccountManager.getInstance().getAccountInfo().getToken());
    }

    @Test
    public void switchOnSkipsTheOldNumberAndAShortNumberSendsNoCode() throws Exception {
        ChangeMobileActivity page = open("{\"modifyMobileSwitch\":\"ON\"}");
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_change_mobile_step_new).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.ll_change_mobile_step_old).getVisibility());

        type(page, R.id.et_change_mobile_new, "1390000");
        page.findViewById(R.id.tv_change_mobile_send_code).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(received.get("user.account.sendCodeV2"));
        assertTrue(((TextView) page.findViewById(R.id.tv_change_mobile_send_code)).isEnabled());
    }

    @Test
    public void theSendButtonWaitsOutTheCountdown() throws Exception {
        answers.put("user.account.sendCodeV2", "{\"code\":0,\"data\":{\"ok\":true}}");
        ChangeMobileActivity page = open("{\"modifyMobileSwitch\":\"ON\"}");
        type(page, R.id.et_change_mobile_new, "13900001111");
        TextView send = page.findViewById(R.id.tv_change_mobile_send_code);
        send.performClick();
        waitFor(() -> "59s".contentEquals(send.getText()));
        assertEquals("59s", send.getText().toString());
        assertFalse(send.isEnabled());
    }
}
