package com.cytavel.userbundle.business.noticepop;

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
import android.widget.TextView;

import com.cytavel.userbundle.business.feedback.FeedbackNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The ride rating pop-up: shown once in 30 days per user, and never again once the user rated or complained. */
@RunWith(RobolectricTestRunner.class)
public class RideScoreHelperTest {

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void popUpShowsOnceAndComplaintOpensFeedbackForGood() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(new RideScoreHelper(activity, 3).show());
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        assertNotNull(find(root, "骑得开心吗？给我们打个分吧"));
        assertNotNull(find(root, "五星好评"));
        // Within 30 days it does not come again.
        assertFalse(new RideScoreHelper(activity, 3).show());

        find(root, "我要吐槽").performClick();
        Intent feedback = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedbackNewActivity.class.getName(), feedback.getComponent().getClassName());
        assertEquals(3, feedback.getIntExtra("business_type", 0));
        assertTrue(com.cytavel.publicbundle.storage.SharedPrefsHelper.getInstance(activity)
                .getBoolean("user_app_score", false));
    }
}
