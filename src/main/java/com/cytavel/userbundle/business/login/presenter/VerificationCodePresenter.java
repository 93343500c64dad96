/*
 * Declares the contract between a verification-code screen and its presenter. The View side joins
 * the captcha, bind-mobile and login-check view contracts and adds callbacks for code delivery,
 * input errors, swipe-captcha images, auth codes and a countdown. The presenter side covers
 * captcha refresh and check, SMS and voice code requests, several login routes and final code
 * submission.
 */
package com.cytavel.userbundle.business.login.presenter;

import android.graphics.Bitmap;

import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;
import com.cytavel.userbundle.business.captcha.ICaptcha;
import com.cytavel.userbundle.business.changemobile.bindmobile.IChangeBindMobile;
import com.cytavel.userbundle.business.login.check.ILoginCheck;

public interface VerificationCodePresenter extends BasePresenter {

    /**
     * An object passed as this View can also be used wherever any of the three extended view types
     * is expected.
     */
    interface View extends ICaptcha.View, IChangeBindMobile.View, ILoginCheck.View {

        /**
         * 展示短信验证码发送成功
         */
        void showCodeSent();

        /**
         * 展示语音验证码发送成功
         */
        void showVoiceCodeSent();

        /**
         * 提示输入的验证码有误
         */
        void showCodeInputError();

        /**
         * 展示滑动验证码
         *
         * @param sliderBitmap 滑块图
         * @param bgBitmap     背景图
         * @param y            滑块垂直位置
         */
        void showSwipeCaptcha(Bitmap sliderBitmap, Bitmap bgBitmap, int y);

        /**
         * 设置Activity的Result
         */
        void setResult(int resultCode);

        /**
         * 显示验证码结果提示
         *
         * @param showResult 验证结果
         * @param msg        提示
         */
        void showCodeState(final boolean showResult, final String msg);

        void showPhoneError(String msg);

        void showLoginSuccess();

        void showMessage(String msg);

        void onWeChatAuthCode(String authCode);

        void onAliPayAuthCode(String authCode);

        void enableResend();

        void clearInput();

        void startCountDown();
    }

    /**
     * Takes no arguments, while checkSwipeCaptcha below receives the slider position as a single
     * int.
     */
    void refreshSwipeCaptcha();

    /**
     * check swipe captcha
     */
    void checkSwipeCaptcha(int right);


    /**
     * 请求发送语音验证码
     */
    void sendVoiceCode();

    /**
     * 重新请求获取短信验证码
     */
    void resendVerificationCode();

    /**
     * alLogin
     *
     * @param mobile 手机号
     */
    void alLogin(String mobile, String accessToken, String code);

    /**
     * 手机号登录
     *
     * @param mobile 手机号
     */
    void login(String mobile);

    /**
     * Takes the mobile with a code and a state string, and unlike alLogin it has no access token
     * parameter.
     */
    void weChatLogin(String userMobile, String code, String state);

    /**
     * 未收到验证码
     */
    void codeNotReceived();

    /**
     * Takes area code and mobile as separate values, along with the entered code, a captcha string
     * and an int scene code, so one call carries every value needed for the check.
     */
    void onCodeInputFinished(String areaCode, String mobile, String authCode, String captcha,int sceneCode);
}
