/*
 * The contract between the exchange screen and its presenter: opening the input dialog, tearing
 * down, a callback for a successful exchange, and the view type the presenter reports to.
 */
package com.cytavel.userbundle.business.exchange.card;

import com.cytavel.bundlelibrary.business.presenter.common.ActivityLifeView;
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView;

public interface ExchangePresenter {

    /**
     * 显示输入邀请码Dialog
     */
    void showInputDialog();

    void onDestroy();

    boolean isDestroy();

    interface ExchangeSuccessListener {
        void onExchangeSuccess();
    }

    interface ExchangeView extends PresenterView, ActivityLifeView {

    }
}
