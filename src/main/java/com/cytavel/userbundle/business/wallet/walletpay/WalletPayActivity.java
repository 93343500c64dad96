/*
 * Runs the wallet top-up screen. Setup binds the views, creates a RechargePresenter that starts
 * loading the account, and restores the pay-type view's fold state and activation text from shared
 * preferences. The presenter answers through the View2 methods: it fills in the preset amounts,
 * shows or hides the member entry, and enables or relabels the pay button. Picking a preset in the
 * discount view records its amount through onChange. Tapping pay hands that amount and the
 * selected pay type to the presenter. Binding has to happen first, because every field used during
 * setup is null until it is bound.
 */
package com.cytavel.userbundle.business.wallet.walletpay;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.publicbundle.storage.SharedPrefsHelper;
import com.cytavel.userbundle.R2;
import com.cytavel.userbundle.business.wallet.discountpay.model.entity.RuleInfo;
import com.cytavel.userbundle.business.wallet.discountpay.view.PaymentDiscountView;
import com.cytavel.userbundle.business.wallet.walletpay.recharge.RechargeContract;
import com.cytavel.userbundle.business.wallet.walletpay.recharge.RechargePresenter;
import com.cytavel.userbundle.pay.view.EasyBikePayTypeView;
import com.mpaas.mriver.jsapi.R;

import java.util.ArrayList;

public class WalletPayActivity extends BaseBackActivity implements PaymentDiscountView.OnDiscountChangeListener, RechargeContract.View2 {
    /**
     * Starts the screen with an empty intent, so all of its data comes from the presenter's
     * account load.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, WalletPayActivity.class);
        context.startActivity(intent);
    }

    @BindView(R2.id.amount_view)
    EasyBikePayTypeView payTypeView;
    @BindView(R2.id.amount_discount_view)
    PaymentDiscountView paymentView;

    @BindView(R2.id.pay_text_view)
    TextView payTextView;

    //会员中心
    @BindView(R2.id.member_llt_view)
    LinearLayout memberLltView;


    /**
     * Created in getExtendValue and released in onDestroy; every click handler forwards to it.
     */
    private RechargeContract presenter;

    //选中的金额

    private float discountAmount;

    @Override
    protected int getLayoutId() {
        return 2131493685;
    }

    @Override
    protected void getExtendValue() {
        super.getExtendValue();
        // Has to run before the listener, presenter and restore calls below, because each of them
        // uses a bound view.
        setUnbinder(ButterKnife.bind(this));

        paymentView.setOnDiscountChangeListener(this);

        // The activity is passed both as the Context and as the View2, so presenter callbacks land
        // on the methods of this class.
        presenter = new RechargePresenter(this, this);
        setPresenter(presenter);
        // The load is asynchronous; presets and pay button state arrive later through
        // showRuleInfos, setPayEnabled and setPayText.
        presenter.loadAccount();
        //设置支付方式是否折叠
        restorePayFoldState();
        //设置支付宝激活方式文案
        restoreAliPayActive();

    }


    private void restoreAliPayActive() {
        String activeContent = SharedPrefsHelper.getInstance(this, "sp_ali_pay_active")
                .getString("ali_pay_active", null);
        // A missing or empty stored value leaves the view's own default text in place.
        if (!TextUtils.isEmpty(activeContent)) {
            payTypeView.setAliPayActiveText(activeContent);
        }
    }

    private void restorePayFoldState() {
        // Reads as false when the preference was never written, so the extra pay types start
        // folded unless a stored value says otherwise.
        boolean show = SharedPrefsHelper.getInstance(this, "sp_pay_fold_show")
                .getBoolean("pay_fold_show", false);
        payTypeView.setPayMoreShow(show);
    }


    @Override
    public void showRuleInfos(ArrayList<Double> list) {
        // Wraps each preset in a RuleInfo, narrowing double to float and keeping the presenter's
        // order; 50.0 becomes a RuleInfo with money 50.0f.
        ArrayList<RuleInfo> ruleInfos = new ArrayList<>();
        for (Double d : list) {
            RuleInfo ruleInfo = new RuleInfo();
            ruleInfo.setMoney(d.floatValue());
            ruleInfos.add(ruleInfo);
        }
        paymentView.setRuleInfos(ruleInfos);
    }

    @Override
    public void setMemberVisible(boolean visible) {
        memberLltView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setPayEnabled(boolean canRide) {
        payTextView.setEnabled(canRide);
    }

    @OnClick(R2.id.member_llt_view)
    public void buyVipClick() {
        presenter.openVip();

    }

    @Override
    public void setPayText(String text) {
        payTextView.setText(text);
    }

    @Override
    public int getTopBarId() {
        return R.id.top_bar;
    }

    @Override
    protected boolean useTransparentStatusBar() {
        return true;
    }

    @Override
    public void onChange(RuleInfo ruleInfo) {
        // A null selection keeps the previous amount instead of clearing it. Before any selection
        // the field is 0, which the presenter rejects as a non-positive amount.
        if (ruleInfo != null) {
            discountAmount = ruleInfo.getMoney();
        }
    }


    @Override
    protected void onDestroy() {
        presenter = null;
        super.onDestroy();
    }


    @OnClick(R2.id.pay_detail_view)
    public void onPayDetailClick() {
        presenter.openPayDetail();
    }


    @OnClick(R2.id.pay_text_view)
    public void onWalletPay() {
        // Passes the float amount unchanged; the presenter checks that it is positive before it
        // builds a pre-order.
        presenter.pay(payTypeView.getPayType(), discountAmount);
    }
}
