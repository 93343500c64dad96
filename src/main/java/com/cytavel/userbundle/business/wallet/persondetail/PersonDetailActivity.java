/*
 * Runs the wallet's person-detail screen. It binds its views, then builds a PersonDetailPresenter
 * from itself and the ad container. Each tap on an entry is passed on to the matching presenter
 * method. The presenter shows or hides the bill-list button through setBillListVisible while it is
 * being constructed.
 */
package com.cytavel.userbundle.business.wallet.persondetail;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.wallet.persondetail.presenter.PersonDetailContract;
import com.cytavel.userbundle.business.wallet.persondetail.presenter.PersonDetailPresenter;

public class PersonDetailActivity extends BaseBackActivity implements PersonDetailContract.View2 {
    private PersonDetailContract presenter;
    @BindView(R.id.ll_parent)
    protected LinearLayout parentView;
    @BindView(R.id.tv_right_btn)
    protected TextView billListTV;

    /**
     * Starts the screen with a plain intent and no extras, so callers only need a Context.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, PersonDetailActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return 2131493687;
    }

    @Override
    protected boolean useTransparentStatusBar() {
        return true;
    }

    @Override
    protected void getExtendValue() {
        super.getExtendValue();
        // Binding has to happen before the presenter is built, because its constructor uses
        // parentView for banners and calls setBillListVisible, which touches billListTV.
        setUnbinder(ButterKnife.bind(this));
        presenter = new PersonDetailPresenter(this, this, parentView);
        setPresenter(presenter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter after the base teardown; the click handlers below assume it is
        // still non-null when they run.
        presenter = null;
    }

    @Override
    public void setBillListVisible(Boolean visible) {
        // The argument is a boxed Boolean and is unboxed here, so passing null would throw; false
        // uses GONE, so the button also takes no layout space.
        billListTV.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.ll_pay_detail)
    public void onPayDetail() {
        presenter.openPayDetail();
    }

    @OnClick(R.id.llhello_card_detail)
    public void onHelloCardDetailClick() {
        presenter.openHelloCardDetail();
    }

    @OnClick(R.id.ll_red_packet_detail)
    public void onRedPacketDetail() {
        presenter.openRedPacketDetail();
    }

    @OnClick(R.id.tv_right_btn)
    public void onBillList() {
        presenter.openBillList();
    }
}
