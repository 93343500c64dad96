package com.cytavel.allpay.sign;

import com.cytavel.allpay.base.mvp.view.ActivityHost;
import com.cytavel.allpay.base.mvp.view.ActivityView;
import com.cytavel.allpay.base.mvp.presenter.Presenter;

public interface SignPresenter extends Presenter {

    void openSignUri(String url);

    void signData(String signData);

    void signStr(String str);

    interface SignView extends ActivityView, ActivityHost{

        SignAndGrantActivity.SignCallback getCallback();

        @Override
        void finish();
    }

}
