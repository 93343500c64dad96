/*
 * Shows a deposit refund explanation screen. start() puts an AliZmmyInfo into the launching
 * intent. getExtendValue binds the views, creates a RefundExplainPresenter and hands it that
 * extra, and the presenter fills the refund text and card section back through the View2 setters.
 * Taps on the back and deposit-return views go to the presenter, which records the click and
 * closes or leaves the screen. The presenter field is set in getExtendValue and cleared in
 * onDestroy, so the click handlers only work between those two calls.
 */
package com.cytavel.userbundle.business.deposit.refundexplain;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.userbundle.business.deposit.refundexplain.presenter.RefundExplainContract;
import com.cytavel.userbundle.business.deposit.refundexplain.presenter.RefundExplainPresenter;
import com.cytavel.userbundle.business.wallet.home.model.entity.AliZmmyInfo;
import com.mpaas.mriver.jsapi.R;

public class RefundExplainActivity extends BaseBackActivity implements RefundExplainContract.View2 {
    /**
     * The key "zmmyInfo" must match the one read in getExtendValue, where the object comes back
     * through getSerializableExtra.
     */
    public static void start(Context context, AliZmmyInfo aliZmmyInfo) {
        Intent intent = new Intent(context, RefundExplainActivity.class);
        intent.putExtra("zmmyInfo", aliZmmyInfo);
        context.startActivity(intent);
    }

    @BindView(11529)
    TextView depositReturnTv;

    @BindView(10817)
    TextView backTv;

    @BindView(11118)
    TextView cardInfoTv;

    @BindView(11119)
    TextView cardInvalidTv;

    @BindView(14990)
    TextView refundText;

    @BindView(13573)
    LinearLayout layoutCardInfo;

    /**
     * Typed as the contract so the click handlers and the first showRefundInfo call go through it;
     * it is null before getExtendValue and after onDestroy.
     */
    private RefundExplainContract presenter;

    @OnClick(10817)
    public void onBackTvClicked() {
        presenter.onBackClicked();
    }

    @OnClick(11529)
    public void onDepositReturnTvClicked() {
        presenter.onDepositReturnClicked();
    }

    @Override
    protected int getLayoutId() {
        return com.caltalor.hzk.R.layout.bike_user_activity_refund_explain;
    }

    @Override
    public int getTopBarId() {
        return R.id.top_bar;
    }

    @Override
    public void setCardInfo(CharSequence cardInfo) {
        cardInfoTv.setText(cardInfo);
    }

    @Override
    public void setCardInfoVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden card block takes no space in the layout.
        layoutCardInfo.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setCardInvalidText(String cardInvalidText) {
        cardInvalidTv.setText(cardInvalidText);
    }

    @Override
    public void setRefundText(String refundText1) {
        refundText.setText(refundText1 );
    }

    @Override
    protected boolean useTransparentStatusBar() {
        return true;
    }

    @Override
    protected void getExtendValue() {
        super.getExtendValue();
        // Binding has to come before the presenter is created, because showRefundInfo on the next
        // lines calls setters that write straight into the bound fields.
        setUnbinder(ButterKnife.bind(this));
        // The activity is passed twice, once as the Context and once as the View2 the presenter
        // writes to; the same instance is kept locally and registered with the base class.
        setPresenter(this.presenter = new RefundExplainPresenter(this, this));
        this.presenter.showRefundInfo((AliZmmyInfo) getIntent().getSerializableExtra("zmmyInfo"));
        // The page name given here is the same one the presenter uses for its button events, so
        // views and clicks on this screen are reported together.
        UbtUtil.addPageView("APP_退押金页面（无芝麻免押）", "押金", null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The base onDestroy runs first, and only then is the local presenter reference dropped.
        this.presenter = null;
    }
}
