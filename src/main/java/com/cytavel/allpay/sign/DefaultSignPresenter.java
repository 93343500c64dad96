/*
 * Presenter for the plain data mode: signData opens the data through AlipayLauncher's app-URL
 * prefix and then closes the activity. The URI and string entry points do nothing here.
 */
package com.cytavel.allpay.sign;

import android.content.Context;

import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter;

public class DefaultSignPresenter extends BasePresenter implements SignPresenter{

    protected SignPresenter.SignView view;

    public DefaultSignPresenter(Context context, SignView view) {
        super(context, view);
        this.view = view;
    }

    @Override
    public void openSignUri(String signUri) {

    }

    @Override
    public void signStr(String str) {

    }

    @Override
    public void signData(String signData) {
        // The activity is finished straight after Alipay is opened; the outcome arrives later
        // through a redirect handled in SignAndGrantActivity.
        AlipayLauncher.openAppUrl(context,signData);
        view.finish();
    }
}
