package com.cytavel.userbundle.business.wallet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.cytavel.router.Router;
import com.cytavel.startup.StartupTasks;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.redpacket.detail.RedPacketDetailActivity;
import com.cytavel.userbundle.business.ridecard.history.RideCardHistoryActivity;
import com.cytavel.userbundle.business.wallet.persondetail.PersonDetailActivity;
import com.cytavel.userbundle.business.wallet.walletdetail.WalletDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import butterknife.internal.ClickGuard;

/** /consumer/details opens the wallet's record list; each entry opens its record page. */
@RunWith(RobolectricTestRunner.class)
public class PersonDetailRouteTest {

    private static String click(PersonDetailActivity page, int id) {
        ClickGuard.reset();
        page.findViewById(id).performClick();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent next = shadowOf(page).getNextStartedActivity();
        if (next == null) {
            next = app.getNextStartedActivity();
        }
        return next.getComponent().getClassName();
    }

    @Test
    public void routeOpensTheListAndEachEntryItsRecords() throws Exception {
        StartupTasks.await();
        Application app = RuntimeEnvironment.getApplication();
        Router.openPath(app, "/consumer/details");
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PersonDetailActivity.class.getName(), intent.getComponent().getClassName());
        PersonDetailActivity page = Robolectric.buildActivity(PersonDetailActivity.class, intent).setup().get();

        // Without the bill list experiment the bill button stays hidden.
        assertEquals(View.GONE, page.findViewById(R.id.tv_right_btn).getVisibility());
        assertEquals(WalletDetailActivity.class.getName(), click(page, R.id.ll_pay_detail));
        assertEquals(RideCardHistoryActivity.class.getName(), click(page, R.id.llhello_card_detail));
        assertEquals(RedPacketDetailActivity.class.getName(), click(page, R.id.ll_red_packet_detail));
    }
}
