/*
 * Declares the voice-code screen contract. The View joins the bind-mobile and login-check views
 * with message, sent and error callbacks. The presenter covers requesting, sending, verifying an
 * input against a locally held code, and timeout.
 */
package com.cytavel.userbundle.business.login.voicecode;

import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;
import com.cytavel.userbundle.business.changemobile.bindmobile.IChangeBindMobile;
import com.cytavel.userbundle.business.login.check.ILoginCheck;

public interface VoiceCodePresenter extends BasePresenter {

    /**
     * An implementing screen must provide the methods of both extended views as well as the three
     * below.
     */
    interface View extends IChangeBindMobile.View,ILoginCheck.View {

        /**
         * 展示发送验证消息提示
         */
        void showVoiceCodeMessage(String msg);

        /**
         * 展示语音验证码已发送
         */
        void showVoiceCodeSent();

        /**
         * 语音验证码获取错误
         */
        void showVoiceCodeError();
    }

    /**
     * 发送语音验证码
     */
    void sendVoiceCode();


    /**
     * 请求语音验证码
     */
    void onVoiceCodeRequested(String mobile);

    /**
     * 检测语音验证码
     *
     * @param mobile 手机号
     */
    void verifyVoiceCode(String mobile, String localCode, String inputCode);

    /**
     * 检测语音验证码，并带有来源
     *
     * @param mobile 手机号
     */
    void verifyVoiceCodeWithCountdown(String mobile, String localCode, String inputCode, int from);

    /**
     * 语音验证码超时
     */
    void onVoiceCodeTimeout();
}
