package com.cytavel.swipecaptchaimpl.listener;

/**
 * The end of a swipe captcha that hands on the id of the passed check, which later requests carry
 * as proof; a failure carries a code, a message and the cause's text.
 */
public interface OnSwipeCaptchaListenerV2 {

    default void onSuccess(String validateId) {
    }

    default void onFail(int code, String msg, String extra) {
    }
}
