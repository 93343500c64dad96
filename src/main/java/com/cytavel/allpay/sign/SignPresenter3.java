/*
 * Lets a SignView launch signing from a raw order string: signData passes it to
 * AlipayLauncher.openRaw with the base presenter's context and then finishes the view.
 */
package com.cytavel.allpay.sign;

import android.content.Context;

import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter;

public class SignPresenter3 extends BasePresenter implements SignPresenter {
    protected SignPresenter.SignView view;

    SignPresenter3(Context context, SignPresenter.SignView view) {
        super(context, view);
        this.view = view;
    }

    @Override
    public void openSignUri(String signUri) {

    }

    @Override
    public void signData(String orderInfo) {
        AlipayLauncher.openRaw(context, orderInfo);
        this.view.finish();
    }

    @Override
    public void signStr(String orderStr) {

    }
}
