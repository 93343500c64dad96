/*
 * Screen that shows the account-deletion rule text and an accept button. On creation it binds
 * views, builds DeleteAccountRulePresenterImpl and asks it for the hint, which comes back through
 * showHint. Accepting records a tracking event and then hands submission to the presenter.
 */
package com.cytavel.userbundle.business.deleteaccount.rule;

import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.userbundle.R2;
import com.cytavel.userbundle.business.deleteaccount.rule.presenter.DeleteAccountRulePresenter;
import com.cytavel.userbundle.business.deleteaccount.rule.presenter.DeleteAccountRulePresenterImpl;
import com.cytavel.userbundle.utils.EventTracker2;
import com.mpaas.mriver.jsapi.R;

import java.util.HashMap;

public class DeleteAccountRuleActivity extends BaseBackActivity
        implements DeleteAccountRulePresenter.DeleteAccountRuleView {

    private TextView ruleTextView;

    private DeleteAccountRulePresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.bundle_user_activity_delete_account_rule;
    }

    @Override
    protected void getExtendValue() {
        super.getExtendValue();
        setUnbinder(ButterKnife.bind(this));
        // Looked up before the hint is requested below, because showHint writes to this field when
        // the presenter's response arrives.
        ruleTextView = findViewById(R.id.tv_delete_account_hupo);
        presenter = new DeleteAccountRulePresenterImpl(this, this);
        setPresenter(presenter);
        presenter.loadLogoffHint();
    }

    @Override
    public void showHint(String hint) {
        ruleTextView.setText(hint);
    }

    @OnClick(R2.id.btn_delete_account_accept)
    public void readRuleAndToDeleteAccount() {
        HashMap<String, String> map = new HashMap<>();
        // Fixed event property: every accept click reports isOffline as NO.
        map.put("isOffline", "NO");
        EventTracker2.track("platform_cancellation_hint",
                "platform_cancellation_apply", map);
        // The presenter shows loading and navigates by itself, so nothing here waits for the
        // result.
        presenter.submitDeleteAccount();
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
