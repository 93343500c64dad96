package com.cytavel.userbundle.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A mobile number is shown 3-4-4, read back without spaces, and a deleted space takes its digit. */
@RunWith(RobolectricTestRunner.class)
public class SplitNumberEditTextTest {

    @Test
    public void groupsNumberAndDeletingSpaceRemovesDigitBeforeIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SplitNumberEditText input = new SplitNumberEditText(activity);

        input.setText("138123456789");
        assertEquals("138 1234 5678", input.getText().toString());
        assertEquals("13812345678", input.getSplitText());

        // Backspace on the space after "138": the 8 goes, the rest moves up.
        input.getText().delete(3, 4);
        assertEquals("131 2345 678", input.getText().toString());
        assertEquals("1312345678", input.getSplitText());
    }
}
