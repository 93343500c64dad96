package com.cytavel.user.service.services.guide.captcha;

/** The image captcha shown before an SMS code is sent, as its presenter hears it. */
public interface ImageCaptchaContract {

    interface CaptchaImageListener {

        /** The user typed the whole captcha text. */
        void onInputFinish(String captchaText);

        /** The user asked for another image. */
        void onCaptchaRefresh();

        /** The user closed the captcha. */
        void onCaptchaClose();
    }
}
