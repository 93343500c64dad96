package com.cytavel.allpay.sign;

import android.content.Context;

import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter;

public class UrlSignPresenter extends BasePresenter implements SignPresenter {
    protected SignPresenter.SignView view;

    public UrlSignPresenter(Context context, SignPresenter.SignView view) {
        super(context, view);
        this.view = view;
    }

    @Override
    public void openSignUri(String signUri) {
        AlipayLauncher.openAppUrl(context, signUri);
        view.finish();
    }

    @Override
    public void signData(String signData) {

    }

    @Override
    public void signStr(String str) {

    }
}
