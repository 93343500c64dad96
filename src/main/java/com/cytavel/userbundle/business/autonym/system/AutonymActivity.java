/*
 * Collects a real name and an ID card number for certification and submits them through
 * AutonymSubmitPresenter. getExtendValue binds the views, registers the activity with
 * AutonymActivityManager, creates the presenter and passes it the intent extras, and only then
 * runs initViews. onTextChanged keeps the clear icons and the confirm button in step with both
 * inputs; for the third open type the ID clear icon stays hidden, and a name equal to the current
 * real name cannot be confirmed. The presenter reports back through showFixedIdCard,
 * showCertSuccess, showCertFailure and setLoading. Each resume and pause sends a page tracking
 * event, and each confirm or person-certification tap sends a click event.
 */
package com.cytavel.userbundle.business.autonym.system;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.bumptech.glide.Glide;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.hiubt.event.PageViewEvent;
import com.cytavel.hiubt.event.PageViewOutEvent;
import com.cytavel.userbundle.business.autonym.AutonymActivityManager;
import com.cytavel.userbundle.business.autonym.system.presenter.AutonymPresenterImpl;
import com.cytavel.userbundle.business.autonym.system.presenter.AutonymSubmitPresenter;
import com.cytavel.userbundle.business.autonym.system.view.IdentificationCardEditText;
import com.mpaas.mriver.jsapi.R;

public class AutonymActivity extends BaseBackActivity implements AutonymSubmitPresenter.AutonymSubmitView {

    @BindView(10783)
    EditText nameEdtView;

    @BindView(14418)
    ImageView nameClearIv;

    @BindView(10778)
    IdentificationCardEditText idCardEdtView;

    @BindView(12318)
    ImageView idCardClearIv;

    @BindView(14608)
    View paddingView;

    @BindView(14607)
    View paddingNameView;

    @BindView(10776)
    TextView confirmTvView;

    @BindView(14698)
    LinearLayout personAutonymLlt;

    @BindView(14485)
    ImageView newPreferentialIv;

    @BindView(14417)
    TextView nameChangeIdHintTv;

    @BindView(10779)
    TextView autonymIdCardTv;

    /**
     * getExtendValue fills these from the intent extras. openType and realName also control
     * onTextChanged, and adSource controls the promo image.
     */
    private boolean certStatus;
    private int openType;
    private String callbackKey;
    private AutonymSubmitPresenter presenter;
    private String realName;
    private int adSource;
    private String desUrl;
    private String source;
    private Boolean showPlatformHint;

