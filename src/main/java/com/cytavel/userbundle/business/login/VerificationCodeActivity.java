/*
 * Screen where the user types the code sent to their phone, with a 60-second resend countdown and
 * an optional swipe-captcha dialog. getExtendValue binds views, reads the phone, ids and tokens
 * from intent extras and then from an optional bundle, creates the presenter and starts the
 * countdown. The countdown runs on a one-thread scheduled executor whose ticks post to a
 * main-thread handler, and countDownSeconds is the state that the tick, startCountDown and
 * onCountDownFinished share. A finished code entry, taps and Alipay or WeChat auth codes go to the
 * presenter, which answers through the View methods here.
 */
package com.cytavel.userbundle.business.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.bundlelibrary.business.presenter.base.IBasePresenter;
import com.cytavel.component.cache.HelloCache;
import com.cytavel.component.cache.contract.HelloCacheDataSpace;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.swipecaptcha.view.SwipeCaptchaMatchView;
import com.cytavel.swipecaptcha.view.SwipeCaptchaView;
import com.cytavel.user.service.actions.model.UserModuleInitConfig;
import com.cytavel.user.service.services.guide.input.GuideInputCallbacks;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.R2;
import com.cytavel.userbundle.business.login.presenter.VerificationCodePresenter;
import com.cytavel.userbundle.business.login.presenter.VerificationCodePresenterImpl;
import com.cytavel.userbundle.business.login.swipecaptcha.view.SwipeCaptchaDialogFragment;
import com.cytavel.userbundle.business.login.view.InputEditTextGroup;
import com.cytavel.userbundle.utils.EventTracker2;
import com.cytavel.userbundle.utils.UserConfigProvider;
import com.cytavel.userbundle.utils.UserLoginUtils;
import com.cytavel.userbundle.widget.LoginHeaderBgTextView;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 验证码页
 */
