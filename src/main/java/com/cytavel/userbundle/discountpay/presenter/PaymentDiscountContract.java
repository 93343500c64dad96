/*
 * Presenter contract for payment discounts: a caller may register a DiscountCallback, then call
 * checkPaymentDiscount with account info, and the implementation reports the resulting discount
 * through onDiscountReady.
 */
package com.cytavel.userbundle.discountpay.presenter;

import com.cytavel.platform.accountinfo.useraccount.model.UserAccountInfo;
import com.cytavel.platform.accountinfo.walletaccount.model.WalletAccountInfo;
import com.cytavel.userbundle.business.wallet.discountpay.model.entity.PaymentDiscount;
import com.cytavel.bundlelibrary.business.presenter.contract.Presenter;

public interface PaymentDiscountContract extends Presenter {

    void setDiscountCallback(DiscountCallback callback);

    void checkPaymentDiscount(UserAccountInfo userAccountInfo, WalletAccountInfo walletAccountInfo);

    interface DiscountCallback {
        void onDiscountReady(PaymentDiscount discount);
    }
}
