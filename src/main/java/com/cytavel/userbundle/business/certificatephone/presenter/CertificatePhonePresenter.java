package com.cytavel.userbundle.business.certificatephone.presenter;

import com.cytavel.bundlelibrary.business.presenter.base.IBasePresenter;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView;

/** The certificate photo check: the card's front and back photos with the name, id and validity read from them. */
public interface CertificatePhonePresenter extends IBasePresenter {

    void confirmPhotoId(String name, String idNumber, String idValidityDate);

    interface CertificatePhoneView extends PresenterView, LoadingView, ErrorView {
        /** The server took the confirmed values. */
        void onSuccess();
    }
}
