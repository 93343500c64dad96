/*
 * Picks and loads the ride-history fragment for the screen. loadLastTabs reads a JSON tab list
 * saved in shared preferences and keeps only the tabs of type 1 or 2. handleTabs then either opens
 * the only tab, or shows the switcher and opens the first tab. openHistoryFragment asks
 * RemoteFactory for the bike or e-bike fragment and launches it into contentFl. The context is
 * cast to FragmentActivity on every open, so it must be one, and the view is cleared in onDestroy.
 */
package com.cytavel.userbundle.business.ridehistory.service.presenter;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter2;
import com.cytavel.bundlelibrary.business.view.swh.model.entity.TabItem;
import com.cytavel.bundlelibrary.util.FragmentLauncher;
import com.cytavel.publicbundle.logger.Logger2;
import com.cytavel.publicbundle.storage.SharedPrefsHelper;
import com.cytavel.publicbundle.utils.CollectionUtils2;
import com.cytavel.publicbundle.utils.JsonUtils;
import com.cytavel.transactorlibrary.modulebridge.RemoteFactory;
import com.cytavel.transactorlibrary.modulebridge.interfaces.IRemoteContext;
import com.cytavel.transactorlibrary.modulebridge.views.RemoteFragment;
import com.cytavel.userbundle.R;

import java.util.ArrayList;
import java.util.Iterator;

public class RideHistoryServicePresenter extends BasePresenter2 implements RideHistoryServiceContract {
    /**
     * Each action string is used twice: as the Intent action for requestRemote and as the tag
     * passed to FragmentLauncher.
     */
    private static final String BIKE_ACTION = "atlas.fragment.intent.action.bike.BikeRideHistoryServiceFragment";
    private static final String EBIKE_ACTION = "atlas.fragment.intent.action.ebike.EBikeRideHistoryServiceFragment";
    private RideHistoryServiceContract.View2 view;

    public RideHistoryServicePresenter(Context context, RideHistoryServiceContract.View2 view) {
        super(context, view);
        this.view = view;
    }

    /**
     * Example: filtered tabs [2, 1] show the switcher, select type 2 and open the e-bike fragment.
     * For tabs [1] the switcher stays untouched and only the bike fragment opens.
     */
    private void handleTabs(ArrayList<TabItem> tabs) {
        if (tabs != null && tabs.size() > 0) {
            // A single tab is opened directly without showing the switcher
            if (tabs.size() == 1) {
                openHistoryFragment(tabs.get(0).getType());
                return;
            }
            int type = tabs.get(0).getType();
            this.view.showTabs(tabs);
            this.view.setServiceVisible(true);
            this.view.selectTab(type);
            openHistoryFragment(type);
            return;
        }
        // Reached when filtering left nothing, for example when every saved tab had type 3. The
        // bike fragment (type 1) is then the fallback.
        openHistoryFragment(1);
    }

    @Override
    public void loadLastTabs() {
        // json is null when no list was ever saved under this key, and the parse step is then
        // skipped.
        String json = SharedPrefsHelper.getInstance(this.context, "sp_last_tab").getString("last_tab_items", null);
        ArrayList savedTabs = new ArrayList();
        ArrayList<TabItem> tabs = new ArrayList<>();
        if (json != null) {
            savedTabs = (ArrayList) JsonUtils.fromJsonList(json, TabItem.class);
        }
        // handleTabs runs only when at least one saved item exists. With nothing saved, this
        // method opens no fragment.
        if (CollectionUtils2.isNotEmpty(savedTabs)) {
            Iterator it = savedTabs.iterator();
            while (it.hasNext()) {
                TabItem tabItem = (TabItem) it.next();
                // The two checks are separate, but a tab has a single type, so each tab is added
                // at most once and keeps its saved order. Duplicate saved tabs are kept as they
                // are.
                if (tabItem.getType() == 1) {
                    tabs.add(tabItem);
                }
                if (tabItem.getType() == 2) {
                    tabs.add(tabItem);
                }
            }
            handleTabs(tabs);
        }
    }

    @Override
    public void openHistoryFragment(int type) {
        // Types other than 1 and 2 fall through both branches and load nothing.
        if (type == 1) {
            // A failure is only logged. On success the prepared remote context is cast to
            // RemoteFragment, and its target fragment is launched into R.id.contentFl.
            RemoteFactory.OnRemoteStateListener<RemoteFragment> listener = new RemoteFactory.OnRemoteStateListener() {
                @Override
                public void onFailed(String msg) {
                    Logger2.log("onFailed", msg);
                }

                @Override
                public void onRemotePrepared(IRemoteContext iRemoteContext) {
                    showFragment((RemoteFragment) iRemoteContext);
                }

                public void showFragment(RemoteFragment remoteFragment) {
                    FragmentLauncher.launch(RideHistoryServicePresenter.this.context, ((FragmentActivity) RideHistoryServicePresenter.this.context).getSupportFragmentManager(), R.id.contentFl, remoteFragment.getTargetFragment(), "atlas.fragment.intent.action.bike.BikeRideHistoryServiceFragment", null, false);
                }
            };
            // The outcome reaches the listener above through onFailed or onRemotePrepared.
            RemoteFactory.requestRemote(RemoteFragment.class, (FragmentActivity) this.context, new Intent(BIKE_ACTION), listener);
        } else if (type == 2) {
            RemoteFactory.OnRemoteStateListener<RemoteFragment> listener = new RemoteFactory.OnRemoteStateListener() {
                @Override
                public void onFailed(String msg) {
                    Logger2.log("onFailed", msg);
                }

                @Override
                public void onRemotePrepared(IRemoteContext iRemoteContext) {
                    showFragment((RemoteFragment) iRemoteContext);
                }

                public void showFragment(RemoteFragment remoteFragment) {
                    FragmentLauncher.launch(RideHistoryServicePresenter.this.context, ((FragmentActivity) RideHistoryServicePresenter.this.context).getSupportFragmentManager(), R.id.contentFl, remoteFragment.getTargetFragment(), "atlas.fragment.intent.action.ebike.EBikeRideHistoryServiceFragment", null, false);
                }
            };
            RemoteFactory.requestRemote(RemoteFragment.class, (FragmentActivity) this.context, new Intent(EBIKE_ACTION), listener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared after super.onDestroy(). Any later handleTabs call would throw a
        // NullPointerException on view.
        this.view = null;
    }
}
