/*
 * Declares the presenter for offline account-deletion checks. It starts the check, sends and
 * verifies a code for an area code and mobile number, and offers swipe-captcha variants that
 * report back through a listener. Its view adds a text hint to the shared error, loading and
 * message capabilities.
 */
package com.cytavel.userbundle.business.deleteaccount.rule.presenter;

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.MessageView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;
import com.cytavel.userbundle.business.deleteaccount.listener.OnOfflineDeleteSwipeCaptchaListener;

public interface OfflineDeleteAccountCheckInitPresenter extends BasePresenter {


    void startOfflineCheck();

    void sendVerifyCode(String areaCode, String mobile);

    void requestSwipeCaptcha(String areaCode, String mobile, int type, OnOfflineDeleteSwipeCaptchaListener swipeCaptchaListener);

    void verifyCode(String areaCode, String mobile, String code);

    void verifyCodeWithCaptcha(String areaCode, String mobile, String token, int x, int y, OnOfflineDeleteSwipeCaptchaListener verifyCodeListener);

    interface View extends ErrorMessageView, LoadingView, MessageView {

        void showHint(String hint);
    }
}
