/*
 * Screen showing the credit info passed in its launching intent, acting as a passive view for a
 * presenter. Setup binds the views, creates the presenter, hands it the intent's info and routes
 * the top-bar right action to the history screen. The presenter calls back into updateScore,
 * showNotice and the error-layout toggle, and the presenter reference is dropped on destroy.
 */
package com.cytavel.userbundle.business.credit.home;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.business.view.TopBar;
import com.cytavel.userbundle.business.credit.home.presenter.CreditHomeContract;
import com.cytavel.userbundle.business.credit.home.presenter.CreditHomePresenter;
import com.cytavel.userbundle.business.credit.home.model.entity.NewCreditInfo;
import com.cytavel.userbundle.business.credit.view.CreditScoreView;
import com.mpaas.mriver.jsapi.R;

public class MyCreditActivity extends BaseBackActivity implements CreditHomeContract.View2 {

    @BindView(16560)
    TextView tvNotice;
    @BindView(11436)
    CreditScoreView creditScoreView;
    @BindView(11742)
    RelativeLayout errorLayout;
    @BindView(11744)
    TextView errorReload;

    private NewCreditInfo creditInfo;
    private CreditHomeContract presenter;

    @Override
    protected int getLayoutId() {
        return 2131493680;
    }

    @Override
    protected void getExtendValue() {
        super.getExtendValue();
        // Binding has to run before any annotated field is used, and the unbinder is stored
        // through setUnbinder.
        setUnbinder(ButterKnife.bind(this));

        // Null when the launcher left out the extra; loadInfo then skips the score display.
        creditInfo = (NewCreditInfo) getIntent().getSerializableExtra("newcredit");
        topBar.setRightAction(2131821140);
        // The presenter is kept locally and registered with the base activity, and it must exist
        // before loadInfo and the right-action listener use it.
        setPresenter(presenter = new CreditHomePresenter(this, this));
        presenter.loadInfo(creditInfo);
        topBar.setOnRightActionClickListener(new TopBar.OnRightActionClickListener() {
            @Override
            public void onAction() {
                presenter.openHistory();
            }
        });
    }

    @OnClick(11429)
    public void openCreditHelp() {
        presenter.openRules();
    }

    @Override
    public int getTopBarId() {
        return R.id.top_bar;
    }

    @Override
    public boolean useTransparentStatusBar() {
        return true;
    }

    @Override
    public void updateScore(int creditScore, String bzDate) {
        // The caption is a formatted string resource with the date substituted into it.
        creditScoreView.setCurScore(creditScore, getString(2131821146, bzDate));
    }

    @Override
    public void showNotice(String notice, int color) {
        tvNotice.setText(notice);
        tvNotice.setTextColor(color);
    }

    @Override
    public void setErrorLayoutVisible(boolean visible) {
        errorLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        presenter = null;
        super.onDestroy();
    }
}
