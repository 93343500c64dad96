/*
 * Hosts the ride-history screen, whose content is chosen by a presenter. In onCreate the activity
 * binds its views, builds the presenter with itself as both context and view, listens to the tab
 * switcher and then asks the presenter to load the saved tabs. The presenter calls back through
 * showTabs, setServiceVisible and selectTab to set up the switcher. Each tab switch sends the
 * tab's type back to openHistoryFragment, which loads the matching history fragment. The presenter
 * reference is cleared in onDestroy.
 */
package com.cytavel.userbundle.business.ridehistory.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.business.view.swh.SwitchBtnGroup;
import com.cytavel.bundlelibrary.business.view.swh.model.entity.TabItem;
import com.cytavel.userbundle.business.ridehistory.service.presenter.RideHistoryServiceContract;
import com.cytavel.userbundle.business.ridehistory.service.presenter.RideHistoryServicePresenter;

import java.util.ArrayList;
import java.util.Iterator;

public class RideHistoryServiceActivity extends BaseBackActivity implements SwitchBtnGroup.OnSwitchChangedListener, RideHistoryServiceContract.View2 {
    private RideHistoryServiceContract presenter;
    @BindView(15038)
    SwitchBtnGroup serviceSbGroup;

    public static void start(Context context) {
        context.startActivity(new Intent(context, RideHistoryServiceActivity.class));
    }

    /**
     * Removes only the first tab whose type matches. It returns right after calling remove because
     * the iterator must not advance over a list changed outside it, which would throw
     * ConcurrentModificationException.
     */
    private void removeTabByType(ArrayList<TabItem> tabs, int type) {
        Iterator it = tabs.iterator();
        while (it.hasNext()) {
            TabItem next = (TabItem) it.next();
            if (next.getType() == type) {
                tabs.remove(next);
                return;
            }
        }
    }

    @Override
    public void showTabs(ArrayList<TabItem> tabs) {
        this.serviceSbGroup.setDataSource(tabs);
    }

    @Override
    public void setServiceVisible(boolean visible) {
        this.serviceSbGroup.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return 2131493696;
    }

    @Override
    public void selectTab(int type) {
        this.serviceSbGroup.setSelectIndexForType(type);
    }

    @Override
    protected boolean useTransparentStatusBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Binding must come first, because every later step and every presenter callback uses
        // serviceSbGroup.
        setUnbinder(ButterKnife.bind(this));
        this.presenter = new RideHistoryServicePresenter(this, this);
        setPresenter(this.presenter);
        this.serviceSbGroup.setOnSwitchChangedListener(this);
        // Runs last so the bound switcher and its listener are in place before the presenter calls
        // back into showTabs, selectTab or setServiceVisible.
        this.presenter.loadLastTabs();
    }

    @Override
    protected void onDestroy() {
        this.presenter = null;
        super.onDestroy();
    }

    @Override
    public void onSwitchChanged(int index, TabItem tabItem) {
        // The presenter maps type 1 to the bike fragment and type 2 to the e-bike fragment. Other
        // types open nothing.
        this.presenter.openHistoryFragment(tabItem.getType());
    }
}
