package com.cytavel.middle.securitycenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.alnovel.business.util.AesCipher;
import com.cytavel.bundlelibrary.business.view.SwitchButton;
import com.cytavel.middle.securitycenter.activity.AutoShareSettingActivity;
import com.cytavel.middle.securitycenter.dialog.AddContactsTipsDialog;
import com.cytavel.middle.securitycenter.vm.EmergencyContactVm;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Trip auto-share: the loaded settings are shown; turning a share on needs an emergency contact. */
@RunWith(RobolectricTestRunner.class)
public class AutoShareSettingTest {
    private static final String GET = "safe.center.auto.share.get";
    private static final String CONTACTS = "safe.center.emergency.contact.get";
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
    public void nightShareIsShownAndCrossShareNeedsAContactFirst() throws Exception {
        local.answer(GET, "{\"code\":0,\"data\":{\"innerStatus\":1,\"innerStartTime\":\"22:00\","
                + "\"innerEndTime\":\"05:00\",\"crossStatus\":0,\"crossStartTime\":\"00:00\",\"crossEndTime\":\"24:00\"}}");
        local.answer(CONTACTS, "{\"code\":0,\"data\":\"\"}");
        AutoShareSettingActivity screen = Robolectric.buildActivity(AutoShareSettingActivity.class).setup().get();
        TextView innerTime = screen.findViewById(R.id.tvShareTimeInter);
        SecurityCenterServer.await(() -> innerTime.getText().length() > 0 && local.last(CONTACTS) != null);
        assertEquals("22:00-次日05:00", innerTime.getText().toString());
        assertTrue(((SwitchButton) screen.findViewById(R.id.cbShareInter)).isChecked());

        // no contacts yet: the switch stays off, the add-contact tips show and nothing is saved
        SwitchButton cross = screen.findViewById(R.id.cbShareCross);
        cross.performClick();
        assertFalse(cross.isChecked());
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag(AddContactsTipsDialog.class.getName()));
        assertNull(local.last("safe.center.auto.share.update"));
    }

    @Test
    public void withAContactTurningCrossShareOnSavesTheAllDayRange() throws Exception {
        local.answer(GET, "{\"code\":0,\"data\":{\"crossStatus\":0,\"crossStartTime\":\"\",\"crossEndTime\":\"\"}}");
        local.answer(CONTACTS, "{\"code\":0,\"data\":\"" + AesCipher.INSTANCE.encrypt(
                "[{\"name\":\"王芳\",\"phone\":\"13800000001\"}]", "YOUR_AES_KEY_16B", "F5rVCl1n7KOpD2v9") + "\"}");
        local.answer("safe.center.auto.share.update", "{\"code\":0}");
        AutoShareSettingActivity screen = Robolectric.buildActivity(AutoShareSettingActivity.class).setup().get();
        EmergencyContactVm contacts = ViewModelProviders.of(screen).get(EmergencyContactVm.class);
        SecurityCenterServer.await(() -> contacts.contacts().getValue() != null);

        local.answer(GET, "{\"code\":0,\"data\":{\"crossStatus\":1,\"crossStartTime\":\"00:00\",\"crossEndTime\":\"24:00\"}}");
        SwitchButton cross = screen.findViewById(R.id.cbShareCross);
        cross.performClick();
        TextView crossTime = screen.findViewById(R.id.tvShareTimeCross);
        SecurityCenterServer.await(() -> crossTime.getText().length() > 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rlCross).getVisibility());
        assertEquals("00:00-24:00", crossTime.getText().toString());

        JSONObject update = local.last("safe.center.auto.share.update");
        assertEquals(2, update.getInt("type"));
        assertEquals(1, update.getInt("enable"));
        assertEquals("00:00", update.getString("startTime"));
        assertEquals("24:00", update.getString("endTime"));
    }

    @Test
    public void contactsRemovedElsewhereBlockCrossShareOnReturn() throws Exception {
        local.answer(GET, "{\"code\":0,\"data\":{\"crossStatus\":0,\"crossStartTime\":\"\",\"crossEndTime\":\"\"}}");
        local.answer(CONTACTS, "{\"code\":0,\"data\":\"" + AesCipher.INSTANCE.encrypt(
                "[{\"name\":\"王芳\",\"phone\":\"13800000001\"}]", "YOUR_AES_KEY_16B", "F5rVCl1n7KOpD2v9") + "\"}");
        ActivityController<AutoShareSettingActivity> controller = Robolectric.buildActivity(AutoShareSettingActivity.class).setup();
        EmergencyContactVm contacts = ViewModelProviders.of(controller.get()).get(EmergencyContactVm.class);
        SecurityCenterServer.await(() -> contacts.contacts().getValue() != null && !contacts.contacts().getValue().isEmpty());

        local.answer(CONTACTS, "{\"code\":0,\"data\":\"\"}");
        controller.pause().resume();
        SecurityCenterServer.await(() -> contacts.contacts().getValue().isEmpty());
        SwitchButton cross = controller.get().findViewById(R.id.cbShareCross);
        cross.performClick();
        assertFalse(cross.isChecked());
        assertNull(local.last("safe.center.auto.share.update"));
    }
}
