package com.cytavel.userbundle.pay.presenter;

import com.cytavel.bundlelibrary.business.presenter.common.ErrorView;
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView;

/**
 * Starts a payment of a price with a pay type; the pre-order and the pay module do the rest.
 */
public interface PreOrderPayView {

    void requestPay(String price, int payType);

    /**
     * The paying screen: loading while the config and the pre-order load, errors, messages.
     */
    interface PreOrderPayCallback extends ErrorView, PresenterView {
    }
}
