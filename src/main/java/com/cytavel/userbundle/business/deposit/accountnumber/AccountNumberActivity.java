/*
 * Lets the user enter the account holder name and account number for a deposit refund and passes
 * them to AccountNumberPresenter. During setup the views are bound first. The presenter is then
 * created and given the "reasonDesc" list and the "canGetCard" flag from the intent, so both are
 * in place before any submit can happen.
 */
package com.cytavel.userbundle.business.deposit.accountnumber;

import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.userbundle.business.deposit.accountnumber.presenter.AccountNumberContract;
import com.cytavel.userbundle.business.deposit.accountnumber.presenter.AccountNumberPresenter;
import com.mpaas.mriver.jsapi.R;

public class AccountNumberActivity extends BaseBackActivity implements AccountNumberContract.View {

    @BindView(10538)
    EditText nameEdtView;
    @BindView(10540)
    EditText numberEdtView;

    private AccountNumberContract presenter;

    @Override
    protected void getExtendValue() {
        super.getExtendValue();
        setUnbinder(ButterKnife.bind(this));
        setPresenter(presenter = new AccountNumberPresenter(this, this));
        // A missing "canGetCard" extra counts as false.
        presenter.setRefundInfo(getIntent().getStringArrayListExtra("reasonDesc"), getIntent().getBooleanExtra("canGetCard", false));
    }

    @OnClick(10542)
    public void onAccountSubmit() {
        // The raw text is passed untrimmed; the empty-field checks happen in the presenter.
        presenter.submitAccount(nameEdtView.getText().toString(), numberEdtView.getText().toString());
    }

    @Override
    protected int getLayoutId() {
        return 2131493632;
    }

    @Override
    public int getTopBarId() {
        return R.id.top_bar;
    }

    @Override
    protected boolean useTransparentStatusBar() {
        return true;
    }

}
