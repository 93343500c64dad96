package com.cytavel.abtest.test;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The A/B debug screen: a local query shows the default version when nothing is cached. */
@RunWith(RobolectricTestRunner.class)
public class AbTestActivityTest {

    @Test
    public void localQueryShowsTheFallbackVersion() {
        AbTestActivity activity = Robolectric.buildActivity(AbTestActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.id_et_abtest_id)).setText("exp-1");
        ((EditText) activity.findViewById(R.id.id_et_abtest_timeout)).setText("300");
        ((EditText) activity.findViewById(R.id.id_et_abtest_fallback)).setText("fallback-v");

        activity.findViewById(R.id.id_button_query).performClick();
        ShadowLooper.idleMainLooper();

        String shown = ((TextView) activity.findViewById(R.id.id_tv_result)).getText().toString();
        assertTrue(shown, shown.contains("versionID: fallback-v"));
    }
}
