package com.cytavel.userbundle.business.captcha;

import com.cytavel.userbundle.business.login.view.ImageCaptchaLoginView;

/** The outcome of one SMS code request through CaptchaController. */
public interface CaptchaCallback {

    /** The request is about to be sent. */
    default void onStart() {
    }

    /** The code was sent; the captcha view is the one the user solved, or null when none was needed. */
    void onSuccess(ImageCaptchaLoginView captchaLoginView);

    /** The server refused the request. */
    void onFailed(int code, String message);

    /** The typed captcha text was wrong; a new image is shown. */
    default void onCaptchaFailed() {
    }
}
