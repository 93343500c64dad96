package com.cytavel.userbundle.business.deleteaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cytavel.router.Router;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.deleteaccount.success.DeleteAccountSuccessActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The page shown when an account has been deleted, opened by its route. */
@RunWith(RobolectricTestRunner.class)
public class DeleteAccountSuccessTest {

    @Test
    public void completionRouteOpensThePageWhoseButtonGoesHome() {
        butterknife.internal.ClickGuard.reset();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        DeleteAccountSuccessActivity.launch(from);
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(DeleteAccountSuccessActivity.class.getName(), next.getComponent().getClassName());
        DeleteAccountSuccessActivity page = Robolectric.buildActivity(DeleteAccountSuccessActivity.class, next).setup().get();

        page.findViewById(R.id.delete_account_i_know).performClick();
        ShadowLooper.idleMainLooper();

        assertNotNull(shadowOf(page).getNextStartedActivity());
    }
}
