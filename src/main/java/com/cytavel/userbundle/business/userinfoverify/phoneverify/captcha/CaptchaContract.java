/*
 * Declares the captcha operations a presenter offers: sending the typed captcha text for a phone
 * along with a result callback, refreshing the image, and releasing. The nested view type adds
 * detach to several shared presenter view roles.
 */
package com.cytavel.userbundle.business.userinfoverify.phoneverify.captcha;

import com.cytavel.bundlelibrary.business.presenter.common.ActivityLifeView;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView;
import com.cytavel.userbundle.business.userinfoverify.phoneverify.callback.PhoneVerifyCallback;

public interface CaptchaContract {
    interface CaptchaView extends PresenterView,LoadingView,ErrorView,ActivityLifeView {

        void detach();
    }

    void release();

    void sendCaptcha(String phone, String captchaText, PhoneVerifyCallback callback);

    void refreshCaptcha();
}
