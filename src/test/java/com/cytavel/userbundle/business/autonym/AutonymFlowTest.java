package com.cytavel.userbundle.business.autonym;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cytavel.alipayauth.base.AliPayPlatform;
import com.cytavel.alipayauth.model.entity.AliAuthResultModel;
import com.cytavel.alipayauth.model.entity.AliPayAuthInfo;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.networking.LocalGateway;
import com.cytavel.router.Router;
import com.cytavel.startup.StartupTasks;
import com.cytavel.thirdpartyauth.HelloThirdPartyAuth;
import com.cytavel.thirdpartyauth.listener.AuthListener;
import com.cytavel.thirdpartyauth.module.base.BaseAuthPlatform;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.autonym.person.AutonymPersonActivity;
import com.cytavel.userbundle.business.autonym.result.AutonymResultActivity;
import com.cytavel.userbundle.business.autonym.status.AutonymStatusActivity;
import com.cytavel.userbundle.business.autonym.status.AutonymStatusActivityProxy;
import com.cytavel.userbundle.business.autonym.system.AutonymActivity;
import com.cytavel.userbundle.business.autonym.system.AutonymFastActivity;

import java.lang.reflect.Field;
import java.time.Duration;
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
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/**
 * Real-name certification as the app opens it: the "/user/autonymfast" route, the id-card form, and
 * the check answered by a local gateway.
 */
@RunWith(RobolectricTestRunner.class)
public class AutonymFlowTest {

    private static final String VALID_ID = "11010519491231002X";

    private final LocalGateway gateway = new LocalGateway();
    private final Map<String, String> answers = gateway.answers;
    private final Map<String, JSONObject> received = gateway.received;

    @Before
    public void setUp() throws Exception {
        StartupTasks.await();
        gateway.start();
    }

    @After
    public void tearDown() throws Exception {
        gateway.shutdown();
    }

