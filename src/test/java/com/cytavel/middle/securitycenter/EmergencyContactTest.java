package com.cytavel.middle.securitycenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnovel.business.util.AesCipher;
import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.middle.securitycenter.activity.AddEmergencyContactActivity;
import com.cytavel.middle.securitycenter.activity.EmergencyContactActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Emergency contacts: the encrypted list is read and shown, and a new contact is saved with the others. */
@RunWith(RobolectricTestRunner.class)
public class EmergencyContactTest {
    private SecurityCenterServer local;

    @Before
    public void setUp() throws Exception {
        local = new SecurityCenterServer();
        AccountManager.getInstance().getAccountDao().setUserInfo("{\"guid\":\"g-1\",\"mobile\":\"13900000000\"}");
    }

    @After
    public void tearDown() throws Exception {
        AccountManager.getInstance().getAccountDao().setUserInfo(null);
        local.close();
    }

    private static String encrypted(String json) {
        return AesCipher.INSTANCE.encrypt(json, "YOUR_AES_KEY_16B", "F5rVCl1n7KOpD2v9");
    }

    @Test
    public void contactsAreShownAndAnAddedOneIsSavedWithThem() throws Exception {
        local.answer("safe.center.emergency.contact.get", "{\"code\":0,\"data\":\""
                + encrypted("[{\"name\":\"王芳\",\"phone\":\"13800000001\"}]") + "\"}");
        ActivityController<EmergencyContactActivity> controller = Robolectric.buildActivity(EmergencyContactActivity.class).setup();
        EmergencyContactActivity list = controller.get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // header, one contact, the "add" footer
        SecurityCenterServer.await(() -> rows.getAdapter().getItemCount() == 3);

        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        assertEquals("王芳", ((TextView) rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tl_ec_name)).getText().toString());
        ((android.view.ViewGroup) rows.findViewHolderForAdapterPosition(2).itemView).getChildAt(0).performClick();
        Intent add = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(AddEmergencyContactActivity.class.getName(), add.getComponent().getClassName());

        AddEmergencyContactActivity form = Robolectric.buildActivity(AddEmergencyContactActivity.class, add).setup().get();
        EditText name = form.findViewById(R.id.et_name);
        EditText phone = form.findViewById(R.id.et_phone);
        TextView save = form.findViewById(R.id.tv_save_btn);
        name.setText("李雷");
        phone.setText("13900000000");
        assertTrue(save.isEnabled());
        // the user's own number is refused before any call
        save.performClick();
        assertEquals(1, local.requests.size());
        assertFalse(form.isFinishing());

        local.answer("safe.center.emergency.contact.update", "{\"code\":0}");
        phone.setText("13800000002");
        Thread.sleep(250);
        save.performClick();
        SecurityCenterServer.await(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        JSONObject body = local.last("safe.center.emergency.contact.update");
        JSONArray saved = new JSONArray(AesCipher.INSTANCE.decrypt(body.getString("contacts"), "YOUR_AES_KEY_16B", "F5rVCl1n7KOpD2v9"));
        assertEquals(2, saved.length());
        assertEquals("13800000002", saved.getJSONObject(1).getString("phone"));
    }
}
