package com.cytavel.userbundle.business.userinfoverify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.cytavel.networking.LocalGateway;
import com.cytavel.startup.StartupTasks;
import com.cytavel.user.service.services.account.check.callback.IdCardCheckCallback;
import com.cytavel.user.service.services.account.check.callback.PhoneCheckCallback;
import com.cytavel.user.service.services.account.check.callback.SimCardCheckCallback;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.userinfoverify.idcardverify.UserIdCardVerifyActivity;
import com.cytavel.userbundle.business.userinfoverify.idcardverify.holder.CheckResultHolder;
import com.cytavel.userbundle.business.userinfoverify.phoneverify.UserPhoneVerifyActivity;
import com.cytavel.userbundle.business.userinfoverify.phoneverify.callback.VerifyCallbackHolder;
import com.cytavel.userbundle.business.userinfoverify.phoneverify.captcha.CaptchaVerifier;
import com.cytavel.userbundle.business.userinfoverify.phoneverify.simcard.PhoneVerifyLauncher;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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
 * The account checks the user services hand out: the SMS-code phone check, the id-number check and
 * the SIM-card check, each answered by a local gateway where it asks the server.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoVerifyTest {

    private final LocalGateway gateway = new LocalGateway();
    private final Map<String, String> answers = gateway.answers;
    private final Map<String, JSONObject> received = gateway.received;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StartupTasks.await();
        gateway.start();
    }

    @After
    public void tearDown() throws Exception {
        gateway.shutdown();
    }

    private final PhoneCheckCallback phoneCallback = new PhoneCheckCallback() {
        @Override
        public void onSuccess() {
            events.add("phone ok");
        }

        @Override
        public void onCancel() {
            events.add("phone cancel");
        }
    };

    private UserPhoneVerifyActivity sendCodeAndOpenCodeScreen() throws Exception {
        answers.put("user.account.sendCodeV2", "{\"code\":0,\"data\":{\"ok\":true}}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        VerifyCallbackHolder.setCallback(phoneCallback);
        new CaptchaVerifier(from).verify("13812345678");
        Intent next = null;
        for (int i = 0; i < 150 && next == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            next = shadowOf(from).getNextStartedActivity();
        }
        JSONObject sent = received.get("user.account.sendCodeV2");
        assertEquals("13812345678", sent.getString("mobile"));
        assertEquals("4", sent.getString("scene"));
        assertEquals(UserPhoneVerifyActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(UserPhoneVerifyActivity.class, next).setup().get();
    }

    @Test
    public void phoneCheckSendsTheCodeAndReportsTheMatchedCode() throws Exception {
        UserPhoneVerifyActivity screen = sendCodeAndOpenCodeScreen();

        ((EditText) screen.findViewById(R.id.captchaInputEditTextGroup)).setText("123456");
        ShadowLooper.idleMainLooper();

        JSONObject check = received.get("user.validate.mobileCode");
        assertEquals("13812345678", check.getString("mobile"));
        assertEquals("123456", check.getString("code"));
        assertEquals("[phone ok]", events.toString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void wrongCodeKeepsTheScreenForAnotherTry() throws Exception {
        answers.put("user.validate.mobileCode", "{\"code\":111,\"msg\":\"wrong code\"}");
        UserPhoneVerifyActivity screen = sendCodeAndOpenCodeScreen();

        ((EditText) screen.findViewById(R.id.captchaInputEditTextGroup)).setText("000000");
        ShadowLooper.idleMainLooper();

        assertTrue(events.isEmpty());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertEquals("[phone cancel]", events.toString());
    }

    private IdCardCheckCallback idCallback() {
        return new IdCardCheckCallback() {
            @Override
            public void confirm() {
                events.add("id confirm");
            }

            @Override
            public void reject() {
                events.add("id reject");
            }

            @Override
            public void cancel() {
                events.add("id cancel");
            }
        };
    }

    private UserIdCardVerifyActivity openIdCheck() {
        Application app = RuntimeEnvironment.getApplication();
        CheckResultHolder.setCallback(idCallback());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UserIdCardVerifyActivity.start(from, "张三");
        Intent next = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(UserIdCardVerifyActivity.class, next).setup().get();
    }

    @Test
    public void idCheckConfirmsAMatchingNumberAndRejectsAnother() throws Exception {
        answers.put("user.validate.idCard", "{\"code\":0,\"data\":{\"isMatch\":\"T\"}}");
        UserIdCardVerifyActivity screen = openIdCheck();
        ((EditText) screen.findViewById(R.id.captchaInputEditTextGroup)).setText("31002x");
        ShadowLooper.idleMainLooper();
        assertEquals("31002X", received.get("user.validate.idCard").getString("personalId"));
        assertTrue(screen.isFinishing());

        answers.put("user.validate.idCard", "{\"code\":0,\"data\":{\"isMatch\":\"N\"}}");
        UserIdCardVerifyActivity again = openIdCheck();
        ((EditText) again.findViewById(R.id.captchaInputEditTextGroup)).setText("999999");
        ShadowLooper.idleMainLooper();

        assertEquals("[id confirm, id reject]", events.toString());
    }

    @Test
    public void simCardCheckComparesWithTheDeviceNumbers() {
        Application app = RuntimeEnvironment.getApplication();
        SimCardCheckCallback callback = new SimCardCheckCallback() {
            @Override
            public void onSuccess() {
                events.add("sim ok");
            }

            @Override
            public void onFailure(int code, String message) {
                events.add("sim " + code);
            }
        };
        PhoneVerifyLauncher.verify(app, "13812345678", callback);

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setLine1Number("+86 138-1234-5678");
        PhoneVerifyLauncher.verify(app, "13812345678", callback);
        PhoneVerifyLauncher.verify(app, "13900000000", callback);

        assertEquals("[sim " + PhoneVerifyLauncher.CODE_NO_PERMISSION + ", sim ok, sim "
                + PhoneVerifyLauncher.CODE_NOT_MATCHED + "]", events.toString());
    }
}
