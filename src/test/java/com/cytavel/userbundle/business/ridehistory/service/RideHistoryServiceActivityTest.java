package com.cytavel.userbundle.business.ridehistory.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.cytavel.bundlelibrary.business.view.HorizontalListView;
import com.cytavel.bundlelibrary.business.view.swh.SwitchBtnGroup;
import com.cytavel.publicbundle.storage.SharedPrefsHelper;
import com.cytavel.router.Router;
import com.cytavel.transactorlibrary.modulebridge.RemoteFactory;
import com.cytavel.transactorlibrary.modulebridge.views.RemoteFragment;
import com.cytavel.userbundle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * /ride_history_service opens the ride history screen: the business tabs kept from the last visit
 * (bike and e-bike) in the tab strip, each showing the history page its module offers.
 */
@RunWith(RobolectricTestRunner.class)
public class RideHistoryServiceActivityTest {

    public static class BikeHistoryFragment extends Fragment {
    }

    public static class EBikeHistoryFragment extends Fragment {
    }

    @Test
    public void routeOpensTheLastTabsAndEachShowsItsBusinessHistory() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPrefsHelper.getInstance(app, "sp_last_tab").putString("last_tab_items",
                "[{\"name\":\"单车\",\"type\":1},{\"name\":\"助力车\",\"type\":2},{\"name\":\"打车\",\"type\":5}]");
        RemoteFactory.registerRemote("atlas.fragment.intent.action.bike.BikeRideHistoryServiceFragment", new RemoteFragment(BikeHistoryFragment.class));
        RemoteFactory.registerRemote("atlas.fragment.intent.action.ebike.EBikeRideHistoryServiceFragment", new RemoteFragment(EBikeHistoryFragment.class));

        Router.openPath(app, "/ride_history_service");
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        RideHistoryServiceActivity page = Robolectric.buildActivity(RideHistoryServiceActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        SwitchBtnGroup tabs = page.findViewById(R.id.service_sb_group);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        HorizontalListView strip = tabs.findViewById(R.id.switch_hlv);
        assertEquals(2, strip.getAdapter().getCount());
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.contentFl) instanceof BikeHistoryFragment);

        tabs.onItemClickListener(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.contentFl) instanceof EBikeHistoryFragment);
    }
}
