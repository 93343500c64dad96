/*
 * This screen collects a name, a card number and a citizenship for verification without an ID
 * card, and hands them to AutonymCertPresenter. Each static launcher packs openType, either the
 * name and card number or a callbackKey, and optionally desUrl and source into the intent extras.
 * getExtendValue reads them back and builds the presenter from them. The presenter can prefill the
 * form through showCertInfo. Every edit re-runs onTextChanged, which shows or hides the clear
 * icons and enables or disables the next button. Both back paths defer to presenter.cancel, and
 * finish hides the keyboard and unregisters from AutonymActivityManager.
 */
package com.cytavel.userbundle.business.autonym.person;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.hiubt.event.PageViewEvent;
import com.cytavel.hiubt.event.PageViewOutEvent;
import com.cytavel.userbundle.business.autonym.AutonymActivityManager;
import com.cytavel.userbundle.business.autonym.person.presenter.AutonymCertPresenter;
import com.cytavel.userbundle.business.autonym.person.presenter.AutonymCertPresenterImpl;
import com.cytavel.userbundle.business.autonym.system.AutonymFastActivity;
import com.mpaas.mriver.jsapi.R;

public class AutonymPersonActivity extends BaseBackActivity implements AutonymCertPresenter.AutonymCertView {
    @BindView(10783)
    EditText nameEdtView;
    @BindView(14418)
    ImageView nameClearIv;
    @BindView(10775)
    EditText cardNoEdtView;
    @BindView(11138)
    ImageView cardNoClearIv;
    @BindView(10777)
    EditText countryEdtView;
    @BindView(11395)
    ImageView countryClearIv;
    @BindView(10785)
    TextView nextTvView;

    /**
     * This is the request code used by the launchForResult variants, which the calling activity
     * matches in its onActivityResult.
     */
    public static final int REQUEST_CODE = 9;

    private AutonymCertPresenter presenter;
    private int openType;
    private String realName;
    private String callbackKey;
    private String desUrl;
    private String source;

    public static void launchForResult(Activity activity, int openType, String realName, String realCardNo) {
        Intent intent = new Intent(activity, AutonymPersonActivity.class);
        intent.putExtra("openType", openType);
        intent.putExtra("realName", realName);
        // The card number travels under the key "personalId", which getExtendValue reads back.
        intent.putExtra("personalId", realCardNo);
        activity.startActivityForResult(intent,REQUEST_CODE);
    }

    public static void launchForResultWithSource(Activity activity, int openType, String realName, String realCardNo, String desUrl, String source) {
        Intent intent = new Intent(activity, AutonymPersonActivity.class);
        intent.putExtra("openType", openType);
        intent.putExtra("realName", realName);
        intent.putExtra("personalId", realCardNo);
        intent.putExtra("desUrl", desUrl);
        intent.putExtra("source", source);
        activity.startActivityForResult(intent,REQUEST_CODE);
    }

    /**
     * No name or card number is put in the intent, so the presenter receives null for both.
     */
    public static void launchWithCallback(Context context, int openType, String callbackKey){
        Intent intent = new Intent(context, AutonymPersonActivity.class);
        intent.putExtra("openType", openType);
        intent.putExtra("callbackKey", callbackKey);
        context.startActivity(intent);
    }

    public static void launch(Context context, int openType, String realName, String realCardNo){
        Intent intent = new Intent(context, AutonymPersonActivity.class);
        intent.putExtra("openType", openType);
        intent.putExtra("realName", realName);
        intent.putExtra("personalId", realCardNo);
        context.startActivity(intent);
    }

    public static void launchWithCallbackAndSource(Context context, int openType, String callbackKey, String desUrl, String source){
        Intent intent = new Intent(context, AutonymPersonActivity.class);
        intent.putExtra("openType", openType);
        intent.putExtra("callbackKey", callbackKey);
        intent.putExtra("desUrl", desUrl);
        intent.putExtra("source", source);
        context.startActivity(intent);
    }

    public static void launchWithSource(Context context, int openType, String realName, String realCardNo, String desUrl, String source){
        Intent intent = new Intent(context, AutonymPersonActivity.class);
        intent.putExtra("openType", openType);
        intent.putExtra("realName", realName);
        intent.putExtra("personalId", realCardNo);
        intent.putExtra("desUrl", desUrl);
        intent.putExtra("source", source);
        context.startActivity(intent);
    }

    public static void launchForResultWithCallback(Activity activity, int openType, String callbackKey, String realCardNo){
        Intent intent = new Intent(activity, AutonymPersonActivity.class);
        intent.putExtra("openType", openType);
        intent.putExtra("callbackKey", callbackKey);
        activity.startActivityForResult(intent,REQUEST_CODE);
    }

    public static void launchForResultWithCallbackAndSource(Activity activity, int openType, String callbackKey, String realCardNo, String desUrl, String source){
        Intent intent = new Intent(activity, AutonymPersonActivity.class);
        intent.putExtra("openType", openType);
        intent.putExtra("callbackKey", callbackKey);
        intent.putExtra("desUrl", desUrl);
        intent.putExtra("source", source);
        activity.startActivityForResult(intent,REQUEST_CODE);
    }

