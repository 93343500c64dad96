package com.cytavel.thirdpartyauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.cytavel.alipayauth.base.AliPayPlatform;
import com.cytavel.alipayauth.model.entity.AliPayAuthInfo;
import com.cytavel.thirdpartyauth.listener.AuthListener;
import com.cytavel.thirdpartyauth.module.quicklogin.QuickLoginPlatform;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Sign-in platforms found by name, as the login screens look them up: each refuses here, through its failure callback. */
@RunWith(RobolectricTestRunner.class)
public class HelloThirdPartyAuthTest {

    private final List<String> results = new ArrayList<>();

    private AuthListener<Object> listener() {
        return new AuthListener<Object>() {
            @Override
            public void onSuccess(Object t) {
                results.add("signed in");
            }

            @Override
            public void onFailed(String code, String errMsg) {
                results.add(code + " " + errMsg);
            }
        };
    }

    private void await() throws InterruptedException {
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    @Test
    public void carrierOneClickLoginIsRefused() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QuickLoginPlatform platform = (QuickLoginPlatform) HelloThirdPartyAuth.getTargetPlatform("CMCC");
        platform.startAuth(activity, listener());
        await();

        assertEquals(1, results.size());
        assertTrue(results.get(0), results.get(0).startsWith("200010 carrier one-click login is not available"));
    }

    @Test
    public void mobTechOneClickLoginIsRefused() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(telephony).setSimOperator("46000");
        QuickLoginPlatform platform = (QuickLoginPlatform) HelloThirdPartyAuth.getTargetPlatform("MOBTECH");
        platform.startAuth(activity, listener());
        await();

        assertEquals(1, results.size());
        assertTrue(results.get(0), results.get(0).startsWith("-1 MobTech error:-1 one-click login is not available"));
    }

    @Test
    public void alipayAuthWithoutAlipayIsRefused() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AliPayAuthInfo info = new AliPayAuthInfo();
        info.setOrderInfo("apiname=com.alipay.account.auth&app_id=1&sign=y");
        ((AliPayPlatform) HelloThirdPartyAuth.getTargetPlatform("ALIPAY")).startAuth(activity, info, listener());
        await();

        assertEquals(1, results.size());
        assertFalse(results.get(0).equals("signed in"));
    }
}
