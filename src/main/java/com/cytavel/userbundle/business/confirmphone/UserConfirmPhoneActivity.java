/*
 * Shows the user two masked phone numbers from the LoginInfo passed in the intent extras and lets
 * them pick which one to verify. getExtendValue reads the extras, builds the presenter and asks it
 * to format the numbers; the presenter calls back showMobiles, which fills both views and makes
 * them clickable. A tap hands the chosen number and a flag (1/2, or 4/5 when isNew) to
 * presenter.requestCaptcha, which leads to the SMS-code screen. Both back paths either resend
 * through presenter.sendCode or close the screen. When isNew is set, page-view, page-out and click
 * events are sent through UbtTracker instead of UbtUtil.
 */
package com.cytavel.userbundle.business.confirmphone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cytavel.atlas.utils.DoubleTapGuard;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.business.presenter.base.IBasePresenter;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.component.logger.Logger;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.hiubt.event.PageViewEvent;
import com.cytavel.hiubt.event.PageViewOutEvent;
import com.cytavel.ui.view.HMUITopBar;
import com.cytavel.userbundle.business.confirmphone.presenter.ConfirmPhonePresenter;
import com.cytavel.userbundle.business.confirmphone.presenter.ConfirmPhonePresenterImpl;
import com.cytavel.userbundle.business.login.model.entity.LoginInfo;
import com.cytavel.userbundle.utils.UserLoginUtils;
import com.mpaas.mriver.jsapi.R;

/**
 * 用户重新绑定手机号
 */
public class UserConfirmPhoneActivity extends BaseBackActivity implements View.OnClickListener, HMUITopBar.OnLeftActionClickListener, ConfirmPhonePresenter.ConfirmPhoneView {


    /**
     * Created in getExtendValue and set to null in onDestroy; every handler below goes through it.
     */
    private ConfirmPhonePresenter presenter;
    HMUITopBar topBar2;

    TextView aliMobileView;
    TextView mobileView;

    LoginInfo loginInfo;
    /**
     * Read from the "isNew" extra that only startForNewPhone sets; it chooses the flag values and
     * which tracking calls run.
     */
    boolean isNew = false;

    /**
     * Drops rapid repeat taps, so a double tap sends only one captcha request.
     */
    private final DoubleTapGuard clickFilter = new DoubleTapGuard();

    /**
     * Does not set "isNew", so getExtendValue reads false; the bundle must carry a serializable
     * "LoginInfo", because getExtendValue dereferences it.
     */
    public static void start(Context context, Bundle bundle) {
        Intent starter = new Intent(context, UserConfirmPhoneActivity.class);
        starter.putExtras(bundle);
        context.startActivity(starter);
    }
    /**
     * Same as start but adds isNew=true, which switches clicks to flags 4/5 and turns on page and
     * click tracking.
     */
    public static void startForNewPhone(Context context, Bundle bundle) {
        Intent starter = new Intent(context, UserConfirmPhoneActivity.class);
        starter.putExtras(bundle);
        starter.putExtra("isNew",true);
        context.startActivity(starter);
    }

    private void initViews() {
        topBar2 = findViewById(R.id.topBar);
        aliMobileView = findViewById(R.id.mobileAliView);
        mobileView = findViewById(R.id.mobileView);
        topBar2.setOnLeftClickListener(this);
    }

    /**
     * The extras must be read before the presenter is built, because showMobiles at the end reads
     * loginInfo. If there are no extras, or no "LoginInfo", loginInfo stays null and that last
     * call throws NullPointerException.
     */
    @Override
    protected void getExtendValue() {
        super.getExtendValue();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            loginInfo = (LoginInfo) extras.getSerializable("LoginInfo");
            isNew = extras.getBoolean("isNew",false);
        }
        initViews();

