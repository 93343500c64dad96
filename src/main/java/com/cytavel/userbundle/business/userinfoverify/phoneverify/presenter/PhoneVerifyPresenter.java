/*
 * Contract between the code-entry screen and its presenter: the screen asks for a voice code, a
 * resent code or a check of the typed code. The presenter drives the resend label, its enabled
 * state and clearing of the input through the view.
 */
package com.cytavel.userbundle.business.userinfoverify.phoneverify.presenter;

import com.cytavel.bundlelibrary.business.presenter.contract.Presenter;
import com.cytavel.userbundle.business.captcha.CaptchaContract;
import com.cytavel.userbundle.business.login.presenter2.LoginContract;

public interface PhoneVerifyPresenter extends Presenter {
    void requestVoiceCode();

    void verifyCode(String inputCode);

    void resendCode();

    /**
     * The view also acts as a captcha callback and login view.
     */
    interface PhoneVerifyView extends CaptchaContract.CaptchaCallback, LoginContract.LoginView {

        void setResendText(String string);

        void setResendEnabled(boolean enable);

        void clearInput();
    }
}
