package com.cytavel.userbundle.business.ridehistory.service.presenter;

import com.cytavel.bundlelibrary.business.presenter.base.IBasePresenter;
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView;
import com.cytavel.bundlelibrary.business.view.swh.model.entity.TabItem;

import java.util.ArrayList;

/**
 * The ride history screen (RideHistoryServiceActivity) and its presenter: the business tabs kept
 * from the last visit, and the history page of the business picked.
 */
public interface RideHistoryServiceContract extends IBasePresenter {

    void loadLastTabs();

    void openHistoryFragment(int type);

    interface View2 extends PresenterView {
        void showTabs(ArrayList<TabItem> tabs);

        void setServiceVisible(boolean visible);

        void selectTab(int type);
    }
}
