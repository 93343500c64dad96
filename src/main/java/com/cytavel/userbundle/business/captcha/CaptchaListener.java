package com.cytavel.userbundle.business.captcha;

/** The outcome of asking CaptchaController for another captcha image. */
public interface CaptchaListener {

    void onSuccess();

    void onFailed(int code, String message);
}
