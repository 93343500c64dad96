/*
 * Screen where the user enters an ID-card number that a presenter then checks. start passes an
 * optional name under the "name" extra. getExtendValue binds the views, reads that name and
 * creates the presenter. It also registers the activity as the input listener, so each finished
 * entry goes straight to presenter.checkIdCard. Both the back icon and system back run through
 * onBackPressed, which cancels the shared handler held in CheckResultHolder before closing.
 */
package com.cytavel.userbundle.business.userinfoverify.idcardverify;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.user.bundle.R;
import com.cytavel.user.service.services.account.check.handler.AccountCheckHandler;
import com.cytavel.user.service.services.guide.input.GuideInputCallbacks;
import com.cytavel.userbundle.business.login.view.InputEditTextGroup;
import com.cytavel.userbundle.business.userinfoverify.idcardverify.holder.CheckResultHolder;
import com.cytavel.userbundle.business.userinfoverify.idcardverify.presenter.IdCardVerifyContract;
import com.cytavel.userbundle.business.userinfoverify.idcardverify.presenter.IdCardVerifyPresenter;

public class UserIdCardVerifyActivity extends BaseActivity implements GuideInputCallbacks.OnInputFinishedListener, IdCardVerifyContract.IdCardVerifyView {
    @BindView(R.id.tips_tv)
    TextView tipsTv;
    @BindView(R.id.captchaInputEditTextGroup)
    InputEditTextGroup captchaInputEditTextGroup;

    private String userName;
    private IdCardVerifyContract presenter;

    public static void start(Context context, String name) {
        Intent intent = new Intent(context, UserIdCardVerifyActivity.class);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }

    @Override
    protected void getExtendValue() {
        super.getExtendValue();
        // Binding has to happen before the lines below, because they use tipsTv and
        // captchaInputEditTextGroup.
        setUnbinder(ButterKnife.bind(this));
        userName = getIntent().getStringExtra("name");
        this.presenter = new IdCardVerifyPresenter(this, this);
        setPresenter(presenter);
        captchaInputEditTextGroup.setOnInputFinishedListener(this);
        // Focus the input shortly after the screen is shown
        captchaInputEditTextGroup.postDelayed(new Runnable() {
            @Override
            public void run() {
                // unbind sets this field to null, so the delayed task can find it null if the
                // screen is torn down within the 500 ms.
                if (captchaInputEditTextGroup != null) {
                    captchaInputEditTextGroup.active();
                }
            }
        }, 500);
        // A null or empty name gives the generic prompt; any other name is formatted into the v2
        // string.
        tipsTv.setText(TextUtils.isEmpty(userName) ? getString(R.string.user_please_input_id_card_info) : getString(R.string.user_please_input_id_card_info_v2, userName));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_activity_user_id_card_verify;
    }

    @Override
    public void clearInput() {
        captchaInputEditTextGroup.clearInputString();
    }

    @Override
    protected boolean useTransparentStatusBar() {
        return true;
    }


    @OnClick(R.id.back_iv)
    public void onBackIvClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The handler is static, shared state; it is null when none was set or after the
        // presenter's onDestroy has cleared it. Cancelling here tells whoever waits on the check
        // that the user left without verifying.
        AccountCheckHandler callback = CheckResultHolder.getCallback();
        if (callback != null) {
            callback.cancel();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        presenter = null;
        super.onDestroy();
    }

    @Override
    public void onInputFinished(String s) {
        // The raw entered string is forwarded unchanged; the presenter and server do all checking.
        presenter.checkIdCard(s);
    }
}