    /**
     * The order matters. Views are bound first so that nextTvView and the edit texts are non-null
     * before the listener is attached, and the extras are read before the presenter is built from
     * them.
     */
    @Override
    protected void getExtendValue() {
        super.getExtendValue();
        setUnbinder(ButterKnife.bind(this));
        AutonymActivityManager.getInstance().addActivity(this);

        callbackKey = getIntent().getStringExtra("callbackKey");
        // openType falls back to 0 when the launcher did not put it.
        openType = getIntent().getIntExtra("openType", 0);
        realName = getIntent().getStringExtra("realName");
        desUrl = getIntent().getStringExtra("desUrl");
        source = getIntent().getStringExtra("source");
        String realCardNo = getIntent().getStringExtra("personalId");

        presenter = new AutonymCertPresenterImpl(this, this, callbackKey, openType, realName, realCardNo, desUrl, source);
        setPresenter(presenter);

        // NoDoubleClickListener filters rapid repeat taps, so one burst of taps sends at most one
        // submit.
        nextTvView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // This local realName shadows the field. The field keeps the name from the intent,
                // which onTextChanged compares against.
                String realName = nameEdtView.getText().toString();
                String realCardNo = cardNoEdtView.getText().toString();
                String citizenship = countryEdtView.getText().toString();
                presenter.submit(realName, realCardNo, citizenship);

                ClickButtonEvent event = new ClickButtonEvent("usr", "usr_complete_nonIdCard", "usr_click_certification_nonIdCard_next");
                UbtTracker.getInstance().track(event);
            }
        });
    }

    /**
     * Called by the presenter to prefill the form. It locks the card number but leaves the name
     * editable. Each setText fires the text watchers, so onTextChanged runs again and decides the
     * card clear icon once more; the icon stays hidden only when openType is openTypeThird.
     */
    @Override
    public void showCertInfo(String name, String idCard) {
        cardNoEdtView.setEnabled(false);
        cardNoEdtView.setText(idCard);
        cardNoClearIv.setVisibility(View.INVISIBLE);
        nameEdtView.setText(name);
    }

    @Override
    protected int getLayoutId() {
        return 2131493638;
    }

    @Override
    public int getTopBarId() {
        return R.id.top_bar;
    }

    /**
     * The keyboard is dismissed for each of the three fields, because any of them may hold focus
     * when the screen closes.
     */
    @Override
    public void finish() {
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(nameEdtView.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(cardNoEdtView.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(countryEdtView.getWindowToken(), 0);

        super.finish();
        // This uses the same simple class name key that addActivity stored, so
        // AutonymActivityManager drops this screen's entry.
        AutonymActivityManager.getInstance().removeActivity(AutonymPersonActivity.class.getSimpleName());
    }


    @Override
    protected void onBackClick() {
        // Closing the screen is left to the presenter rather than done here.
        presenter.cancel();
    }

    @Override
    protected boolean useTransparentStatusBar() {
        return true;
    }

    @Override
    public void onBackPressed() {
        presenter.cancel();
    }

    /**
     * One handler serves all three fields and runs after each edit, including programmatic setText
     * calls.
     */
    @OnTextChanged(value = {10783, 10775, 10777},
            callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onTextChanged(){
        String name = nameEdtView.getText().toString();
        String cardNo = cardNoEdtView.getText().toString();
        String citizenship = countryEdtView.getText().toString();

        if(name.length() > 0)
            nameClearIv.setVisibility(View.VISIBLE);
        else
            nameClearIv.setVisibility(View.INVISIBLE);
        // In openTypeThird mode the card clear icon is never shown, which keeps a prefilled card
        // number from being cleared.
        if(cardNo.length() > 0 && openType != AutonymFastActivity.openTypeThird)
            cardNoClearIv.setVisibility(View.VISIBLE);
        else
            cardNoClearIv.setVisibility(View.INVISIBLE);
        if(citizenship.length() > 0)
            countryClearIv.setVisibility(View.VISIBLE);
        else
            countryClearIv.setVisibility(View.INVISIBLE);

        // For example, if every field is filled, openType is openTypeThird and the typed name
        // equals the realName from the intent, the button stays disabled. If the country field is
        // empty, it is disabled whatever the other fields hold.
        if(!TextUtils.isEmpty(name) && !TextUtils.isEmpty(cardNo) && !TextUtils.isEmpty(citizenship)) {
            if(openType == AutonymFastActivity.openTypeThird && name.equals(realName)){
                nextTvView.setEnabled(false);
            }else
                nextTvView.setEnabled(true);
        }else{
            nextTvView.setEnabled(false);
        }
    }

    @OnClick(14418)
    public void onNameClear(){
        // Emptying the text fires onTextChanged, which hides this icon and disables the next
        // button.
        nameEdtView.setText("");
        nameEdtView.setHint(getResources().getString(2131822701));
    }

    @OnClick(11138)
    public void onCardNoClear(){
        cardNoEdtView.setText("");
        cardNoEdtView.setHint(getResources().getString(2131822707));
    }

    @OnClick(11395)
    public void onNationalityClear(){
        countryEdtView.setText("");
        countryEdtView.setHint(getResources().getString(2131822703));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This pairs with the page-out event in onPause, both under the same page key.
        PageViewEvent event = new PageViewEvent("usr", "usr_complete_nonIdCard");
        UbtTracker.getInstance().track(event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageViewOutEvent event = new PageViewOutEvent("usr", "usr_complete_nonIdCard");
        UbtTracker.getInstance().track(event);
    }

    @Override
    protected void onDestroy() {
        // The presenter reference is dropped so this screen no longer holds it after being
        // destroyed.
        presenter = null;
        super.onDestroy();
    }
}
