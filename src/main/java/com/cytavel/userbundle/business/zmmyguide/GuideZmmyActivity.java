/*
 * Offers two choices, applying for the offer described by the passed-in info or going on to the
 * refund explanation screen, and hands both button taps to a presenter. The caller passes the info
 * as an extra through start. getExtendValue binds the views, creates the presenter and gives it
 * that info, which fills the apply button text.
 */
package com.cytavel.userbundle.business.zmmyguide;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.userbundle.business.wallet.home.model.entity.AliZmmyInfo;
import com.cytavel.userbundle.business.zmmyguide.presenter.GuideZmmyContract;
import com.cytavel.userbundle.business.zmmyguide.presenter.GuideZmmyPresenter;
import com.mpaas.mriver.jsapi.R;

public class GuideZmmyActivity extends BaseBackActivity implements GuideZmmyContract.View {
    @BindView(10710)
    TextView applyZmmy;

    private GuideZmmyContract presenter;

    /**
     * The "zmmyInfo" key must match the one read in getExtendValue, because the presenter
     * dereferences the info as soon as it receives it.
     */
    public static void start(Context context, AliZmmyInfo aliZmmyInfo) {
        Intent intent = new Intent(context, GuideZmmyActivity.class);
        intent.putExtra("zmmyInfo", aliZmmyInfo);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return 2131493664;
    }

    @Override
    protected void getExtendValue() {
        super.getExtendValue();
        setUnbinder(ButterKnife.bind(this));
        // Views are bound before the presenter is set up, because setZmmyInfo on the next line
        // writes into applyZmmy through setApplyButtonText.
        setPresenter(presenter = new GuideZmmyPresenter(this, this));
        presenter.setZmmyInfo((AliZmmyInfo) getIntent().getSerializableExtra("zmmyInfo"));
        UbtUtil.addPageView("APP_退押金页面（有芝麻免押）", "押金", null);
    }

    @Override
    public void setApplyButtonText(String str) {
        applyZmmy.setText(str);
    }

    @Override
    public int getTopBarId() {
        return R.id.top_bar;
    }

    @Override
    protected boolean useTransparentStatusBar() {
        return true;
    }

    @OnClick({10710})
    public void onApplyZmmyClick() {
        presenter.applyZmmy();
    }

    @OnClick({11376})
    public void onContinueDepositClick() {
        presenter.continueRefund();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the reference after the superclass teardown drops the activity's hold on the
        // presenter, which also keeps a reference back to this view.
        presenter = null;
    }
}
