/*
 * Withdrawal screen for a red-packet balance: it shows the amount passed in the intent, collects
 * an account and an account name, and hands confirmation and submission to the presenter.
 * getExtendValue binds the views, reads the "cash" and "money" extras, installs the input
 * watchers, then creates the presenter with this activity as its view callback and asks it to show
 * the withdrawal details. The submit button sends the trimmed inputs to the presenter; showAccount
 * then opens a confirm dialog, whose confirm button calls submitWithdraw, and onWithdrawSuccess
 * closes this screen and opens the success screen. The edit link switches to manual entry through
 * showNoAccount.
 */
package com.cytavel.userbundle.business.redpacket.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytavel.atlas.utils.DoubleTapGuard;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.ui.app.dialog.HMUIDialogHelper;
import com.cytavel.ui.app.dialog.IDialogContentProvider;
import com.cytavel.ui.app.dialog.ProviderDialog;
import com.cytavel.userbundle.business.commitsuccess.RedPacketToCashCommitSuccessActivity;
import com.cytavel.userbundle.business.redpacket.account.presenter.AccountWithdrawPresenter;
import com.cytavel.userbundle.business.redpacket.account.presenter.AccountWithdrawView;
import com.cytavel.userbundle.business.redpacket.home.model.entity.RedPacketWithdrawDetailEntity;
import com.mpaas.mriver.jsapi.R;

public class RedPacketToCashActivity extends BaseBackActivity implements View.OnClickListener, AccountWithdrawView.AccountWithdrawViewCallback {

    /**
     * These fields are filled by ButterKnife and must not be private so the binding class can
     * assign them.
     */
    @BindView(16468)
    TextView tvCashNum;

    @BindView(16552)
    TextView tvModification;

    @BindView(11667)
    EditText editCashAccount;

    @BindView(11012)
    ImageView btnDeleteAccount;

    @BindView(11666)
    EditText editAccountName;

    @BindView(11013)
    ImageView btnDeleteAccountName;

    @BindView(10805)
    TextView btnGotoUse;

    /**
     * Kept as a field so the dialog's own buttons can check whether it is showing and dismiss it.
     */
    private ProviderDialog accountDialog;
    private AccountWithdrawView presenter;
    private RedPacketWithdrawDetailEntity withdrawDetail;
    /**
     * Read from the "money" extra; the submit button does nothing while it is empty.
     */
    String money;

    /**
     * Shared by both views routed to onClick, so a quick tap on one right after the other is also
     * dropped.
     */
    private final DoubleTapGuard clickGuard = new DoubleTapGuard();

    /**
     * The keys "cash" and "money" must match those read in getExtendValue, and the entity must be
     * Serializable because it is read back with getSerializableExtra.
     */
    public static void start(Context context, RedPacketWithdrawDetailEntity cash, String money) {
        Intent intent = new Intent(context, RedPacketToCashActivity.class);
        intent.putExtra("cash", cash);
        intent.putExtra("money", money);
        context.startActivity(intent);
    }

    /**
     * 设置按钮是否可用
     */
    private void setBtnState() {
        // Enables submit only when both fields have text; a field holding only spaces counts as
        // filled here even though the inputs are trimmed on submit.
        if (!TextUtils.isEmpty(editCashAccount.getText().toString())
                && !TextUtils.isEmpty(editAccountName.getText().toString())) {
            btnGotoUse.setEnabled(true);
        } else {
            btnGotoUse.setEnabled(false);
        }
    }

