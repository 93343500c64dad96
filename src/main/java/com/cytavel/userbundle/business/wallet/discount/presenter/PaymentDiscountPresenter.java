/*
 * Decides where a wallet top-up goes once two inputs are in hand: the user and wallet account
 * info, and the payment discount delivered to onDiscountReady. The account info is either passed
 * in or loaded with AccountInfoLoader. Each arrival calls tryProceed, which uses accountLoaded as
 * a two-step gate so only the second arrival acts. An enabled discount opens
 * PaymentDiscountNewActivity; otherwise the plain wallet pay page opens, optionally after a
 * message. Either way, and on a load failure, the screen is closed through the view.
 */
package com.cytavel.userbundle.business.wallet.discount.presenter;

import android.content.Context;

import com.cytavel.platform.accountinfo.fetch.loader.AccountInfoLoader;
import com.cytavel.platform.accountinfo.fetch.loader.callback.AccountInfoCallback;
import com.cytavel.platform.accountinfo.useraccount.model.UserAccountInfo;
import com.cytavel.platform.accountinfo.walletaccount.model.WalletAccountInfo;
import com.cytavel.userbundle.business.wallet.discountpay.PaymentDiscountNewActivity;
import com.cytavel.userbundle.business.wallet.discountpay.model.entity.PaymentDiscount;
import com.cytavel.userbundle.business.wallet.walletpay.WalletPayActivity;

public class PaymentDiscountPresenter extends com.cytavel.userbundle.discountpay.presenter.PaymentDiscountPresenter
        implements com.cytavel.userbundle.discountpay.presenter.PaymentDiscountContract.DiscountCallback, PaymentDiscountContract {

    private UserAccountInfo userAccountInfo;
    private WalletAccountInfo walletAccountInfo;
    private PaymentDiscountContract.View2 view;
    /**
     * Set at construction when both accounts are supplied; otherwise flipped by whichever of the
     * two arrivals comes first.
     */
    private boolean accountLoaded;
    private PaymentDiscount discount;

    private boolean showFailMessage;

    public PaymentDiscountPresenter(Context context, UserAccountInfo userAccountInfo, WalletAccountInfo walletAccountInfo, boolean showFailMessage, PaymentDiscountContract.View2 view, String source) {
        super(context, view);
        this.view = view;
        this.showFailMessage = showFailMessage;
        this.source = source;
        // Registers this presenter as its own discount callback, the route by which the discount
        // reaches onDiscountReady and so tryProceed.
        setDiscountCallback(this);

        // With both accounts supplied the gate starts open, so the discount's arrival alone leads
        // to openPayPage.
        if (userAccountInfo != null && walletAccountInfo != null) {
            accountLoaded = true;
            this.userAccountInfo = userAccountInfo;
            this.walletAccountInfo = walletAccountInfo;
        } else {
            view.showLoading();
            AccountInfoLoader.load(context, new AccountInfoCallback() {
                @Override
                public void onFailed(int becauseCode, String because) {
                    // A failed account load hides loading and leaves the account fields empty, so
                    // tryProceed closes the screen once the discount has arrived.
                    view.hideLoading();
                    tryProceed();
                }

                @Override
                public void onSuccess(UserAccountInfo userAccountInfo, WalletAccountInfo walletAccountInfo) {
                    view.hideLoading();
                    PaymentDiscountPresenter.this.userAccountInfo = userAccountInfo;
                    PaymentDiscountPresenter.this.walletAccountInfo = walletAccountInfo;
                    tryProceed();
                }
            });
        }

    }

    // Proceeds only once both the account info and the discount have arrived
    private void tryProceed() {
        // Example: if the discount arrives first, accountLoaded goes from false to true and this
        // returns; the later account callback finds it true and continues.
        if (!accountLoaded) {
            accountLoaded = true;
            return;
        }

        // Reached after a failed account load; the screen closes without opening any page.
        if (userAccountInfo == null || walletAccountInfo == null) {
            if (view != null) {
                view.finish();
            }
            return;
        }
        openPayPage();
    }

    private void openPayPage() {
        if (discount.isEnable()) {
            // The deposit check's result becomes the "isEnable" extra, which DiscountPayPresenter
            // reads to decide whether paying stays allowed.
            PaymentDiscountNewActivity.start(context, discount, isDepositRequired(userAccountInfo, walletAccountInfo), source);
        } else {
            if (showFailMessage) {
                if (view != null) {
                    view.showMessage(getString(2131822637));
                }
            }
            WalletPayActivity.start(context);
        }

        // Both branches close this screen after starting the next page.
        if (view != null) {
            view.finish();
        }
    }

    @Override
    public void onDiscountReady(PaymentDiscount discount) {
        view.hideLoading();
        this.discount = discount;
        tryProceed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        userAccountInfo = null;
        walletAccountInfo = null;
        // After this, tryProceed and openPayPage see a null view and skip finishing or messaging.
        view = null;
    }

    @Override
    public void onFailed(int becauseCode, String because) {
        super.onFailed(becauseCode, because);
        // A failed discount load closes the screen after the base class has handled the error.
        view.finish();
    }
}