public class VerificationCodeActivity extends BaseActivity implements GuideInputCallbacks.OnInputFinishedListener,
    VerificationCodePresenter.View {

    /**
     * Length of the countdown; the seconds shown are this minus countDownSeconds.
     */
    private static final int    COUNT_DOWN_SECONDS = 60;

    public static void start(Context context, String phone) {
        Intent intent = new Intent(context, VerificationCodeActivity.class);
        intent.putExtra("phone", phone);
        context.startActivity(intent);
    }

    public static void start(Context context, String phone, int from) {
        Intent intent = new Intent(context, VerificationCodeActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, VerificationCodeActivity.class);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }

    public static void start(Context context, String phone, String encryptUid,
                             String helloMobile, String aliMobile, int from) {
        Intent intent = new Intent(context, VerificationCodeActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("helloMobile", helloMobile);
        intent.putExtra("encryptUid", encryptUid);
        intent.putExtra("aliMobile", aliMobile);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    private String                  encryptUid;
    private String                  phone;
    private String                  helloMobile;
    private String                  aliMobile;
    private VerificationCodePresenter  presenter;
    private int                        from;
    /**
     * 0 means no countdown; while running it goes from 1 to 61, one step per shown second, and 61
     * is what makes the next tick end the countdown.
     */
    private int                        countDownSeconds;
    @BindView(R2.id.resend_tv)
    TextView                           resendTv;
    @BindView(R2.id.resend_rl)
    RelativeLayout                     resendRl;
    @BindView(R2.id.count_down_tv)
    TextView                           countDownTv;
    @BindView(R2.id.captchaIetg)
    InputEditTextGroup                 captchaInputEditTextGroup;
    @BindView(R2.id.tv_voice)
    TextView                           voiceTv;
    @BindView(R2.id.logintext)
    LoginHeaderBgTextView              loginHeaderBgTextView;
    @BindView(R2.id.verificationBgLl)
    LinearLayout                       verificationBgLl;
    /**
     * Non-null while a countdown runs; onCountDownFinished and onDestroy shut it down and clear
     * it.
     */
    private ScheduledExecutorService   countDownExecutor;
    /**
     * Created on the first showSwipeCaptcha call and reused by later ones.
     */
    private SwipeCaptchaDialogFragment swipeCaptchaDialog;
    /**
     * Observer carrying the images of the latest showSwipeCaptcha call.
     */
    private LifecycleEventObserver     captchaObserver;
    private ImageView                  logoImageView;
    private String                     aliPayUserInfoToken;
    private String                     wechatInfoToken;
    /**
     * Main-thread handler that runs each countdown tick; set to null in onDestroy after its queue
     * is emptied.
     */
    private Handler                    handler            = new Handler(Looper.getMainLooper());
    /**
     * Runs on the executor thread, never the main thread, so it only posts work to handler, which
     * reads the counter. Up to 60 it shows the next second; once past 60 it ends the countdown.
     */
    private Runnable countDownTask     = new Runnable() {
        @Override
        public void run() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Ticks already queued when onCountDownFinished set the counter to 0 land here
                    // and change nothing, so the resend text stays.
                    if (countDownSeconds == 0) {
                        return;
                    }
                    if (countDownSeconds <= COUNT_DOWN_SECONDS) {
                        updateCountDown();
                    } else {
                        onCountDownFinished();
                    }
                }
            });

        }
    };

    private static final String EVENT_WITHOUT_CODE = "usr_without_code";
    private static final String EVENT_RESEND = "usr_resend";
    private static final String EVENT_VOICE_CODE = "usr_voice_code";
    private static final String EVENT_ENTER_SMS_CODE = "usr_enter_sms_code";

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Missing string extras leave the fields null and a missing from leaves 0; wechatInfoToken is
     * read only from the bundle.
     */
    private void readIntentExtras() {
        phone = getIntent().getStringExtra("phone");
        encryptUid = getIntent().getStringExtra("encryptUid");
        helloMobile = getIntent().getStringExtra("helloMobile");
        aliMobile = getIntent().getStringExtra("aliMobile");
        from = getIntent().getIntExtra("from", 0);
        aliPayUserInfoToken = getIntent().getStringExtra("aliPayUserInfoToken");
    }

    /**
     * Bundle values override the intent ones only when non-empty, or non-zero for from; for
     * example a bundle phone of "" keeps the intent phone. wechatInfoToken is always taken from a
     * present bundle, becoming "" if absent, and stays null when there is no bundle.
     */
    private void readBundleExtras() {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            String phone = bundle.getString("phone", "");
            if (!TextUtils.isEmpty(phone)) {
                this.phone = phone;
            }
            String encryptUid = bundle.getString("encryptUid", "");
            if (!TextUtils.isEmpty(encryptUid)) {
                this.encryptUid = encryptUid;
            }
            int from = bundle.getInt("from", 0);
            if (from != 0) {
                this.from = from;
            }
            String aliPayUserInfoToken = bundle.getString("aliPayUserInfoToken", "");
            if (!TextUtils.isEmpty(aliPayUserInfoToken)) {
                this.aliPayUserInfoToken = aliPayUserInfoToken;
            }
            this.wechatInfoToken = bundle.getString("wechatInfoToken", "");
        }
    }

    private void bindBackClick() {
        logoImageView
            .setOnClickListener(
                this::onBackClick);
    }

    /**
     * Shows the seconds left and then advances the counter: at 1 it shows 59, at 60 it shows 0 and
     * moves to 61. Skipped while finishing, and with resendTv unbound the counter does not move.
     */
    private void updateCountDown() {
        if (isFinishing()) {
            return;
        }
        if (resendTv != null) {
            String secondStr = (COUNT_DOWN_SECONDS - countDownSeconds) + "";
            final String text = getResources().getString(R.string.login_wait_seconds_format, secondStr);
            resendTv.setText(text);
            countDownTv.setVisibility(View.VISIBLE);
            countDownSeconds++;
        }
    }

    /**
     * Reads the no-code link from the Platform config group, falling back to a built-in default,
     * and hands it to HelloCache in the platform data space along with the userBusinessApp name.
     */
    private void fetchNoCaptchaUrl() {
        //获取配置中心的没有收到验证码的链接
        String NO_CAPTCHA_URL = ConfigCenterManager.getInstance().getGroup("Platform")
                .getString("user_no_captcha_url", "https://shortlink.example/nocode");
        HelloCache.INSTANCE
                .putString("userBusinessApp", HelloCacheDataSpace.HelloCacheDataSpacePlatform, NO_CAPTCHA_URL, null, null);
    }

    @Override
    protected void getExtendValue() {
        super.getExtendValue();
        // Binding must come first: loginHeaderBgTextView, voiceTv and the other bound views are
        // used below.
        setUnbinder(ButterKnife.bind(this));
        UserLoginUtils.initTransparentBar(this, "verification_code");
        // Intent extras are read before the bundle so non-empty bundle values win.
        readIntentExtras();
        readBundleExtras();
        logoImageView = loginHeaderBgTextView.findViewById(R.id.iv_logo);
        TextView tvTitle = loginHeaderBgTextView.findViewById(R.id.tv_title);
        TextView tvTip = loginHeaderBgTextView.findViewById(R.id.tv_tip);
        //from 为 6 时改为 3
        if (from == 6) {
            // Changed before the presenter is built, so the presenter and onInputFinished both get
            // 3.
            from = 3;
            tvTitle.setText(getString(R.string.user_login_ali_verifycode_title));
        }
        //如果配置中心下发了语音验证码的按钮，则去配置中心的响应判断
        //如果没下发，则显示转语音验证码的按钮
        UserModuleInitConfig config = UserConfigProvider.getInstance().getUserModuleInitConfig();
        // The voice button is hidden only when a config exists and its flag is explicitly false; a
        // null config or null flag shows it.
        if (config != null && config.getShowVoiceCaptcha() != null && !config.getShowVoiceCaptcha()) {
            voiceTv.setVisibility(View.GONE);
        } else {
            voiceTv.setVisibility(View.VISIBLE);
        }
        // A null phone reaches the presenter as an empty string.
        setPresenter((IBasePresenter) (presenter = new VerificationCodePresenterImpl(this, this, phone != null ? phone : "", from)));
        captchaInputEditTextGroup.setOnInputFinishedListener(this);
        captchaInputEditTextGroup.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The view may be unbound by the time the 500 ms delay ends, hence the null check
                // before activating it.
                if (captchaInputEditTextGroup != null) {
                    captchaInputEditTextGroup.active();
                }
            }
        }, 500L);

        tvTip.setText(getString(R.string.user_login_verifycode_tip, UserLoginUtils.
                maskPhone(phone)));
        // Counting starts on entry, so resend stays disabled for the first 60 seconds.
        startCountDown();

        fetchNoCaptchaUrl();
        bindBackClick();
        EventTracker2.trackPageEnter("usr", EVENT_ENTER_SMS_CODE);
    }

    /**
     * Reuses one dialog; the images reach its SwipeCaptchaView through a lifecycle observer, which
     * binds them when the dialog starts.
     */
    @Override
    public void showSwipeCaptcha(Bitmap swipeBitmap, Bitmap matchBitmap, int matchY) {
        if (swipeCaptchaDialog == null) {
            swipeCaptchaDialog = new SwipeCaptchaDialogFragment();
        }
        // The previous call's observer is removed, so only the latest images are bound.
        if (captchaObserver != null) {
            swipeCaptchaDialog.getLifecycle().removeObserver(captchaObserver);
        }
        captchaObserver = new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source,
                                       Lifecycle.Event event) {
                // A newly added observer is brought up to the lifecycle's current state, so if the
                // dialog is already shown this fires at once and binds the new images without
                // showing it again.
                if (event == Lifecycle.Event.ON_START) {
                    SwipeCaptchaView sv = swipeCaptchaDialog.getDialog().findViewById(R.id.swipeCaptchaView);
                    sv.setBitmap(swipeBitmap, matchBitmap);
                    sv.createCaptcha(matchY);
                    sv.setOnCaptchaCallback(new SwipeCaptchaView.OnCaptchaCallback() {
                        @Override
                        public void onCaptchaOffset(int left, int right) {
                            // Only the left offset is checked; right is ignored.
                            presenter.checkSwipeCaptcha(left);
                        }
                    });
                    sv.setOnRefreshClickListener(new SwipeCaptchaMatchView.OnRefreshClick() {
                        @Override
                        public void OnClick() {
                            presenter.refreshSwipeCaptcha();
                        }
                    });
                }
            }
        };
        swipeCaptchaDialog.getLifecycle().addObserver(captchaObserver);

        // show is skipped for a dialog already added; the observer above handles its update.
        if (!swipeCaptchaDialog.isAdded()) {
            swipeCaptchaDialog.show(getSupportFragmentManager());
        }
    }

    @Override
    public void onWeChatAuthCode(String authCode) {
        // WeChat login uses the token from the bundle, which is empty or null unless the bundle
        // carried one.
        presenter.weChatLogin(wechatInfoToken, phone, authCode);
    }

    @Override
    public void showCaptchaError(boolean isRefresh, String errorMsg) {
        // Does nothing unless the dialog exists and has a dialog window; an empty message skips
        // the error view but a refresh still happens.
        if (swipeCaptchaDialog != null && swipeCaptchaDialog.getDialog() != null) {
            SwipeCaptchaView sv = swipeCaptchaDialog
                    .getDialog().findViewById(R.id.swipeCaptchaView);
            if (!TextUtils.isEmpty(errorMsg)) {
                sv.showErrorView(errorMsg);
            }
            if (isRefresh) {
                presenter.refreshSwipeCaptcha();
            }
        }
    }

    @Override
    public void onAliPayAuthCode(String authCode) {
        // Alipay login uses the token from the intent or, if non-empty, the one from the bundle.
        presenter.alLogin(aliPayUserInfoToken, phone, authCode);
    }

    /**
     * A fresh code clears the old input and restarts the countdown at 59.
     */
    @Override
    public void showCodeSent() {
        showMessage(getString(R.string.user_login_code_sent));
        clearInput();
        startCountDown();
    }

    @Override
    public void showVoiceCodeSent() {
        showMessage(getString(R.string.user_login_voice_code_sent));
    }

    @Override
    public void showCodeInputError() {
        clearInput();
        showMessage(getString(R.string.user_login_code_error));
    }

    @Override
    public void showCodeState(boolean showResult, String msg) {
        // A message always wins; with no message, a false result counts as a wrong code and a true
        // result shows nothing.
        if (!TextUtils.isEmpty(msg)) {
            showMessage(msg);
        } else if (!showResult) {
            showCodeInputError();
        }
    }

    @Override
    public void showPhoneError(String msg) {
        showMessage(msg);
    }

    @Override
    public void showLoginSuccess() {
        // Success ends the countdown the same way enableResend does.
        onCountDownFinished();
    }

    @Override
    public void enableResend() {
        onCountDownFinished();
    }

    @Override
    public void clearInput() {
        if (captchaInputEditTextGroup == null) {
            return;
        }
        captchaInputEditTextGroup.clearInputString();
    }

    @Override
    public void dismissCaptcha() {
        if (swipeCaptchaDialog != null && swipeCaptchaDialog.isAdded()) {
            swipeCaptchaDialog.dismiss();
        }
    }

    @Override
    public void startCountDown() {
        // Each call starts a new single-thread executor, shows 59 right away and then ticks once a
        // second after a one-second delay, so 0 shows about 59 seconds in and resend returns about
        // a second later.
        countDownSeconds = 1;
        resendTv.setEnabled(false);
        resendRl.setEnabled(false);

        countDownExecutor = Executors.newScheduledThreadPool(1);
        updateCountDown();
        countDownExecutor.scheduleAtFixedRate(countDownTask, 1, 1, TimeUnit.SECONDS);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_verification_code;
    }

    @Override
    protected boolean useTransparentStatusBar() {
        return false;
    }

    public void onCountDownFinished() {
        // Resets the counter to 0 so late ticks do nothing, re-enables resend and stops the
        // executor; does nothing while finishing or once resendTv is unbound.
        if (isFinishing()) {
            return;
        }
        if (resendTv != null) {
            countDownSeconds = 0;
            resendTv.setEnabled(true);
            resendRl.setEnabled(true);
            resendTv.setText(getString(R.string.login_resend));
            countDownTv.setVisibility(View.GONE);
            if (countDownExecutor != null) {
                countDownExecutor.shutdownNow();
                countDownExecutor = null;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish runs after the default back handling.
        finish();
    }

    @OnClick(R2.id.dontCaptchaLay)
    public void onCodeNotReceived() {
        presenter.codeNotReceived();
        // Logged after the presenter call, against the code-entry page event, as the other tap
        // handlers do.
        EventTracker2.trackClick("usr", EVENT_ENTER_SMS_CODE, EVENT_WITHOUT_CODE, null);
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Drops queued ticks so none touch views after destruction.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (countDownExecutor != null) {
            countDownExecutor.shutdownNow();
            countDownExecutor = null;
        }
        EventTracker2.trackPageExit("usr", EVENT_ENTER_SMS_CODE);
        // onInputFinished checks for this null; the click handlers call the presenter directly.
        presenter = null;
        UserLoginUtils.destroyStatusBar(this, "verification_code");
        super.onDestroy();

    }

    @Override
    public void onInputFinished(String captcha) {
        // Input finished after onDestroy is ignored.
        if (presenter == null) {
            return;
        }
        // from here is 3 if the caller passed 6.
        presenter.onCodeInputFinished(captcha, encryptUid, helloMobile, aliMobile, from);
    }

    @OnClick(R2.id.resend_rl)
    public void onResendVerificationCode() {
        presenter.resendVerificationCode();
        EventTracker2.trackClick("usr", EVENT_ENTER_SMS_CODE, EVENT_RESEND, null);
    }

    @OnClick(R2.id.tv_voice)
    public void onSendVoiceCode() {
        presenter.sendVoiceCode();
        EventTracker2.trackClick("usr", EVENT_ENTER_SMS_CODE, EVENT_VOICE_CODE, null);
    }
}
