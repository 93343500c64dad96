package com.cytavel.swipecaptchaimpl.listener;

/** The end of a swipe captcha: passed, or failed with a code (2000 load failed, 2001 closed). */
public interface OnSwipeCaptchaListener {

    void onSuccess();

    void onFail(int code, String msg);
}
