/*
 * Sends the three photo strings for identity confirmation and reports the result to the view.
 * confirmPhotoId shows a loading state and posts a request built from the name and card number
 * given at construction. It moves results to the Android main thread, so the view callbacks run on
 * the UI thread, and either outcome hides the loading state first. The subscription is scoped with
 * autoDispose() from the base presenter, and onDestroy drops the view reference.
 */
package com.cytavel.userbundle.business.certificatephone.presenter;

import android.content.Context;

import com.cytavel.networking.http.core.callback.ApiResultObserver;
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter;
import com.cytavel.userbundle.api.ServiceLocator;
import com.cytavel.userbundle.business.certificatephone.datasource.PhotoIdDataSource;
import com.cytavel.userbundle.business.certificatephone.model.api.UserConfirmPhotoIdAction;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class CertificatePhoneConfirmPresenter extends AbstractPresenter implements CertificatePhonePresenter {

    private CertificatePhonePresenter.CertificatePhoneView view;

    private String userName;

    private String idCardNumber;

    public CertificatePhoneConfirmPresenter(Context context, CertificatePhonePresenter.CertificatePhoneView view, String userName, String idCardNumber) {
        super(context, view);
        this.view = view;
        this.userName = userName;
        this.idCardNumber = idCardNumber;
    }

    @Override
    public void confirmPhotoId(String photoFront, String photoBack, String photoHand) {
        view.showLoading();
        ServiceLocator.instance.create(PhotoIdDataSource.class).confirmPhotoId(new UserConfirmPhotoIdAction(userName, idCardNumber, 0, photoFront, photoBack, photoHand, false)).observeOn(AndroidSchedulers.mainThread()).as(autoDispose()).subscribe(new ApiResultObserver<Object>() {
            @Override
            public void onApiFailed(int errorCode, String data) {
                view.hideLoading();
                // The qualified this picks the presenter's onFailed rather than a same-named
                // method the anonymous observer might inherit, so error handling goes through the
                // base presenter.
                CertificatePhoneConfirmPresenter.this.onFailed(errorCode, data);

            }

            @Override
            public void onApiSuccess(Object data) {
                super.onApiSuccess(data);
                view.hideLoading();
                view.onSuccess();
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        view = null;
    }
}
