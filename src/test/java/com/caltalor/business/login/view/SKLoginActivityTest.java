package com.caltalor.business.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.cytavel.atlas.utils.PrivacyChecker;
import com.fangrong.duoloan.login.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The SK phone login screen with its real layout: the number is spaced as typed, and only a valid one enables the button. */
@RunWith(RobolectricTestRunner.class)
public class SKLoginActivityTest {

    @Test
    public void aValidNumberEnablesTheCodeButton() {
        SKLoginActivity activity = Robolectric.buildActivity(SKLoginActivity.class).setup().get();
        EditText phone = activity.findViewById(R.id.etInputPhone);
        TextView button = activity.findViewById(R.id.btnLogin);

        phone.setText("1381234");
        assertEquals("138 1234", phone.getText().toString());
        assertFalse(button.isEnabled());

        phone.setText("13812345678");
        assertEquals("138 1234 5678", phone.getText().toString());
        assertTrue(button.isEnabled());

        phone.setText("12812345678");
        assertFalse(button.isEnabled());
    }

    /** Privacy agreed but the agreement box unticked: the code button shows the agreement pop-up, worded in full. */
    @Test
    public void theCodeButtonAsksToAgreeFirst() {
        SKLoginActivity activity = Robolectric.buildActivity(SKLoginActivity.class).setup().get();
        PrivacyChecker.setAgreed(activity);
        ((EditText) activity.findViewById(R.id.etInputPhone)).setText("13812345678");

        activity.findViewById(R.id.btnLogin).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("privacy")).requireDialog();
        assertEquals("用户协议及隐私政策", text(dialog, com.alipay.mobile.nebulaappproxy.R.id.alert_dialog_title));
        assertEquals("请阅读并同意 《用户协议及隐私政策》", text(dialog, com.alipay.mobile.nebulaappproxy.R.id.alert_dialog_content));
        assertEquals("不同意", text(dialog, com.alipay.mobile.nebulaappproxy.R.id.alert_dialog_cancel_btn));
        assertEquals("同意并继续", text(dialog, com.alipay.mobile.nebulaappproxy.R.id.alert_dialog_confirm_btn));
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
