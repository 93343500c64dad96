/*
 * Shows the discount top-up screen: it reads a PaymentDiscount from the launching intent, builds a
 * DiscountPayPresenter and lets it fill in the rules, pay text and pay button state through the
 * View2 methods. Picking a rule in the discount view stores its money, and tapping pay sends the
 * chosen pay type and that money to the presenter's topUp. Two stored preferences set the pay type
 * view's fold state and an Alipay promotion text.
 */
package com.cytavel.userbundle.business.wallet.discountpay;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.publicbundle.storage.SharedPrefsHelper;
import com.cytavel.userbundle.business.wallet.discountpay.presenter.DiscountPayContract;
import com.cytavel.userbundle.business.wallet.discountpay.presenter.DiscountPayPresenter;
import com.cytavel.userbundle.business.wallet.discountpay.model.entity.PaymentDiscount;
import com.cytavel.userbundle.business.wallet.discountpay.model.entity.RuleInfo;
import com.cytavel.userbundle.business.wallet.discountpay.view.PaymentDiscountView;
import com.cytavel.userbundle.pay.view.EasyBikePayTypeView;
import com.mpaas.mriver.jsapi.R;

import java.util.ArrayList;

public class PaymentDiscountNewActivity extends BaseBackActivity implements DiscountPayContract.View2, PaymentDiscountView.OnDiscountChangeListener {

    @BindView(11581)
    PaymentDiscountView discountView;
    @BindView(11528)
    EasyBikePayTypeView payTypeView;
    @BindView(11527)
    TextView payTxtView;
    /**
     * 优惠详情
     */
    private PaymentDiscount paymentDiscount;

    /**
     * 折后价
     */
    private float discountMoney;

    private DiscountPayContract presenter;


    /**
     * The "isEnable" extra is read by DiscountPayPresenter from this activity's intent;
     * "paymentDiscount" and "adSource" are read in getExtendValue.
     */
    public static void start(Context context, PaymentDiscount discount, boolean isEnable, String source) {
        Intent intent = new Intent(context, PaymentDiscountNewActivity.class);
        intent.putExtra("paymentDiscount", discount);
        intent.putExtra("isEnable", isEnable);
        intent.putExtra("adSource", source);
        context.startActivity(intent);
    }

    private void initAliPayActive() {
        String aliPayActive = SharedPrefsHelper.getInstance(this, "sp_ali_pay_active").getString("ali_pay_active", null);
        // Only a non-empty stored value is applied; otherwise the pay type view keeps its own
        // text.
        if (!TextUtils.isEmpty(aliPayActive)) {
            payTypeView.setAliPayActiveText(aliPayActive);
        }
    }

    private void initPayFold() {
        SharedPreferences sp_pay_fold_show = getSharedPreferences("sp_pay_fold_show", MODE_PRIVATE);
        // A missing key reads as false.
        boolean isPayMoreShow = sp_pay_fold_show.getBoolean("pay_fold_show", false);
        payTypeView.setPayMoreShow(isPayMoreShow);
    }

    @Override
    protected void getExtendValue() {
        super.getExtendValue();
        // Binding must come first, since the lines below use discountView and payTypeView.
        setUnbinder(ButterKnife.bind(this));

        this.paymentDiscount = (PaymentDiscount) getIntent().getSerializableExtra("paymentDiscount");
        // finish does not stop this method; setup continues, and DiscountPayPresenter fetches a
        // discount itself when given null.
        if (this.paymentDiscount == null || !this.paymentDiscount.isEnable()) {
            finish();
        }


        discountView.setOnDiscountChangeListener(this);
        presenter = new DiscountPayPresenter(this, paymentDiscount, this, getIntent().getStringExtra("adSource"));
        setPresenter(presenter);

        initPayFold();
        initAliPayActive();
    }


    @Override
    protected int getLayoutId() {
        return 2131493686;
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
    public void showDiscount(PaymentDiscount paymentDiscount) {
        // Replaces the intent's discount with the one the presenter fetched, so onPayDetail reads
        // the new URL.
        this.paymentDiscount = paymentDiscount;
    }

    @Override
    public void setPayText(String txt) {
        this.payTxtView.setText(txt);
    }

    @Override
    public void showRules(ArrayList<RuleInfo> rules) {
        discountView.setRuleInfos(rules);
    }

    @Override
    public void setPayEnabled(boolean enable) {
        payTxtView.setEnabled(enable);
    }

    @Override
    public void onChange(RuleInfo rule) {
        // A null rule keeps the previous amount. discountMoney stays 0 until a rule is chosen, and
        // topUp rejects amounts of 0 or less with an error.
        if (rule != null) {
            discountMoney = rule.getMoney();
        }
    }

    @Override
    protected void onDestroy() {
        presenter = null;
        super.onDestroy();
    }


    @OnClick(11523)
    public void onPayDetail() {
        presenter.openPayDetail(paymentDiscount.getUrl());
    }

    @OnClick(11527)
    public void onPricePay() {
        // Example: tapping pay before any rule is picked sends 0, so the presenter shows an error
        // and places no order.
        presenter.topUp(payTypeView.getPayType(), discountMoney);
    }
}
