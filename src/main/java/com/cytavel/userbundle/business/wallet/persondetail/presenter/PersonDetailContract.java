/*
 * Defines both sides of the person-detail screen: the presenter's four navigation actions, one per
 * entry the user can tap, and View2, which the activity implements. View2 adds bill-list button
 * visibility to the shared loading, error, presenter and lifecycle view roles.
 */
package com.cytavel.userbundle.business.wallet.persondetail.presenter;

import com.cytavel.bundlelibrary.business.presenter.contract.Presenter;
import com.cytavel.bundlelibrary.business.presenter.common.ActivityLifeView;
import com.cytavel.bundlelibrary.business.presenter.common.BaseView2;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView;

public interface PersonDetailContract extends Presenter {
    void openPayDetail();

    void openHelloCardDetail();

    void openRedPacketDetail();

    void openBillList();

    interface View2 extends BaseView2, LoadingView, ErrorView, PresenterView, ActivityLifeView {
        void setBillListVisible(Boolean yes);
    }
}
