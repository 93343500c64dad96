/*
 * The contract between the withhold list screen and its presenter. The outer methods are the
 * presenter side, called by the activity and the adapter. The nested WithholdListView is what the
 * presenter calls on the screen. It combines the shared base view contracts with list display,
 * adapter access and finishing.
 */
package com.cytavel.userbundle.business.wallet.withhold.presenter;

import android.app.Activity;
import android.content.Intent;

import com.cytavel.bundlelibrary.business.presenter.base.IBasePresenter;
import com.cytavel.bundlelibrary.business.presenter.common.AlertView;
import com.cytavel.bundlelibrary.business.presenter.common.ActivityLifeView;
import com.cytavel.bundlelibrary.business.presenter.common.BaseView2;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView;
import com.cytavel.routerprotocol.service.bike.IBikeRemoteView;
import com.cytavel.userbundle.business.wallet.withhold.WithholdAdapter;
import com.cytavel.userbundle.business.wallet.withhold.model.entity.Withhold;

import java.util.List;

public interface WithholdView extends IBasePresenter {

    void load();

    void handleActivityResult(int requestCode, int resultCode, Intent data);

    void release(Activity activity);

    /**
     * Set to true by the adapter just before it opens a retention page.
     */
    void setDetaining(boolean isDetaining);

    /**
     * The adapter passes isDetain as true exactly when the agreement's status is 0, and index as
     * the row's position at bind time.
     */
    void onRideCardClicked(boolean isDetain, Withhold withhold, int index);

    void onPaymentClicked(boolean isDetain, Withhold withhold, int index);

    void onMemberClicked(boolean isDetain, Withhold withhold, int index);

    interface WithholdListView extends BaseView2,AlertView,PresenterView,LoadingView,ErrorView,ActivityLifeView,IBikeRemoteView {
        void showWithholds(List<Withhold> withholdList);

        /**
         * Gives the presenter direct access to the adapter, for example to read its current items.
         */
        WithholdAdapter getAdapter();

        void finish();
    }
}
