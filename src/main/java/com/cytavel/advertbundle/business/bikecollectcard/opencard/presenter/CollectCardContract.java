package com.cytavel.advertbundle.business.bikecollectcard.opencard.presenter;

import android.content.Intent;

import com.cytavel.advertbundle.business.bikecollectcard.opencard.model.entity.CollectCardInfo;
import com.cytavel.bundlelibrary.business.presenter.common.ActivityLifeView;
import com.cytavel.bundlelibrary.business.presenter.common.BaseView2;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView;
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView;
import com.cytavel.bundlelibrary.business.presenter.contract.Presenter;

/** The card-back page: opens the card, then hands the opened card to the all-cards page. */
public interface CollectCardContract extends Presenter {

    void openCard();

    void openAllCards();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    interface OpenCardView extends BaseView2, PresenterView, ErrorView, ActivityLifeView {

        void setStatus(CollectCardInfo.Status status);

        /** The open request started: the card starts to spin. */
        void startCardSpin();

        void hideCard();

        void showDetails();

        void finish();
    }
}
