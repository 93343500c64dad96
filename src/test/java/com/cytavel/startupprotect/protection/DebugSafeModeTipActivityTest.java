package com.cytavel.startupprotect.protection;

import static org.junit.Assert.assertTrue;

import com.caltalor.hzk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DebugSafeModeTipActivityTest {

    @Test
    public void closeEndsTheSafeModeTip() {
        DebugSafeModeTipActivity activity = Robolectric.buildActivity(DebugSafeModeTipActivity.class).setup().get();

        activity.findViewById(R.id.txtClose).performClick();

        assertTrue(activity.isFinishing());
    }
}
