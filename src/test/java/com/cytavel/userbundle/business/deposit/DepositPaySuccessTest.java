package com.cytavel.userbundle.business.deposit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytavel.startup.StartupTasks;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.deposit.paysuccess.DepositPaySuccessActivity;

import butterknife.internal.ClickGuard;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The deposit result page: a Zhima free deposit shows its logo, message and explanation, and its button goes home. */
@RunWith(RobolectricTestRunner.class)
public class DepositPaySuccessTest {

    @Test
    public void aFreeDepositShowsItsResultAndGoesHome() throws Exception {
        StartupTasks.await();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DepositPaySuccessActivity.start(host, 101, true, true);
        Intent intent = shadowOf(host).getNextStartedActivity();
        DepositPaySuccessActivity page = Robolectric.buildActivity(DepositPaySuccessActivity.class, intent).setup().get();

        assertEquals("芝麻信用免押成功", ((TextView) page.findViewById(R.id.deposit_pay_success_msg)).getText().toString());
        assertEquals(R.drawable.user_ic_sesame_free_success,
                shadowOf(((ImageView) page.findViewById(R.id.deposit_pay_success_logo)).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, page.findViewById(R.id.deposit_explain).getVisibility());

        ClickGuard.reset();
        page.findViewById(R.id.deposit_pay_go).performClick();
        Intent home = shadowOf(page).getNextStartedActivity();
        assertEquals("module.action.app.home", home.getAction());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
        assertEquals(flags, home.getFlags() & flags);
    }
}