    /**
     * 初始化账户信息
     */
    private void initCash() {

        editCashAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Also runs when text is set in code (showMaskedAccount, showNoAccount, the clear
                // buttons), so the button state follows every change.
                setBtnState();
                if (charSequence.length() == 0) {
                    // The account clear icon uses GONE, which frees its space, while the name
                    // clear icon below uses INVISIBLE, which keeps its space.
                    btnDeleteAccount.setVisibility(View.GONE);
                } else {
                    btnDeleteAccount.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        /**
         * 清空账户
         */
        btnDeleteAccount.setOnClickListener(new View.OnClickListener() {
            private final DoubleTapGuard clickGuard = new DoubleTapGuard();

            @Override
            public void onClick(View view) {
                if (!clickGuard.isNotDoubleTap()) {
                    return;
                }
                editCashAccount.setText("");
            }
        });

        editAccountName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                setBtnState();
                if (charSequence.length() == 0) {
                    btnDeleteAccountName.setVisibility(View.INVISIBLE);
                } else {
                    btnDeleteAccountName.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        btnDeleteAccountName.setOnClickListener(new View.OnClickListener() {
            private final DoubleTapGuard clickGuard = new DoubleTapGuard();

            @Override
            public void onClick(View view) {
                if (!clickGuard.isNotDoubleTap()) {
                    return;
                }
                editAccountName.setText("");
            }
        });
    }

    /**
     * 初始化监听事件
     */
    private void initListener() {
        btnGotoUse
                .setOnClickListener(this);
        tvModification.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return 2131492914;
    }

    @Override
    protected void getExtendValue() {
        super.getExtendValue();
        // Views must be bound here, before setText and the listeners below use them.
        setUnbinder(ButterKnife.bind(this));

        withdrawDetail = (RedPacketWithdrawDetailEntity) getIntent().getSerializableExtra("cash");
        money = getIntent().getStringExtra("money");
        tvCashNum.setText(money);

        initCash();
        initListener();

        // Created after the watchers are installed, so text the presenter sets through the
        // callbacks updates the submit button and the clear icons.
        presenter = new AccountWithdrawPresenter(this, this);
        presenter.showDetail(withdrawDetail);

        editAccountName.clearFocus();
        editCashAccount.clearFocus();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public int getTopBarId() {
        return R.id.top_bar;
    }

    /**
     * Closes this screen before opening the success screen, so going back does not return to the
     * filled form.
     */
    @Override
    public void onWithdrawSuccess() {
        finish();
        RedPacketToCashCommitSuccessActivity.start(this);
    }

    @Override
    public void showMaskedAccount(String maskAccount, String name) {
        // These setText calls fire the watchers, which show the clear icons; the next two lines
        // hide them again after the watchers have run.
        editCashAccount.setText(maskAccount);
        editAccountName.setText(name);
        btnDeleteAccount.setVisibility(View.GONE);
        btnDeleteAccountName.setVisibility(View.GONE);
    }

    /**
     * Builds a two-button confirm dialog that holds the values it was given, not whatever the
     * fields contain later.
     */
    @Override
    public void showAccount(final String withdrawMoney, final String account, final String name) {
        HMUIDialogHelper.Builder04 builder ;
        // The message is the prefix text, a newline, then name, a space and account.
        builder = new HMUIDialogHelper.Builder04(this).setMessage(getString(2131821065) + "\n" + name + " " + account);


        IDialogContentProvider.DialogConfig item1  = new IDialogContentProvider.DialogConfig();
        item1.setTitle(getString(2131821062));
        item1.setButtonType(1);
        // The cancel button only dismisses the dialog; nothing is submitted.
        item1.setCloseListener(new View.OnClickListener() {
            private final DoubleTapGuard clickGuard = new DoubleTapGuard();

            @Override
            public void onClick(View view) {
                if (!clickGuard.isNotDoubleTap()) {
                    return;
                }
                if (accountDialog != null && accountDialog.isShowing())
                    accountDialog.dismiss();
            }
        });

        IDialogContentProvider.DialogConfig item2 = new IDialogContentProvider.DialogConfig();
        item2.setTitle(getString(2131821064));
        item2.setButtonType(0);
        item2.setCloseListener(new View.OnClickListener() {
            private final DoubleTapGuard clickGuard = new DoubleTapGuard();

            @Override
            public void onClick(View view) {
                if (!clickGuard.isNotDoubleTap()) {
                    return;
                }
                if (accountDialog != null && accountDialog.isShowing())
                    accountDialog.dismiss();
                // Submits the amount, account and name captured when the dialog was opened, after
                // the dialog has been dismissed.
                presenter.submitWithdraw(withdrawMoney, account, name);
            }
        });

        builder.setButton(item1);
        builder.setButton(item2);
        accountDialog = builder.build();
        accountDialog.setCanceledOnTouchOutside(true);
        accountDialog.setCancelable(true);
        accountDialog.show();
    }

    @Override
    public void setGotoUseEnabled(boolean enabled) {
        btnGotoUse.setEnabled(enabled);
    }

    @Override
    public void showNoAccount() {
        // Switches to manual entry: hides the edit link, enables and clears both fields (which
        // disables submit through the watchers), focuses the account field and tells the presenter
        // not to use the stored account.
        tvModification.setVisibility(View.GONE);
        editAccountName.setEnabled(true);
        editCashAccount.setEnabled(true);
        editAccountName.setText("");
        editCashAccount.setText("");
        editCashAccount.requestFocus();
        presenter.setUseStoredAccount(false);


    }

    @Override
    public boolean useTransparentStatusBar() {
        return true;
    }

    @Override
    public void onClick(View view) {
        // One guard covers both the edit link and the submit button.
        if(!clickGuard.isNotDoubleTap()){
            return;
        }
        switch (view.getId()) {
            case R.id.tv_modification:
                showNoAccount();
                break;
            case R.id.btn_goto_use:
                // Returns without tracking or calling the presenter when no amount was passed in.
                if (TextUtils.isEmpty(money)){
                    return ;
                }

                UbtUtil.addClickBtn("APP_余额详情页", "APP_查看处理中提现进度",
                    "余额", null);
                // Inputs are trimmed, so surrounding spaces never reach the presenter.
                presenter.showAccount(money, editCashAccount.getText().toString().trim(), editAccountName.getText().toString().trim());
                break;
        }
    }
}
