package com.cytavel.middle.securitycenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.cytavel.middle.securitycenter.activity.SCRecordAuthActivity;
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

import java.util.Arrays;

/** The recording authorisation page: consent is submitted to the scene's record switch and the page closes. */
@RunWith(RobolectricTestRunner.class)
public class RecordAuthTest {
    private SecurityCenterServer local;

    @Before
    public void setUp() throws Exception {
        local = new SecurityCenterServer();
    }

    @After
    public void tearDown() throws Exception {
        local.close();
    }

    private SCRecordAuthActivity open(RecordAuthResult info) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SCRecordAuthActivity.class)
                .putExtra("recordSceneInfo", info).putExtra("sceneNo", "1001")
                .putExtra("orderGuid", "o-1").putExtra("userType", 1);
        return Robolectric.buildActivity(SCRecordAuthActivity.class, intent).setup().get();
    }

    @Test
    public void agreeingAfterTickingSubmitsAndClosesWithTheResult() throws Exception {
        local.answer("safe.center.record.submit", "{\"code\":0,\"data\":true}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        SCRecordAuthActivity screen = open(new RecordAuthResult(true, "录音授权", null, null, null, "《录音协议》", null, null,
                Arrays.asList(new ButtonInfo("3", "仅同意"), new ButtonInfo("2", "同意并开启"))));
        TextView cancel = screen.findViewById(R.id.record_auth_cancel);
        TextView confirm = screen.findViewById(R.id.record_auth_confirm);
        assertEquals("仅同意", cancel.getText().toString());
        assertEquals("同意并开启", confirm.getText().toString());

        // nothing is sent before the terms are ticked
        confirm.performClick();
        Thread.sleep(200);
        assertNull(local.last("safe.center.record.submit"));

        screen.findViewById(R.id.ivTick).performClick();
        confirm.performClick();
        SecurityCenterServer.await(screen::isFinishing);
        JSONObject body = local.last("safe.center.record.submit");
        assertEquals("1", body.getString("status"));
        assertEquals("o-1", body.getString("orderGuid"));
        assertEquals("1001", body.getString("sceneNo"));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(2, shadowOf(screen).getResultIntent().getIntExtra("resultAuth", -1));
    }

    @Test
    public void withoutSceneInfoItLoadsTheSceneAndClosesWhenHidden() throws Exception {
        local.answer("safe.center.record.authorize", "{\"code\":0,\"data\":{\"visible\":false}}");
        SCRecordAuthActivity screen = open(null);
        SecurityCenterServer.await(screen::isFinishing);
        assertEquals("1008", local.last("safe.center.record.authorize").getString("sceneNo"));
    }
}