    /**
     * The bundle carries the extras that getExtendValue reads, so callers put every setting this
     * page needs into it.
     */
    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, AutonymActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected boolean useTransparentStatusBar() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return 2131493636;
    }

    @Override
    protected void getExtendValue() {
        super.getExtendValue();

        // Views are bound first because initViews and the presenter callbacks use them; the
        // unbinder is handed to the base class.
        setUnbinder(ButterKnife.bind(this));
        // Registering lets the result presenter's finishAll close this page after a successful
        // certification; finish removes it again.
        AutonymActivityManager.getInstance().addActivity(this);
        presenter = new AutonymPresenterImpl(this, this);
        setPresenter(presenter);
        // getExtras returns null for an intent without extras, so this page must be started with a
        // bundle, for example through start().
        Bundle extra = getIntent().getExtras();
        this.certStatus = extra.getBoolean("isCertStatus", false);
        this.callbackKey = extra.getString("callbackKey");
        this.openType = extra.getInt("openType", 0);
        this.realName = extra.getString("realName", "");
        String personalId = extra.getString("personalId", "");
        this.adSource = extra.getInt("adSource", 0);
        this.desUrl = extra.getString("desUrl");
        this.source = extra.getString("source");
        // Defaults when a key is missing: not cert status, openType 0, empty real name and
        // personal ID, adSource 0, platform hint shown. callbackKey, desUrl and source may be
        // null.
        this.showPlatformHint = extra.getBoolean("showPlatformHint", true);
        // The presenter gets its data before initViews wires the confirm button that calls it.
        presenter.initData(openType, certStatus, callbackKey, realName, personalId, desUrl, source, showPlatformHint);
        initViews();
    }

    private void initViews() {
        // Only adSource 1 loads and shows the promo image and hides the name padding; any other
        // value, including the default 0, does the reverse.
        if (adSource != 1) {
            newPreferentialIv.setVisibility(View.GONE);
            paddingNameView.setVisibility(View.VISIBLE);
        } else {
            Glide.with(this).load("https://resource.appsite.example/icon_autonym_new_preferential_cloud.webp").into(newPreferentialIv);
            newPreferentialIv.setVisibility(View.VISIBLE);
            paddingNameView.setVisibility(View.GONE);
        }

        // NoDoubleClickListener filters repeated taps; the submit runs first and the click is
        // tracked after it.
        confirmTvView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                submitAutonym();
                String from = "usr_complete_idCard";
                ClickButtonEvent clickButtonEvent = new ClickButtonEvent("usr", from, "usr_click_certification_idCard");
                UbtTracker.getInstance().track(clickButtonEvent);
            }
        });
    }

    @Override
    public void finish() {
        // The soft keyboard is hidden for both input fields before finishing, because either field
        // may hold focus.
        InputMethodManager inputMethodManager = (InputMethodManager) this.getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(nameEdtView.getWindowToken(), 0);
        inputMethodManager.hideSoftInputFromWindow(idCardEdtView.getWindowToken(), 0);
        super.finish();
        // Removed after super.finish() by its simple class name, the same key the manager is
        // expected to hold for this page.
        AutonymActivityManager.getInstance().removeActivity(AutonymActivity.class.getSimpleName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public int getTopBarId() {
        return R.id.top_bar;
    }

    @Override
    protected void onDestroy() {
        // After this, submitAutonym and onPersonAutonym have no presenter to call.
        presenter = null;
        super.onDestroy();
    }

    public void submitAutonym() {
        // The name is passed untrimmed, and the ID comes from the custom field's getIDCardText
        // rather than its raw text.
        String name = nameEdtView.getText().toString();
        String idCard = idCardEdtView.getIDCardText();
        presenter.onAutonymSubmit(name, idCard);
    }

    @Override
    public void showCertFailure() {
        personAutonymLlt.setVisibility(View.GONE);
    }

    @Override
    public void showCertSuccess() {
        // Each setText fires onTextChanged, so clearing both fields hides both clear icons and
        // disables confirm.
        nameEdtView.setText("");
        idCardEdtView.setText("");
        idCardEdtView.clearFocus();
        nameEdtView.clearFocus();
    }

    @Override
    public void showFixedIdCard(String realName, String idCard) {
        idCardEdtView.setEnabled(false);
        idCardEdtView.setText(idCard);
        // setText above has already run onTextChanged, which may have shown this icon; hiding it
        // afterwards makes sure the fixed ID has no clear icon.
        idCardClearIv.setVisibility(View.INVISIBLE);
        nameEdtView.setHint(getString(2131822700));
        nameChangeIdHintTv.setVisibility(View.VISIBLE);
        autonymIdCardTv.setTextColor(ContextCompat.getColor(this, 2131100923));
        idCardEdtView.setTextColor(ContextCompat.getColor(this, 2131100923));
    }

    @Override
    public void setLoading(boolean loading) {
        paddingView.setVisibility(View.GONE);
    }

    /**
     * Emptying the text runs onTextChanged, which hides the icon and disables confirm; the hint is
     * then reset.
     */
    @OnClick(14418)
    public void onNameClear() {
        nameEdtView.setText("");
        nameEdtView.setHint(getResources().getString(2131822701));
    }

    /**
     * Like onNameClear, emptying the ID runs onTextChanged before the hint is reset.
     */
    @OnClick(12318)
    public void onIdCardClear() {
        idCardEdtView.setText("");
        idCardEdtView.setHint(getResources().getString(2131822690));
    }

    /**
     * Runs after either field changes. For example, with the third open type and a real name "Li",
     * the name "Li" with any ID keeps confirm disabled, while "Lin" enables it. For other types
     * any non-empty pair enables it, and an empty field disables it.
     */
    @OnTextChanged(value = {10783, 10778}, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onTextChanged() {
        String name = nameEdtView.getText().toString();
        String idCard = idCardEdtView.getIDCardText();

        if (name.length() > 0) {
            nameClearIv.setVisibility(View.VISIBLE);
        } else {
            nameClearIv.setVisibility(View.INVISIBLE);
        }
        // The ID clear icon stays hidden for the third open type even when the field has text.
        if (idCard.length() > 0 && openType != AutonymFastActivity.openTypeThird) {
            idCardClearIv.setVisibility(View.VISIBLE);
        } else {
            idCardClearIv.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(idCard)) {
            if (openType == AutonymFastActivity.openTypeThird) {
                if (name.equals(realName)) {
                    confirmTvView.setEnabled(false);
                } else {
                    confirmTvView.setEnabled(true);
                }
            } else {
                confirmTvView.setEnabled(true);
            }
        } else {
            confirmTvView.setEnabled(false);
        }
    }

    @Override
    protected void onPause() {
        // A page-out event is tracked on every pause and a page view on every resume, so each
        // visible period logs one pair.
        super.onPause();
        // 用于用户访问页的跳转路径的追踪 usr_complete_idCard
        String from = "usr_complete_idCard";
        PageViewOutEvent pageViewOutEvent = new PageViewOutEvent("usr", from);
        UbtTracker.getInstance().track(pageViewOutEvent);
    }

    /**
     * Passes the choice of the other certification path to the presenter, then records a click
     * event for it.
     */
    @OnClick(14699)
    public void onPersonAutonym() {
        presenter.onPersonAutonym();
        String from = "usr_complete_idCard";
        ClickButtonEvent clickButtonEvent = new ClickButtonEvent("usr", from, "usr_click_certification_nonIdCard");
        UbtTracker.getInstance().track(clickButtonEvent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        String from = "usr_complete_idCard";
        PageViewEvent pageViewEvent = new PageViewEvent("usr", from);
        UbtTracker.getInstance().track(pageViewEvent);
    }
}
