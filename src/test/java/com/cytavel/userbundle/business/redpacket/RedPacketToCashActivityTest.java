package com.cytavel.userbundle.business.redpacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cytavel.startup.StartupTasks;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.redpacket.account.RedPacketToCashActivity;
import com.cytavel.userbundle.business.redpacket.home.model.entity.RedPacketWithdrawDetailEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The red packet withdrawal page as its start() opens it: the amount, the saved Alipay account
 * masked, the confirm dialog naming the saved account; "modify" lets the user type another.
 */
@RunWith(RobolectricTestRunner.class)
public class RedPacketToCashActivityTest {

    private RedPacketToCashActivity page;

    @Before
    public void setUp() throws Exception {
        StartupTasks.await();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RedPacketToCashActivity.start(host, new RedPacketWithdrawDetailEntity("13812345678", "张三"), "12.50");
        Intent intent = shadowOf(host).getNextStartedActivity();
        ActivityController<RedPacketToCashActivity> controller = Robolectric.buildActivity(RedPacketToCashActivity.class, intent);
        page = controller.setup().get();
    }

    private static List<String> texts(View view, List<String> into) {
        if (view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    @Test
    public void savedAccountIsMaskedAndConfirmedBeforeTheWithdrawal() {
        assertEquals("12.50", ((TextView) page.findViewById(R.id.tv_cash_num)).getText().toString());
        assertEquals("138******78", ((EditText) page.findViewById(R.id.edit_cash_account)).getText().toString());
        assertEquals("张三", ((EditText) page.findViewById(R.id.edit_account_name)).getText().toString());
        assertTrue(page.findViewById(R.id.btn_goto_use).isEnabled());

        page.findViewById(R.id.btn_goto_use).performClick();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        List<String> shown = texts(dialog.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("请确认提现账户信息\n张三 13812345678"));
    }

    @Test
    public void modifyClearsTheFieldsAndTheTypedAccountIsConfirmed() throws Exception {
        page.findViewById(R.id.tv_modification).performClick();
        EditText account = page.findViewById(R.id.edit_cash_account);
        EditText name = page.findViewById(R.id.edit_account_name);
        assertEquals("", account.getText().toString());
        assertFalse(page.findViewById(R.id.btn_goto_use).isEnabled());

        account.setText("li@example.com");
        name.setText(" 李四 ");
        assertTrue(page.findViewById(R.id.btn_goto_use).isEnabled());
        // The page's buttons share one double-tap guard of 300 ms.
        Thread.sleep(350);
        page.findViewById(R.id.btn_goto_use).performClick();
        ShadowLooper.idleMainLooper();
        List<String> shown = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("请确认提现账户信息\n李四 li@example.com"));
    }
}
