package com.cytavel.userbundle.business.userinfoverify.phoneverify.captcha;

import android.app.Activity;

import com.cytavel.user.service.services.guide.captcha.ImageCaptchaContract;
import com.cytavel.userbundle.business.login.view.ImageCaptchaLoginView;
import com.cytavel.userbundle.business.userinfoverify.phoneverify.UserPhoneVerifyActivity;
import com.cytavel.userbundle.business.userinfoverify.phoneverify.callback.PhoneVerifyCallback;

/**
 * Phone verification by SMS code: verify(phone) sends the code (through the image captcha when
 * the server asks for one) and, once it is sent, opens the screen where the user types it;
 * verify(phone, captchaText, callback) sends it again for that screen. The image captcha's input,
 * refresh and close come back here.
 */
public class CaptchaVerifier extends CaptchaPresenter {

    private final Activity activity;

    public CaptchaVerifier(Activity activity) {
        this(activity, new ImageListener());
    }

    private CaptchaVerifier(Activity activity, ImageListener listener) {
        super(activity, listener);
        this.activity = activity;
        listener.verifier = this;
    }

    public void verify(final String phone) {
        sendCaptcha(phone, null, new PhoneVerifyCallback() {
            @Override
            public void bindCaptchaView(ImageCaptchaLoginView captchaView) {
                UserPhoneVerifyActivity.start(activity, phone);
            }
        });
    }

    public void verify(String phone, String captchaText, PhoneVerifyCallback callback) {
        sendCaptcha(phone, captchaText, callback);
    }

    private static final class ImageListener implements ImageCaptchaContract.CaptchaImageListener {

        private CaptchaVerifier verifier;

        @Override
        public void onInputFinish(String captchaText) {
            verifier.submitCaptcha(captchaText);
        }

        @Override
        public void onCaptchaRefresh() {
            verifier.refreshCaptcha();
        }

        @Override
        public void onCaptchaClose() {
            verifier.release();
        }
    }
}
