package com.cytavel.userbundle.business.wallet.walletdetail.presenter;

import com.cytavel.bundlelibrary.business.presenter.common.ErrorView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView;
import com.cytavel.bundlelibrary.business.presenter.contract.Presenter;
import com.cytavel.userbundle.business.wallet.walletdetail.model.entity.PayDetailInfo;

import java.util.ArrayList;

/** The wallet's pay history page: its presenter loads page after page, the view appends them. */
public interface WalletDetailContract extends Presenter {

    void loadData();

    interface View2 extends PresenterView, LoadingView, ErrorView {

        /** One more page of rows, to append. */
        void showPayDetails(ArrayList<PayDetailInfo> payDetailInfos);

        void showNoMoreData();

        void setEmptyVisible(boolean visible);

        void finish();
    }
}
