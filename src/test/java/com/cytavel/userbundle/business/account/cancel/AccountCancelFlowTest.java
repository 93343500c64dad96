package com.cytavel.userbundle.business.account.cancel;

import static com.cytavel.networking.LocalGateway.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.cytavel.networking.LocalGateway;
import com.cytavel.startup.StartupTasks;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.deleteaccount.rule.OfflineDeleteAccountRuleActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Cancelling an account while logged out: the number typed on the cancel screen opens the offline
 * deletion rules, whose hint and swipe captcha come from a local gateway.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountCancelFlowTest {

    private final LocalGateway gateway = new LocalGateway("{\"code\":500,\"msg\":\"验证码获取失败\"}");

    @Before
    public void setUp() throws Exception {
        StartupTasks.await();
        gateway.answers.put("user.configs.apollo", "{\"code\":0,\"data\":{\"configs\":{\"userLogoffHint\":\"注销后数据将被清除\"}}}");
        gateway.start();
    }

    @After
    public void tearDown() throws Exception {
        gateway.shutdown();
    }

    @Test
    public void typedNumberOpensTheOfflineRulesWithTheServerHintAndCaptcha() throws Exception {
        AccountCancelActivity cancel = Robolectric.buildActivity(AccountCancelActivity.class).setup().get();
        TextView submit = cancel.findViewById(R.id.tvCancelSubmit);
        ((EditText) cancel.findViewById(R.id.etvCancelPhoneNumber)).setText("1380013800");
        assertFalse(submit.isEnabled());
        ((EditText) cancel.findViewById(R.id.etvCancelPhoneNumber)).setText("13800138000");
        assertTrue(submit.isEnabled());

        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        submit.performClick();
        Intent rules = shadowOf(cancel).getNextStartedActivity();
        assertEquals(OfflineDeleteAccountRuleActivity.class.getName(), rules.getComponent().getClassName());
        assertEquals("13800138000", rules.getStringExtra("phoneNumber"));

        OfflineDeleteAccountRuleActivity page = Robolectric.buildActivity(OfflineDeleteAccountRuleActivity.class, rules).setup().get();
        TextView hint = page.findViewById(R.id.tv_desc);
        waitFor(() -> "注销后数据将被清除".equals(hint.getText().toString()));
        assertEquals("注销后数据将被清除", hint.getText().toString());

        page.findViewById(R.id.apply_tv).performClick();
        waitFor(() -> gateway.received.containsKey("user.account.slideCaptcha"));
        assertTrue(gateway.received.containsKey("user.account.slideCaptcha"));
    }
}
