/*
 * Presents the user's credit score screen. When credit data arrives, it records a page view, shows
 * the total score and its date, and maps the score to a rank label and colour. The other methods
 * log a click and open the history screen or the rules web page, or open the credit list. The view
 * is cleared on destroy.
 */
package com.cytavel.userbundle.business.credit.home.presenter;

import android.content.Context;

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.bundlelibrary.util.WebUtils;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.credit.history.CreditHistoryActivity;
import com.cytavel.userbundle.business.credit.history.CreditListActivity;
import com.cytavel.userbundle.business.credit.home.model.entity.NewCreditInfo;

public class MyCreditPresenterImpl extends AbstractMustLoginPresenter implements MyCreditPresenter
{
    private MyCreditPresenter.View view;

    public MyCreditPresenterImpl(Context context, MyCreditPresenter.View view)
    {
        super(context, view);
        this.view = view;
    }

    private void showCreditInfo(NewCreditInfo creditInfo)
    {
        view.hideLoading();

        //信用检测总分数
        view.showCreditScore(creditInfo.getTotalCreditPoint(), creditInfo.getBzDate());

        //用户信誉等级
        String creditRank;
        int color;
        // Bands by total score: below 400 gets the low rank and the low colour. The bands 400–499,
        // 500–599 and 600 and up get successively higher labels but share the medium colour. For
        // example, 550 gives the good label.
        if (creditInfo.getTotalCreditPoint() < 400) {
            creditRank = getString(R.string.credit_status_bad);
            color = context.getResources().getColor(R.color.color_credit_low);
        } else if (creditInfo.getTotalCreditPoint() < 500) {
            creditRank = getString(R.string.credit_status_normal);
            color = context.getResources().getColor(R.color.color_credit_medium);
        } else if (creditInfo.getTotalCreditPoint() < 600) {
            creditRank = getString(R.string.credit_status_good);
            color = context.getResources().getColor(R.color.color_credit_medium);
        } else {
            creditRank = getString(R.string.credit_status_very_good);
            color = context.getResources().getColor(R.color.color_credit_medium);
        }
        view.showCreditRank(creditRank, color);
    }

    @Override
    public void openCreditHistory()
    {
        UbtUtil.addClickBtn("APP_信用分主页", "APP_历史记录", "哈啰信用分",null);
        CreditHistoryActivity.start(context);
    }

    @Override
    public void onCreditInfoReceived(NewCreditInfo creditInfo)
    {
        UbtUtil.addPageView("APP_信用分主页", "哈啰信用分",null);
        // The page view is logged even when no data arrived; a null payload leaves the screen
        // unchanged.
        if(creditInfo == null){
            return;
        }
        showCreditInfo(creditInfo);
    }

    @Override
    public void openCreditRules()
    {
        UbtUtil.addClickBtn("APP_信用分主页", "APP_信用分规则","哈啰信用分",null);
        // Logs the click before opening the rules article in the in-app web page.
        WebUtils.openWebPage(context, "https://m.mobility.example/ebike-h5/latest/article.html?guid=baa4ffe7fe1e4199853e1a05e391a872");
    }

    @Override
    public void openCreditList()
    {
        CreditListActivity.start(context, false);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        view = null;
    }
}
