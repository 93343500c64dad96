package com.cytavel.userbundle.scsshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import com.cytavel.userbundle.R;
import com.cytavel.userbundle.scsshow.model.entity.SuccessInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The success page shows the info its caller hands it, and without one closes. */
@RunWith(RobolectricTestRunner.class)
public class SuccessActivityTest {

    @Test
    public void pageShowsTitleMessageInItsColourAndButton() {
        Application app = RuntimeEnvironment.getApplication();
        SuccessInfo info = new SuccessInfo();
        info.setTitle("Deposit paid");
        info.setMessage("You can ride now");
        info.setMessageColor(Color.RED);
        info.setBtnText("Ride");
        SuccessActivity.start(app, info);
        Intent intent = shadowOf(app).getNextStartedActivity();

        SuccessActivity page = Robolectric.buildActivity(SuccessActivity.class, intent).setup().get();
        assertEquals("Deposit paid", ((TextView) page.findViewById(R.id.successTitle)).getText().toString());
        TextView message = page.findViewById(R.id.successMessage);
        assertEquals("You can ride now", message.getText().toString());
        assertEquals(Color.RED, message.getCurrentTextColor());
        TextView button = page.findViewById(R.id.successButton);
        assertEquals("Ride", button.getText().toString());

        button.performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void pageWithoutInfoCloses() {
        SuccessActivity page = Robolectric.buildActivity(SuccessActivity.class).setup().get();
        assertTrue(page.isFinishing());
    }
}
