package com.cytavel.userbundle.business.certificatephone;

import static com.cytavel.networking.LocalGateway.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.EditText;
import android.widget.TextView;

import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.dbbundle.tables.LoginInfo2;
import com.cytavel.networking.LocalGateway;
import com.cytavel.router.Router;
import com.cytavel.startup.StartupTasks;
import com.cytavel.userbundle.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The certificate result page (route /user_bundle/business/certificate_result): the name, id and
 * validity read from the card photos are checked by the user and confirmed, against a local gateway.
 */
@RunWith(RobolectricTestRunner.class)
public class CertificateResultReconfirmTest {

    private final LocalGateway gateway = new LocalGateway();
    private final Map<String, JSONObject> received = gateway.received;

    @Before
    public void setUp() throws Exception {
        butterknife.internal.ClickGuard.reset();
        StartupTasks.await();
        gateway.start();
        LoginInfo2 login = new LoginInfo2();
        login.setToken("token");
        AccountManager.getInstance().getAccountDao().setLoginState(login);
    }

    @After
    public void tearDown() throws Exception {
        gateway.shutdown();
    }

    @Test
    public void confirmsTheCheckedValuesWithThePhotos() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.createPathRequest(from, "/user_bundle/business/certificate_result")
                .putExtra("name", "张三").putExtra("idNumber", "11010519491231002")
                .putExtra("idValidityDate", "2030-01-01")
                .putExtra("frontCardUrl", "https://img/front.jpg").putExtra("backCardUrl", "https://img/back.jpg")
                .start();
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(CertificateResultReconfirmActivity.class.getName(), intent.getComponent().getClassName());
        CertificateResultReconfirmActivity page =
                Robolectric.buildActivity(CertificateResultReconfirmActivity.class, intent).setup().get();

        assertEquals("张三", ((EditText) page.findViewById(R.id.autonym_name)).getText().toString());
        TextView submit = page.findViewById(R.id.confirm_submit);
        assertFalse(submit.isEnabled());
        ((EditText) page.findViewById(R.id.person_id)).setText("11010519491231002x");
        assertTrue(submit.isEnabled());

        page.findViewById(R.id.time_select).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        assertEquals(today, ((TextView) page.findViewById(R.id.select_time)).getText().toString());

        butterknife.internal.ClickGuard.reset();
        Thread.sleep(510);
        submit.performClick();
        waitFor(page::isFinishing);

        JSONObject confirm = received.get("user.certificate.confirmPhotoId");
        assertEquals("https://img/front.jpg", confirm.getString("prosIdPhoto"));
        assertEquals("https://img/back.jpg", confirm.getString("consIdPhoto"));
        assertEquals("张三", confirm.getString("name"));
        assertEquals("11010519491231002X", confirm.getString("idNumber"));
        assertEquals(today, confirm.getString("idValidityDate"));
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    @Test
    public void aValidityYearAheadCanBePicked() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.createPathRequest(from, "/user_bundle/business/certificate_result")
                .putExtra("name", "张三").putExtra("idNumber", "110105194912310021")
                .putExtra("idValidityDate", "2030-01-01")
                .putExtra("frontCardUrl", "https://img/front.jpg").putExtra("backCardUrl", "https://img/back.jpg")
                .start();
        ShadowLooper.idleMainLooper();
        CertificateResultReconfirmActivity page = Robolectric.buildActivity(CertificateResultReconfirmActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();

        page.findViewById(R.id.time_select).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        int nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
        NumberPicker year = firstNumberPicker(picker.getWindow().getDecorView());
        year.setValue(nextYear);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(((TextView) page.findViewById(R.id.select_time)).getText().toString().startsWith(nextYear + "-"));
    }

    private static NumberPicker firstNumberPicker(View view) {
        if (view instanceof NumberPicker) {
            return (NumberPicker) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            NumberPicker found = firstNumberPicker(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