    private AutonymActivity openIdCardForm() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.openPath(from, "/user/autonymfast");
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(AutonymFastActivity.class.getName(), next.getComponent().getClassName());
        AutonymFastActivity options = Robolectric.buildActivity(AutonymFastActivity.class, next).setup().get();
        options.findViewById(R.id.manually_ll).performClick();
        Intent form = shadowOf(options).getNextStartedActivity();
        assertEquals(AutonymActivity.class.getName(), form.getComponent().getClassName());
        return Robolectric.buildActivity(AutonymActivity.class, form).setup().get();
    }

    private void submit(AutonymActivity form, String name, String id) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        ((EditText) form.findViewById(R.id.autonym_name_edt)).setText(name);
        ((EditText) form.findViewById(R.id.autonym_id_card_edt)).setText(id);
        form.findViewById(R.id.confirmTvView).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String latestToastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        String text = ShadowToast.getTextOfLatestToast();
        return text != null ? text : findText(toast.getView());
    }

    private static String findText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = findText(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    @Test
    public void idCardCertificationIsCheckedByTheServerAndClosesTheFlow() throws Exception {
        AutonymActivity form = openIdCardForm();
        TextView confirm = form.findViewById(R.id.confirmTvView);
        assertFalse(confirm.isEnabled());

        submit(form, "张三", VALID_ID);

        assertTrue(confirm.isEnabled());
        JSONObject sent = received.get("user.certificate.sysCheckV2");
        assertEquals("张三", sent.getString("name"));
        assertEquals(VALID_ID, sent.getString("cardId"));
        assertEquals("实名认证成功", latestToastText());
        assertTrue(form.isFinishing());
    }

    @Test
    public void malformedIdIsRefusedBeforeAnyRequest() {
        AutonymActivity form = openIdCardForm();

        submit(form, "张三", "110105194912310021");

        assertEquals("身份证号格式不正确", latestToastText());
        assertTrue(received.isEmpty());
        assertFalse(form.isFinishing());
    }

    @Test
    public void identityCertifiedOnAnotherAccountOpensTheResultScreen() {
        answers.put("user.certificate.sysCheckV2", "{\"code\":2017,\"msg\":\"used\"}");
        AutonymActivity form = openIdCardForm();

        submit(form, "张三", VALID_ID);

        Intent result = shadowOf(form).getNextStartedActivity();
        assertEquals(AutonymResultActivity.class.getName(), result.getComponent().getClassName());
        AutonymResultActivity screen = Robolectric.buildActivity(AutonymResultActivity.class, result).setup().get();
        assertEquals(0, screen.findViewById(R.id.reupload_tv).getVisibility());
    }

    @Test
    public void statusRouteShowsTheMaskedIdentityAndItsCertification() throws Exception {
        answers.put("user.account.getUserDesensitization",
                "{\"code\":0,\"data\":{\"realName\":\"张*\",\"personalId\":\"1101**********002X\"}}");
        answers.put("user.platfrom.certstatus", "{\"code\":0,\"data\":{\"certStatus\":1}}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.openPath(from, "/user/autonymStatus");
        Intent proxy = shadowOf(from).getNextStartedActivity();
        assertEquals(AutonymStatusActivityProxy.class.getName(), proxy.getComponent().getClassName());
        AutonymStatusActivityProxy opened = Robolectric.buildActivity(AutonymStatusActivityProxy.class, proxy).setup().get();
        Intent next = shadowOf(opened).getNextStartedActivity();
        AutonymStatusActivity status = Robolectric.buildActivity(AutonymStatusActivity.class, next).setup().get();

        TextView name = status.findViewById(R.id.tv_real_name);
        for (int i = 0; i < 150 && !"张*".contentEquals(name.getText()); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        assertEquals("张*", name.getText().toString());
        assertEquals("1101**********002X", ((TextView) status.findViewById(R.id.tv_personal_id)).getText().toString());
        assertEquals("已认证", ((TextView) status.findViewById(R.id.identification_data_tip)).getText().toString());
    }

    @Test
    public void optionsPageShowsTheCallersSubtitle() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        AutonymFastActivity.startWithCert(from, "认证后即可用车", "key", null);
        AutonymFastActivity options = Robolectric.buildActivity(AutonymFastActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        assertEquals("认证后即可用车", ((TextView) options.findViewById(R.id.subtitle_tv)).getText().toString());
    }

    @Test
    public void manualCertificationUnderInterceptionKeepsTheCallersKey() {
        ConfigCenterManager.setEnabled(true);
        RuntimeEnvironment.getApplication().getSharedPreferences("config_center_Platform", Context.MODE_PRIVATE)
                .edit().putString("id_card_interception", "true").commit();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle extras = new Bundle();
        extras.putString("callbackKey", "key-1");
        extras.putString("realName", "张三");
        AutonymActivity.start(from, extras);
        AutonymActivity form = Robolectric.buildActivity(AutonymActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();

        form.onPersonAutonym();

        Intent person = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(AutonymPersonActivity.class.getName(), person.getComponent().getClassName());
        assertEquals("key-1", person.getStringExtra("callbackKey"));
    }

    @Test
    public void refusedAlipayCertificationOpensTheCallersPageWithTheFailure() throws Exception {
        answers.put("user.account.authInfo", "{\"code\":0,\"data\":{\"infoStr\":\"apiname=auth\"}}");
        answers.put("user.certificate.aliCheck", "{\"code\":5012,\"msg\":\"认证失败\"}");
        Field field = HelloThirdPartyAuth.class.getDeclaredField("platformMap");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<String, BaseAuthPlatform> platforms = (Map<String, BaseAuthPlatform>) field.get(null);
        platforms.put("ALIPAY", new AliPayPlatform() {
            @Override
            public void startAuth(Context context, AliPayAuthInfo authInfo, AuthListener<? super AliAuthResultModel> listener) {
                listener.onSuccess(new AliAuthResultModel("auth-1"));
            }
        });
        try {
            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            AutonymFastActivity.startWithUrl(from, "cytavel://cytavel.com/balance/detail");
            AutonymFastActivity options = Robolectric.buildActivity(AutonymFastActivity.class,
                    shadowOf(from).getNextStartedActivity()).setup().get();

            options.findViewById(R.id.alipay_ll).performClick();
            LocalGateway.waitFor(() -> received.containsKey("user.certificate.aliCheck") && options.isFinishing());

            assertEquals("auth-1", received.get("user.certificate.aliCheck").getString("code"));
            Intent back = shadowOf(options).getNextStartedActivity();
            assertNotNull(back);
            assertEquals(2, back.getIntExtra("certStatus", -1));
        } finally {
            platforms.remove("ALIPAY");
        }
    }
}
