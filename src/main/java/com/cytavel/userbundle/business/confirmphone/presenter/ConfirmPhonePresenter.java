/*
 * Contract between the confirm-phone screen and its presenter. The presenter formats the two
 * numbers, runs the post-login step and requests an SMS captcha. The nested view interface joins
 * the shared alert, loading, error and lifecycle views with the captcha and login views, and adds
 * showMobiles and getLoginInfo.
 */
package com.cytavel.userbundle.business.confirmphone.presenter;

import com.cytavel.bundlelibrary.business.presenter.Presenters;
import com.cytavel.bundlelibrary.business.presenter.common.ActivityLifeView;
import com.cytavel.bundlelibrary.business.presenter.common.AlertView;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView;
import com.cytavel.userbundle.business.captcha.CaptchaContract.CaptchaView;
import com.cytavel.userbundle.business.login.presenter2.LoginContract;
import com.cytavel.userbundle.business.login.model.entity.LoginInfo;

public interface ConfirmPhonePresenter extends Presenters.BasePresenter {


    void showMobiles(String aliMobile, String mobile);

    void sendCode(String zmResult);

    /**
     * mobile is the number the code goes to. In the implementation, helloMobile, aliMobile and
     * flag are passed on to VerificationCodeActivity, with the two numbers used only when isNew is
     * true.
     */
    public void requestCaptcha(final String mobile, final String helloMobile,String aliMobile, String zmxyFreeResult, int flag,final boolean isNew);
    interface ConfirmPhoneView extends AlertView, PresenterView, LoadingView, ErrorView, ActivityLifeView, CaptchaView, LoginContract.LoginView {

        /**
         * Receives text the presenter has already masked and formatted, not raw numbers.
         */
        void showMobiles(String aliMobile, String mobile);

        LoginInfo getLoginInfo();

    }

}
