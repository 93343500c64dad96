package com.cytavel.userbundle.business.captcha;

/** Screens that send SMS codes through the image captcha step. */
public interface CaptchaContract {

    /** A screen that a captcha step reports back to. */
    interface CaptchaCallback {
    }
}
