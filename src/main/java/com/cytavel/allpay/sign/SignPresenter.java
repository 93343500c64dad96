/*
 * Contract between SignAndGrantActivity and its presenters, with one entry point for each sign
 * mode. The view exposes the stored callback and finish so that a presenter can report the result
 * and close.
 */
package com.cytavel.allpay.sign;

import com.cytavel.allpay.base.mvp.view.ActivityHost;
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView;
import com.cytavel.allpay.base.mvp.presenter.Presenter;

public interface SignPresenter extends Presenter {

    void openSignUri(String url);

    void signData(String signData);

    void signStr(String str);

    interface SignView extends PresenterView, ActivityHost{

        SignAndGrantActivity.SignCallback getCallback();

        @Override
        void finish();
    }

}
