package com.cytavel.userbundle.business.captcha;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog;
import com.cytavel.networking.http.core.callback.ApiResultObserver;
import com.cytavel.user.service.services.guide.captcha.ImageCaptchaContract;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.api.ServiceLocator;
import com.cytavel.userbundle.business.login.api.LoginApi;
import com.cytavel.userbundle.business.login.model.api.CaptchaAction;
import com.cytavel.userbundle.business.login.model.api.ImageCaptchaAction;
import com.cytavel.userbundle.business.login.model.entity.CaptchaInfo;
import com.cytavel.userbundle.business.login.view.ImageCaptchaDialog;
import com.cytavel.userbundle.business.login.view.ImageCaptchaLoginView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Sends an SMS code request ("user.account.sendCodeV2"). When the server asks for an image captcha
 * (status 1) it shows the captcha in a dialog; the typed text comes back through submit, which
 * repeats the request for the same number with the text. A wrong text (status 2) shows an error and
 * the new image.
 */
public class CaptchaController {

    private Context context;
    private CaptchaContract.CaptchaView view;
    private ImageCaptchaContract.CaptchaImageListener imageListener;

    private ImageCaptchaLoginView captchaView;
    private ImageCaptchaDialog captchaDialog;
    private EasyBikeDialog errorDialog;

    private String scene;
    private String mobile;
    private int source;
    private CaptchaCallback callback;

    public CaptchaController(Context context, CaptchaContract.CaptchaView view,
                             ImageCaptchaContract.CaptchaImageListener imageListener) {
        this.context = context;
        this.view = view;
        this.imageListener = imageListener;
    }

    /** Asks for a code to mobile; capText is the image captcha text, null on the first try. */
    public void requestSmsCode(String scene, String mobile, String capText, int source, CaptchaCallback callback) {
        this.scene = scene;
        this.mobile = mobile;
        this.source = source;
        this.callback = callback;
        if (callback != null) {
            callback.onStart();
        }
        if (view != null) {
            view.showLoading();
        }
        ServiceLocator.INSTANCE.getService(LoginApi.class)
                .observeCaptcha(new CaptchaAction(capText, mobile, scene))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiResultObserver<CaptchaInfo>() {
                    @Override
                    public void onApiSuccess(CaptchaInfo data) {
                        if (isGone()) {
                            return;
                        }
                        view.hideLoading();
                        handleCaptchaInfo(data, callback);
                    }

                    @Override
                    public void onApiFailed(int code, String msg) {
                        if (isGone()) {
                            return;
                        }
                        view.hideLoading();
                        if (callback != null) {
                            callback.onFailed(code, msg);
                        }
                    }
                });
    }

    /** Sends the typed captcha text with the last request's scene and number. */
    public void submit(String capText) {
        requestSmsCode(scene, mobile, capText, source, callback);
    }

    /** Fetches another captcha image for the last number. */
    public void refresh(final CaptchaListener listener) {
        ServiceLocator.INSTANCE.getService(LoginApi.class)
                .observeImageCaptcha(new ImageCaptchaAction(mobile))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiResultObserver<CaptchaInfo>() {
                    @Override
                    public void onApiSuccess(CaptchaInfo data) {
                        if (isGone()) {
                            return;
                        }
                        if (captchaView != null && data != null) {
                            captchaView.onCaptchaClear();
                            captchaView.onCaptchaImage(data.getImageCaptcha());
                        }
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }

                    @Override
                    public void onApiFailed(int code, String msg) {
                        if (isGone()) {
                            return;
                        }
                        if (listener != null) {
                            listener.onFailed(code, msg);
                        }
                    }
                });
    }

    /** Closes the captcha dialog; a later submit still uses the last request. */
    public void close() {
        if (captchaView != null) {
            captchaView.inactive();
        }
        if (captchaDialog != null && captchaDialog.isShowing()) {
            captchaDialog.dismiss();
        }
        captchaView = null;
    }

    public void onDestroy() {
        close();
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
        }
        errorDialog = null;
        captchaDialog = null;
        callback = null;
        imageListener = null;
        view = null;
    }

    private boolean isGone() {
        if (view == null) {
            return true;
        }
        return context instanceof Activity
                && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed());
    }

    private void handleCaptchaInfo(CaptchaInfo info, CaptchaCallback callback) {
        if (info == null) {
            return;
        }
        if (info.isOk()) {
            ImageCaptchaLoginView solved = captchaView;
            if (captchaDialog != null && captchaDialog.isShowing()) {
                captchaDialog.dismiss();
            }
            captchaView = null;
            if (callback != null) {
                callback.onSuccess(solved);
            }
        } else if (info.getImageStatus() == CaptchaInfo.STATUS_IMAGE_ERROR) {
            if (errorDialog == null) {
                errorDialog = new EasyBikeDialog.Builder(context)
                        .setTitle(context.getString(R.string.user_captch_error))
                        .setPositiveButton(context.getString(R.string.user_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
            }
            if (!errorDialog.isShowing()) {
                errorDialog.show();
            }
            if (captchaView != null) {
                captchaView.onCaptchaClear();
                captchaView.onCaptchaImage(info.getImageCaptcha());
            }
            if (callback != null) {
                callback.onCaptchaFailed();
            }
        } else if (info.getImageStatus() == CaptchaInfo.STATUS_IMAGE_POPUP) {
            captchaView = new ImageCaptchaLoginView(context);
            captchaView.setOnCaptchaImageListener(imageListener);
            captchaView.onCaptchaImage(info.getImageCaptcha());
            if (captchaDialog == null || !captchaDialog.isShowing()) {
                captchaDialog = new ImageCaptchaDialog(context);
                captchaDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        if (captchaView != null) {
                            captchaView.active();
                        }
                    }
                });
                captchaDialog.show();
            }
            captchaDialog.setContentView(captchaView);
        }
    }
}
