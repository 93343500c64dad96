/*
 * Runs a phone captcha flow inside an activity. sendCaptcha posts the phone and the typed text,
 * and the reply decides whether to report success, show an image captcha dialog, or show an error
 * with a new image. Network calls run on an IO thread and results arrive on the main thread, where
 * each handler first returns if the activity is finishing or destroyed. The phone and callback
 * from the latest sendCaptcha are kept, so submitCaptcha and refreshCaptcha depend on sendCaptcha
 * having run first. release dismisses what is on screen, and releaseViews then drops the
 * references.
 */
package com.cytavel.userbundle.business.userinfoverify.phoneverify.captcha;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.cytavel.atlas.utils.DoubleTapGuard;
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog;
import com.cytavel.networking.http.core.callback.ApiResultObserver;
import com.cytavel.ui.widget.HMUIToast;
import com.cytavel.user.service.services.guide.captcha.ImageCaptchaContract;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.login.model.api.CaptchaAction;
import com.cytavel.userbundle.business.login.model.api.ImageCaptchaAction;
import com.cytavel.userbundle.business.login.model.entity.CaptchaInfo;
import com.cytavel.userbundle.business.login.view.ImageCaptchaDialog;
import com.cytavel.userbundle.business.login.view.ImageCaptchaLoginView;
import com.cytavel.userbundle.business.userinfoverify.phoneverify.callback.PhoneVerifyCallback;
import com.cytavel.userbundle.business.userinfoverify.phoneverify.captcha.api.CaptchaApi;
import com.cytavel.userbundle.api.ServiceLocator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CaptchaPresenter implements CaptchaContract {
    /**
     * Image view shown inside captchaDialog. It is set when a status-1 reply builds the dialog,
     * and cleared after a success, by release, or by releaseViews.
     */
    private ImageCaptchaLoginView captchaView;
    private ImageCaptchaDialog captchaDialog;
    /**
     * Created on the first status-2 reply and reused for later ones.
     */
    private EasyBikeDialog errorDialog;

    /**
     * Passed to each new captcha view. releaseViews sets it to null, so a view built after that
     * gets a null listener.
     */
    private ImageCaptchaContract.CaptchaImageListener listener;
    private Activity activity;

    /**
     * Phone and callback from the latest sendCaptcha call, which submitCaptcha and refreshCaptcha
     * reuse.
     */
    private String phone;
    private PhoneVerifyCallback callback;

    public CaptchaPresenter(Activity activity, ImageCaptchaContract.CaptchaImageListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Branches on the reply. isOk is checked first; otherwise only image status 2 and status 1 are
     * handled, and any other status changes nothing. The callback argument is the one sent with
     * this request, which need not match the field.
     */
    private void handleCaptchaResult(final CaptchaInfo captchaInfo, PhoneVerifyCallback callback) {
        if (captchaInfo.isOk()) {
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }

            String text = activity.getString(R.string.user_resend_success);
            showToast(activity, text);


            if (captchaDialog != null && captchaDialog.isShowing()) {
                captchaDialog.dismiss();
            }

            // The view is handed to the callback before the field is cleared, so the presenter no
            // longer holds it after a success.
            if (callback != null) {
                callback.bindCaptchaView(captchaView);
            }
            if (captchaView != null) {
                captchaView = null;
            }

        } else {
            int captchaStatus = captchaInfo.getImageStatus();
            if (captchaStatus == 2) {
                // The error dialog is built lazily. Its OK button ignores a tap that
                // DoubleTapGuard reports as a double tap, and otherwise only dismisses the dialog.
                if (errorDialog == null) {
                    errorDialog = new EasyBikeDialog.Builder(activity)
                            .setTitle(activity.getString(R.string.user_captch_error))
                            .setPositiveButton(activity.getString(R.string.user_ok), new DialogInterface.OnClickListener() {
                                private final DoubleTapGuard tapGuard = new DoubleTapGuard();

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (!tapGuard.isNotDoubleTap()) {
                                        return;
                                    }
                                    dialog.dismiss();
                                }
                            }).create();
                }
                // Shown only when not already visible, so a repeated wrong answer reuses the
                // dialog already on screen.
                if (!errorDialog.isShowing()) {
                    errorDialog.show();
                }

                // The reply carries a fresh image, which replaces the old one after the typed text
                // is cleared.
                if (captchaView != null) {
                    captchaView.onCaptchaClear();
                    captchaView.onCaptchaImage(captchaInfo.getImageCaptcha());
                }

                if (callback != null) {
                    callback.onResume();
                }
            } else if (captchaStatus == 1) {
                // A new dialog is only created when none is showing; a showing one gets the new image.
                if (captchaDialog == null || !captchaDialog.isShowing()) {
                    captchaView = new ImageCaptchaLoginView(activity);
                    captchaView.setOnCaptchaImageListener(listener);
                    captchaView.onCaptchaImage(captchaInfo.getImageCaptcha());
                    captchaDialog = new ImageCaptchaDialog(activity);
                    captchaDialog.setContentView(captchaView);
                    // active is called once the dialog is actually on screen, not when it is
                    // created.
                    captchaDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialogInterface) {
                            captchaView.active();
                        }
                    });
                    captchaDialog.show();
                } else if (captchaView != null) {
                    captchaView.onCaptchaClear();
                    captchaView.onCaptchaImage(captchaInfo.getImageCaptcha());
                }
            }
        }
    }

    @Override
    public void release() {
        // Dismisses the dialogs but keeps the dialog fields. releaseViews clears them.
        if (captchaDialog != null && captchaDialog.isShowing()) {
            captchaDialog.dismiss();
        }
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
        }
        // Only the view reference is dropped here, so a later status-1 reply builds a new view and
        // dialog.
        captchaView = null;
    }

    /**
     * Null or empty text is skipped. Any exception from the toast is caught and printed, so it
     * does not reach the network observer.
     */
    protected void showToast(Context context, String toastString) {
        if (TextUtils.isEmpty(toastString)) {
            return;
        }
        try {
            HMUIToast.toast(context, toastString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resends using the phone and callback stored by the last sendCaptcha; before any sendCaptcha
     * call, both are null.
     */
    public void submitCaptcha(String code) {
        sendCaptcha(phone, code, callback);

    }

    @Override
    public void sendCaptcha(final String phone, String captchaText, final PhoneVerifyCallback callback) {
        // Stored before the request so that submitCaptcha and refreshCaptcha can reuse them.
        this.phone = phone;
        this.callback = callback;
        CaptchaAction request = new CaptchaAction();
        request.setCapText(captchaText);
        request.setMobile(phone);
        // Scene is a fixed code sent with every captcha request from this method.
        request.setScene("4");

        ServiceLocator.INSTANCE.getService(CaptchaApi.class).getCaptcha(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiResultObserver<CaptchaInfo>() {
                    @Override
                    public void onApiSuccess(CaptchaInfo data) {
                        handleCaptchaInfo(data);
                    }

                    @Override
                    public void notLoginOrTokenInvalid() {
                        super.notLoginOrTokenInvalid();
                    }

                    // A failure toasts the server message and forwards the code and message to the
                    // callback, unless the activity is going away.
                    @Override
                    public void onApiFailed(int errorCode, String msg) {
                        super.onApiFailed(errorCode, msg);
                        if (activity.isFinishing() || activity.isDestroyed()) {
                            return;
                        }

                        showToast(activity, msg);
                        if (callback != null) {
                            callback.onError(errorCode, msg);
                        }
                    }

                    // Runs the base onApiSuccess first, then the activity check, then the shared
                    // result handling.
                    public void handleCaptchaInfo(final CaptchaInfo captchaInfo) {
                        super.onApiSuccess(captchaInfo);

                        if (activity.isFinishing() || activity.isDestroyed()) {
                            return;
                        }
                        handleCaptchaResult(captchaInfo, callback);
                    }

                });
    }

    @Override
    public void refreshCaptcha() {
        // Requests only a new image for the stored phone; no captcha text is sent.
        ImageCaptchaAction request = new ImageCaptchaAction();
        request.setMobile(phone);
        ServiceLocator.INSTANCE.getService(CaptchaApi.class).getImageCaptcha(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiResultObserver<CaptchaInfo>() {
                    @Override
                    public void onApiSuccess(CaptchaInfo data) {
                        handleCaptchaInfo(data);
                    }

                    @Override
                    public void notLoginOrTokenInvalid() {
                        super.notLoginOrTokenInvalid();
                    }

                    @Override
                    public void onApiFailed(int errorCode, String msg) {
                        super.onApiFailed(errorCode, msg);
                        if (activity.isFinishing() || activity.isDestroyed()) {
                            return;
                        }

                        // A refresh failure reaches the callback as a warning with no toast,
                        // unlike a send failure, which toasts and calls onError.
                        if (callback != null) {
                            callback.onWarning(errorCode, msg);
                        }
                    }

                    // Unlike a send reply, the status is not examined here. Any success clears the
                    // view's typed text, sets the new image and calls onStop.
                    public void handleCaptchaInfo(CaptchaInfo captchaInfo) {
                        super.onApiSuccess(captchaInfo);
                        if (activity.isFinishing() || activity.isDestroyed()) {
                            return;
                        }

                        if (captchaView != null) {
                            captchaView.onCaptchaClear();
                            captchaView.onCaptchaImage(captchaInfo.getImageCaptcha());
                        }
                        if (callback != null) {
                            callback.onStop();
                        }
                    }

                });
    }

    /**
     * Drops the view, dialog and listener references without dismissing anything; call release
     * first if a dialog may still be showing.
     */
    public void releaseViews() {
        if (captchaView != null) {
            captchaView = null;
        }
        if (captchaDialog != null) {
            captchaDialog = null;
        }
        if (errorDialog != null) {
            errorDialog = null;
        }

        if (listener != null) {
            listener = null;
        }
    }
}
