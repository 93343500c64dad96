/*
 * Presenter for the credit home screen. It turns credit info into a score update and a score-band
 * notice on the view, records page views and clicks through the tracking utility, and opens the
 * history, list or rules screens. The view is held as the narrower View2 type and set to null in
 * onDestroy, so the methods that use it must not run after that.
 */
package com.cytavel.userbundle.business.credit.home.presenter;

import android.content.Context;

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.bundlelibrary.util.UrlRouter;
import com.cytavel.userbundle.business.credit.history.CreditHistoryActivity;
import com.cytavel.userbundle.business.credit.history.CreditListActivity;
import com.cytavel.userbundle.business.credit.home.model.entity.NewCreditInfo;

public class CreditHomePresenter extends AbstractPresenter implements CreditHomeContract {

    private View2 view;

    public CreditHomePresenter(Context context, View2 view) {
        super(context, view);
        this.view = view;
    }

    private void showScore(NewCreditInfo creditInfo) {
        view.hideLoading();
        view.updateScore(creditInfo.getTotalCreditPoint(), creditInfo.getBzDate());
        // Notice text and colour depend on the score band
        String notice;
        int color;
        // The bands are half-open: 399 gets the first notice, 400 to 499 the second, 550 the
        // third, and 600 or more the last. Only scores below 400 use a different colour.
        if (creditInfo.getTotalCreditPoint() < 400) {
            notice = getString(2131821135);
            color = context.getResources().getColor(2131099996);
        } else if (creditInfo.getTotalCreditPoint() < 500) {
            notice = getString(2131821136);
            color = context.getResources().getColor(2131099997);
        } else if (creditInfo.getTotalCreditPoint() < 600){
            notice = getString(2131821137);
            color = context.getResources().getColor(2131099997);
        } else {
            notice = getString(2131821138);
            color = context.getResources().getColor(2131099997);
        }
        view.showNotice(notice, color);
    }

    @Override
    public void openHistory() {
        UbtUtil.addClickBtn("APP_信用分主页", "APP_历史记录", "速行信用分", null);
        CreditHistoryActivity.start(context);
    }

    @Override
    public void loadInfo(NewCreditInfo creditInfo) {
        UbtUtil.addPageView("APP_信用分主页",  "速行信用分", null);
        // A null info still logs the page view but leaves the view untouched, so hideLoading is
        // not called.
        if (creditInfo != null) showScore(creditInfo);
    }

    @Override
    public void openRules() {
        UbtUtil.addClickBtn("APP_信用分主页", "APP_信用分规则", "速行信用分", null);
        // Opens the rules article page through the URL router.
        UrlRouter.with(context).url("https://m.app.example/ebike-h5/latest/article.html?guid=baa4ffe7fe1e4199853e1a05e391a872").start();
    }

    @Override
    public void openList() {
        CreditListActivity.start(context, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        view = null;
    }
}
