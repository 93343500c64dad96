/*
 * Defines the sign-agreement contract: the two source codes passed to requestSignStatus, a setter
 * for the callback, and SignCallback with its three outcomes: signed, signing not needed, and
 * disagreed.
 */
package com.cytavel.userbundle.business.deposit.presenter;

import com.cytavel.bundlelibrary.business.presenter.contract.Presenter;
import com.cytavel.userbundle.business.deposit.model.entity.SignAndCertificationResult;

public interface SignAgreementView extends Presenter {

    int FROM_BIKE_QUALIFICATION = 1001;

    int FROM_CARD_PURCHASE = 1002;

    void requestSignStatus(int type);

    void setSignCallback(SignCallback callback);

    interface SignCallback {
        void onSignSuccess(SignAndCertificationResult signAndCertificationResult);

        void onSignNotNeeded();

        void onDisagree();
    }

}
