package com.cytavel.userbundle.business.deposit.refundexplain.presenter;

import com.cytavel.bundlelibrary.business.presenter.common.PresenterView;
import com.cytavel.bundlelibrary.business.presenter.contract.Presenter;
import com.cytavel.userbundle.business.wallet.home.model.entity.AliZmmyInfo;

/** The refund explanation (no Zhima free deposit): the user's ride card and the refund rule. */
public interface RefundExplainContract extends Presenter {

    void showRefundInfo(AliZmmyInfo aliZmmyInfo);

    void onBackClicked();

    void onDepositReturnClicked();

    interface View2 extends PresenterView {

        void setRefundText(String refundText);

        void setCardInfoVisible(boolean visible);

        void setCardInvalidText(String cardInvalidText);

        void setCardInfo(CharSequence cardInfo);

        void finish();
    }
}
