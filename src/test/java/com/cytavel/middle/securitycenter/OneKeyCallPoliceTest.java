package com.cytavel.middle.securitycenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.alnovel.business.util.AesCipher;
import com.cytavel.middle.securitycenter.activity.SCOneKeyCallPoliceActivity;
import com.dalbelio.hybrid.HybridManager;
import com.dalbelio.hybrid.control.HybridControl;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** One-key police call from a trip page: confirming dials 110, records the call and tells the contacts. */
@RunWith(RobolectricTestRunner.class)
public class OneKeyCallPoliceTest {
    private SecurityCenterServer local;

    @Before
    public void setUp() throws Exception {
        local = new SecurityCenterServer();
    }

    @After
    public void tearDown() throws Exception {
        local.close();
    }

    @Test
    public void confirmingDialsRecordsTheCallAndSendsTheTripToTheContacts() throws Exception {
        local.answer("safe.center.emergency.contact.get", "{\"code\":0,\"data\":\"" + AesCipher.INSTANCE.encrypt(
                "[{\"name\":\"王芳\",\"phone\":\"13800000001\"},{\"name\":\"李雷\",\"phone\":\"13800000002\"}]",
                "YOUR_AES_KEY_16B", "F5rVCl1n7KOpD2v9") + "\"}");
        local.answer("safe.center.call.police.save", "{\"code\":0}");
        local.answer("safe.center.emergency.sms.send", "{\"code\":0}");

        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(page);
        new HybridManager().init(page, () -> page, webView, "AppFunctions");
        ((HybridControl) shadowOf(webView).getJavascriptInterface("AppFunctions")).callNative("{\"service\":\"safeCenter\","
                + "\"action\":\"callPolice\",\"callbackId\":\"1\",\"data\":{\"userType\":1,\"productType\":44,\"orderGuid\":\"o-1\",\"orderStatus\":50}}");
        Intent intent = shadowOf(page).getNextStartedActivity();

        SCOneKeyCallPoliceActivity screen = Robolectric.buildActivity(SCOneKeyCallPoliceActivity.class, intent).setup().get();
        TextView contacts = screen.findViewById(R.id.tv_contact_name);
        SecurityCenterServer.await(() -> "王芳、李雷".contentEquals(contacts.getText()));

        screen.findViewById(R.id.btn_one_key_call).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.getWindow().getDecorView().findViewWithTag("tag_button_2").performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:110", dial.getDataString());

        SecurityCenterServer.await(() -> local.last("safe.center.emergency.sms.send") != null
                && local.last("safe.center.call.police.save") != null);
        JSONObject call = local.last("safe.center.call.police.save");
        assertEquals("o-1", call.getString("orderGuid"));
        JSONObject sms = local.last("safe.center.emergency.sms.send");
        assertEquals("o-1", sms.getString("orderNo"));
        assertEquals("行程中", sms.getString("userStatus"));
        assertEquals("乘客", sms.getString("userIdentity"));
    }
}
