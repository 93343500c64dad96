/*
 * Presenter that runs the phone-code screen: it sends the typed code for checking, asks for a
 * voice code, restarts a 60-second resend countdown together with a captcha check, and shows
 * failures in a dialog. The countdown uses a one-thread scheduler whose ticks are posted to the
 * main thread, where countdown is read and changed and the resend label is updated. A successful
 * check tells the callback in VerifyCallbackHolder and closes the view. The countdown starts in
 * the constructor, so the view must already be able to set its resend label; onDestroy stops the
 * scheduler, posted ticks and captcha helper and clears the holder.
 */
package com.cytavel.userbundle.business.userinfoverify.phoneverify.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.cytavel.atlas.utils.DoubleTapGuard;
import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog;
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter;
import com.cytavel.networking.http.core.callback.ApiResultObserver;
import com.cytavel.user.service.services.account.check.callback.PhoneCheckCallback;
import com.cytavel.userbundle.api.ServiceLocator;
import com.cytavel.userbundle.business.login.api.LoginApi;
import com.cytavel.userbundle.business.login.model.api.VoiceVerificationCodeAction;
import com.cytavel.userbundle.business.userinfoverify.phoneverify.callback.VerifyCallbackHolder;
import com.cytavel.userbundle.business.userinfoverify.phoneverify.captcha.CaptchaVerifier;
import com.cytavel.userbundle.business.userinfoverify.phoneverify.captcha.api.CaptchaApi;
import com.cytavel.userbundle.business.userinfoverify.phoneverify.model.api.CheckPhoneCodeAction;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PhoneVerifyPresenterImpl extends AbstractPresenter implements PhoneVerifyPresenter {

    private PhoneVerifyView view;
    private String phone;
    private CaptchaVerifier captchaHelper;

    public PhoneVerifyPresenterImpl(Context context, PhoneVerifyView view, String phone) {
        super(context, view);
        this.view = view;
        this.phone = phone;

        // The context is cast to Activity here, so a non-Activity context fails at construction.
        captchaHelper = new CaptchaVerifier((Activity) context);
        startCountdown();
    }

    private static final int COUNTDOWN_SECONDS = 60;

    private int countdown;

    private ScheduledExecutorService scheduler;

    /**
     * Bound to the main looper so tick work runs on the UI thread, where the views may be changed.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    // Runs once a second off the main thread; updates the text until the countdown is over, then stops it.
    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            // countdown is read on the main thread. Values 1..60 show 59 down to 0, and
            // the first tick that sees 61 stops the countdown.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A tick posted before stopCountdown or onDestroy cleared scheduler can still
                    // arrive; this check drops it.
                    if (scheduler == null) {
                        return;
                    }
                    if (countdown <= COUNTDOWN_SECONDS) {
                        updateCountdownText();
                    } else {
                        stopCountdown();
                    }
                }
            });
        }
    };

    private void verifyPhoneCode(String phone, String verifyCode) {
        view.showLoading();
        ServiceLocator.client.create(CaptchaApi.class).checkPhoneCode(new CheckPhoneCodeAction(phone, verifyCode))
                .observeOn(AndroidSchedulers.mainThread())
                .as(this.autoDispose())
                .subscribe(new ApiResultObserver<Object>() {

                    @Override
                    public void onApiFailed(int code, String message) {
                        // Code 111 only hides the loading view and shows the server message,
                        // leaving the screen open for another try; every other failure goes to the
                        // presenter's own onApiFailed.
                        if (code == 111) {
                            hideLoadingView();
                            view.showMessage(message);
                        } else {
                            PhoneVerifyPresenterImpl.super.onApiFailed(code, message);
                        }
                    }

                    @Override
                    public void onApiSuccess(Object data) {
                        super.onApiSuccess(data);
                        view.hideLoading();
                        // The callback learns of success before the view finishes; with none set,
                        // the screen just closes.
                        PhoneCheckCallback callback = VerifyCallbackHolder.getCallback();
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        view.finish();
                    }
                });
    }

    private void showCaptcha(String phone) {
        captchaHelper.verify(phone, null, null);
    }

    /**
     * Disables resend and shows the first value at once, before the first tick one second later;
     * from there the label reaches 0 after about 59 s and the tick at about 60 s re-enables
     * resend.
     */
    private void startCountdown() {
        countdown = 1;
        view.setResendEnabled(false);
        scheduler =  Executors.newScheduledThreadPool(1);
        updateCountdownText();
        scheduler.scheduleAtFixedRate(tickRunnable, 1, 1, TimeUnit.SECONDS);
    }

    private void stopCountdown() {
        // When the screen is gone or finishing nothing is changed, and the scheduler is left for
        // onDestroy to shut down.
        if (context == null
                || ((BaseActivity) context).isFinishing()) {
            return;
        }
        countdown = 0;
        view.setResendEnabled(true);
        view.setResendText(getString(2131822854));
        if (scheduler != null) {
            // shutdownNow cancels the fixed-rate task; nulling scheduler makes ticks that were
            // already posted return early.
            scheduler.shutdownNow();
            scheduler = null;
        }
    }

    private void updateCountdownText() {
        if (context == null || ((BaseActivity) context).isFinishing()) {
            return;
        }

        // The seconds left are formatted before countdown is incremented: countdown 1 shows 59 and
        // leaves 2, and countdown 60 shows 0 and leaves 61, which the next tick treats as the end.
        String second = "" + (COUNTDOWN_SECONDS - countdown);
        String text = context.getResources().getString(2131821123, second);
        view.setResendText(text);
        countdown++;

    }

    @Override
    public void requestVoiceCode() {
        // Loading is hidden only in the success branch here; failures go through the
        // ApiResultObserver built with this presenter.
        view.showLoading();
        ServiceLocator.client.create(LoginApi.class).observeVoiceVerificationCode(new VoiceVerificationCodeAction(phone))
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiResultObserver<Object>(this) {
                    @Override
                    public void onApiSuccess(Object data) {
                        super.onApiSuccess(data);
                        view.hideLoading();
                        view.showMessage(getString(2131821419));
                    }
                });
    }

    @Override
    public void verifyCode(String inputCode) {
        verifyPhoneCode(phone, inputCode);
    }

    @Override
    public void resendCode() {
        // Restarts the countdown, which disables resend, then hands the phone number to the
        // captcha helper with no other arguments.
        startCountdown();
        showCaptcha(phone);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Posted ticks are removed before the scheduler stops, and the holder is cleared last so
        // the callback is not kept after this presenter ends.
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }

        if (scheduler != null) {
            scheduler.shutdownNow();
            scheduler = null;
        }

        view = null;

        if (captchaHelper != null) {
            captchaHelper.release();
            captchaHelper = null;
        }

        VerifyCallbackHolder.clear();
    }

    private EasyBikeDialog dialog;

    @Override
    public void onFailed(int resultCode, String msg) {
        hideLoadingView();
        // The confirm button clears the typed code and closes the dialog; a tap the guard reports
        // as a double tap is ignored.
        EasyBikeDialog.Builder builder = new EasyBikeDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton(getString(2131821377),  new DialogInterface.OnClickListener() {
                    private final DoubleTapGuard guard = new DoubleTapGuard();
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!guard.isNotDoubleTap()) {
                            return;
                        }
                        view.clearInput();
                        dialog.dismiss();
                    }
                });
        // A new dialog is built only when none is showing, so repeated failures do not stack
        // dialogs; the builder is made each time but may go unused.
        if (dialog == null || !dialog.isShowing()) {
            dialog = builder.create();
            dialog.show();
        }
    }
}
