/*
 * Presenter behind the confirm-phone screen. It wraps a CaptchaController for SMS and image
 * captchas and a PostLoginPresenter for the post-login step, and gives both the same view.
 * showMobiles masks the numbers and hands them back to the view. requestCaptcha asks for an SMS
 * code, and on success opens VerificationCodeActivity and closes the screen. The image-captcha
 * listener methods forward to the controller, and onDestroy releases both helpers.
 */
package com.cytavel.userbundle.business.confirmphone.presenter;

import android.content.Context;

import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter2;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.component.logger.Logger;
import com.cytavel.user.service.services.guide.captcha.ImageCaptchaContract.CaptchaImageListener;
import com.cytavel.userbundle.business.captcha.CaptchaCallback;
import com.cytavel.userbundle.business.captcha.CaptchaController;
import com.cytavel.userbundle.business.captcha.CaptchaListener;
import com.cytavel.userbundle.business.login.VerificationCodeActivity;
import com.cytavel.userbundle.business.login.model.entity.LoginInfo;
import com.cytavel.userbundle.business.login.presenter.success.PostLoginPresenter;
import com.cytavel.userbundle.business.login.view.ImageCaptchaLoginView;
import com.cytavel.userbundle.utils.UserLoginUtils;

public class ConfirmPhonePresenterImpl extends BasePresenter2 implements CaptchaImageListener, ConfirmPhonePresenter {


    /**
     * Set to null in onDestroy, so callbacks that use it must arrive before then.
     */
    private ConfirmPhoneView view;
    CaptchaController captchaPresenter;
    PostLoginPresenter loginPresenter;

    /**
     * Shared with the activity as UbtTracker page and event names.
     */
    public static final String CHANGE_PHONE_PAGE = "usr_AlipayLogin_change_phone";
    public static final String CHANGE_PHONE_EVENT = "usr_change_AlipayPhone";// 点击更换手机号
    public static final String NOT_CHANGE_PHONE_EVENT = "usr_NotChange_AlipayPhone";// 点击不更换手机号


    /**
     * The one view object serves the captcha controller and the login presenter, since
     * ConfirmPhoneView extends both CaptchaView and LoginContract.LoginView. this is passed as the
     * CaptchaImageListener, and a page view is recorded on creation.
     */
    public ConfirmPhonePresenterImpl(Context context, ConfirmPhoneView view) {
        super(context,view);
        this.view = view;
        captchaPresenter = new CaptchaController(context, view, this);
        loginPresenter = new PostLoginPresenter(context, view);
        UbtUtil.addPlatformPageView("APP_主动改绑提示", null);
    }

    /**
     * Runs only the post-login step with zmResult; it requests no captcha.
     */
    public void sendCode(String zmResult) {
        loginPresenter.onPostLogin(2, zmResult,null);
    }


    /**
     * Each number goes through UserLoginUtils.maskPhone before it is put into its string resource.
     */
    @Override
    public void showMobiles(String aliMobile, String mobile) {
        view.showMobiles(getString(2131823746,UserLoginUtils.maskPhone(aliMobile)),
                getString(2131823747,UserLoginUtils.maskPhone(mobile)));
    }


    @Override
    public void requestCaptcha(final String mobile, final String helloMobile, final String aliMobile, String zmxyFreeResult, int flag, final boolean isNew) {
        // onStart and onFailed are empty, so a failed request leaves the screen open with no
        // further action from this presenter.
        captchaPresenter.requestSmsCode("5", mobile, zmxyFreeResult, flag, new CaptchaCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFailed(int code, String message) {

            }

            @Override
            public void onSuccess(ImageCaptchaLoginView captchaLoginView) {
                // The image captcha view, if any, is made inactive before navigating away.
                if (captchaLoginView != null) {
                    captchaLoginView.inactive();
                }
                if (isNew) {
                    LoginInfo loginInfo = view.getLoginInfo();
                    // Falls back to an empty uid when the view has no LoginInfo.
                    String uid = loginInfo != null ? loginInfo.getEncryptUid() : "";
                    Logger.i("Login initSendCaptcha,  mobile:" + mobile + ",helloMobile:" + helloMobile + ",aliMobile:" + aliMobile);
                    // The isNew path also passes the uid and both numbers; the other path passes
                    // only the target number and the flag.
                    VerificationCodeActivity.start(context, mobile, uid, helloMobile, aliMobile, flag);
                }else{
                    VerificationCodeActivity.start(context, mobile, flag);
                }
                // Closes the confirm screen after either navigation, so back from the code screen
                // does not return here.
                view.finish();

            }
        });


    }


    @Override
    public void onCaptchaClose() {
        captchaPresenter.close();
    }

    @Override
    public void onCaptchaRefresh() {
        // Refreshes with no listener, so nothing here is told when the new image arrives.
        captchaPresenter.refresh((CaptchaListener) null);
    }


    /**
     * The null checks let a second call pass without touching the helpers already released.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        view = null;
        if (this.captchaPresenter != null) {
            this.captchaPresenter.onDestroy();
            this.captchaPresenter = null;
        }
        if (this.loginPresenter != null) {
            this.loginPresenter.onDestroy();
            this.loginPresenter = null;
        }
    }

    /**
     * Sends the user's image-captcha text to the controller.
     */
    @Override
    public void onInputFinish(String imageCaptchaCode) {
        captchaPresenter.submit(imageCaptchaCode);
    }


}
