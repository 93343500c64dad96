package com.caltalor.business.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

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
}