        // The unbinder is handed to the base activity, which owns it from here on.
        setUnbinder(ButterKnife.bind(this));
        presenter = new ConfirmPhonePresenterImpl(this, this);
        setPresenter((IBasePresenter) presenter);
        // Does not fill the views directly: the presenter masks both numbers and calls back
        // showMobiles on this activity.
        presenter.showMobiles(loginInfo.getAliMobile(), loginInfo.getMobile());
    }

    /**
     * Click listeners are attached only here, so neither number can be tapped until the presenter
     * has sent the formatted text.
     */
    @Override
    public void showMobiles(String aliMobile, String mobile) {

        aliMobileView.setText(aliMobile);
        mobileView.setText(mobile);
        aliMobileView.setOnClickListener(this);
        mobileView.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return 2131493652;
    }
    @Override
    public int getTopBarId() {
        return R.id.top_bar;
    }
    @Override
    public LoginInfo getLoginInfo() {
        return loginInfo;
    }

    @Override
    protected boolean useTransparentStatusBar() {
        return true;
    }

    /**
     * System back. When UserLoginUtils.isZmxyFreeLogin(loginInfo) holds, the screen stays open and
     * presenter.sendCode runs with loginInfo.getZmxyFreeResult(); otherwise the default back
     * handling runs.
     */
    @Override
    public void onBackPressed() {
        UbtUtil.addPlatformClickBtn("APP_主动改绑提示", "APP_主动改绑提示_返回", null);
        if (UserLoginUtils.isZmxyFreeLogin(loginInfo)){
            presenter.sendCode(loginInfo.getZmxyFreeResult());
        }else{
            super.onBackPressed();
        }
    }

    /**
     * Top bar left action: same branch as onBackPressed, but it logs first and closes with
     * finish().
     */
    @Override
    public void onClick() {
        Logger.i("Login UserConfirmPhoneActivity back");
        UbtUtil.addPlatformClickBtn("APP_主动改绑提示", "APP_主动改绑提示_返回", null);
        if (UserLoginUtils.isZmxyFreeLogin(loginInfo)){
            presenter.sendCode(loginInfo.getZmxyFreeResult());
        }else{
            finish();
        }

    }

    /**
     * Flags sent to requestCaptcha: tapping the ali number sends 4 when isNew and 1 when not;
     * tapping the account number sends 5 or 2. The first argument is always the tapped number, and
     * the next two are always the account number and the ali number.
     */
    @Override
    public void onClick(View v) {
        if (clickFilter.isNotDoubleTap()) {
            if (v.getId() == R.id.mobileAliView) {
                if (isNew) {
                    ClickButtonEvent changePhone = new ClickButtonEvent(
                            "usr",
                            ConfirmPhonePresenterImpl.CHANGE_PHONE_PAGE,
                            ConfirmPhonePresenterImpl.CHANGE_PHONE_EVENT);
                    UbtTracker.getInstance().track(changePhone);

                    presenter.requestCaptcha(loginInfo.getAliMobile(),
                            loginInfo.getMobile(), loginInfo.getAliMobile(), null, 4, isNew);
                } else {
                    UbtUtil.addPlatformClickBtn("APP_主动改绑提示", "APP_主动改绑提示_是，新号码", null);
                    presenter.requestCaptcha(loginInfo.getAliMobile(),
                            loginInfo.getMobile(), loginInfo.getAliMobile(), null, 1, isNew);
                }
            } else if (v.getId() == R.id.mobileView) {
                if (isNew) {
                    ClickButtonEvent changePhone = new ClickButtonEvent(
                            "usr",
                            ConfirmPhonePresenterImpl.CHANGE_PHONE_PAGE,
                            ConfirmPhonePresenterImpl.NOT_CHANGE_PHONE_EVENT);
                    UbtTracker.getInstance().track(changePhone);

                    presenter.requestCaptcha(loginInfo.getMobile(),
                            loginInfo.getMobile(), loginInfo.getAliMobile(), null, 5, isNew);
                } else {
                    UbtUtil.addPlatformClickBtn("APP_主动改绑提示", "APP_主动改绑提示_否，老号码", null);
                    presenter.requestCaptcha(loginInfo.getMobile(),
                            loginInfo.getMobile(), loginInfo.getAliMobile(), null, 2, isNew);
                }
            }
        }

    }

    /**
     * presenter is cleared before super.onDestroy runs. The page-out event is tracked only for
     * isNew screens, matching onResume.
     */
    @Override
    protected void onDestroy() {
        presenter = null;
        super.onDestroy();
        if (isNew){
            PageViewOutEvent event = new PageViewOutEvent(
                    "usr",
                    ConfirmPhonePresenterImpl.CHANGE_PHONE_PAGE);
            UbtTracker.getInstance().track(event);
        }
    }

    /**
     * Fires on every resume, not just the first, so returning to the screen logs another page
     * view.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isNew){
            PageViewEvent event = new PageViewEvent(
                    "usr",
                    ConfirmPhonePresenterImpl.CHANGE_PHONE_PAGE);
            UbtTracker.getInstance().track(event);
        }
    }
}
