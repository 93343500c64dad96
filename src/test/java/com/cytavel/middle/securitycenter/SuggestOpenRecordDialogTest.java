package com.cytavel.middle.securitycenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.middle.securitycenter.dialog.SuggestOpenRecordDialog;
import com.cytavel.middle.securitycenter.net.result.ButtonInfo;
import com.cytavel.middle.securitycenter.net.result.RecordAuthResult;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/** The pop-up that suggests trip recording: with the microphone allowed, opening it submits the switch and closes. */
@RunWith(RobolectricTestRunner.class)
public class SuggestOpenRecordDialogTest {
    private SecurityCenterServer local;

    @Before
    public void setUp() throws Exception {
        local = new SecurityCenterServer();
    }

    @After
    public void tearDown() throws Exception {
        AccountManager.getInstance().getAccountInfo().setToken(null);
        local.close();
    }

    @Test
    public void openingWithTheMicrophoneAllowedSubmitsTheSwitchAndCloses() throws Exception {
        local.answer("safe.center.record.submit", "{\"code\":0,\"data\":true}");
        AccountManager.getInstance().getAccountInfo().setToken("token-1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecordAuthResult info = new RecordAuthResult(true, null, "开启行程录音", null, null, null, null, null,
                Arrays.asList(new ButtonInfo("1", "稍后"), new ButtonInfo("2", "开启")));
        SuggestOpenRecordDialog dialog = SuggestOpenRecordDialog.Companion.newInstance(info, "1001", 1, "o-1", null, 50);
        dialog.showDialog(host.getSupportFragmentManager());
        ShadowLooper.idleMainLooper();

        View view = dialog.requireView();
        assertEquals("开启行程录音", ((TextView) view.findViewById(R.id.tv_title)).getText().toString());
        TextView open = view.findViewById(R.id.suggest_content_positive_txt);
        assertEquals("开启", open.getText().toString());
        open.performClick();
        SecurityCenterServer.await(() -> !dialog.isAdded());

        JSONObject body = local.last("safe.center.record.submit");
        assertEquals("1", body.getString("status"));
        assertEquals("o-1", body.getString("orderGuid"));
        assertEquals("1001", body.getString("sceneNo"));
        assertFalse(dialog.isDialogShowing());
    }
}
