/*
 * Request that asks the server to send a voice verification code to a mobile number. It extends
 * the empty-response request directly rather than the login base, so it reads the same config URL
 * but sets no system code. Equality, hash and text form all include mobile.
 */
package com.cytavel.userbundle.business.login.model.api;

import com.cytavel.userbundle.config.UserRequestConfig;
import com.cytavel.userbundle.netapi.UserEmptyApiRequest;

/**
 * 获取语音验证码
 */
public class VoiceVerificationCodeApi extends UserEmptyApiRequest {
    private String mobile;

    public VoiceVerificationCodeApi() {
        super("user.account.sendVoiceCode", UserRequestConfig.getInstance().getConfig().getUrl());
    }

    @Override
    public boolean canEqual(Object o) {
        return o instanceof VoiceVerificationCodeApi;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof VoiceVerificationCodeApi)) {
            return false;
        }
        VoiceVerificationCodeApi api = (VoiceVerificationCodeApi) o;
        // The other object's canEqual is asked, so an instance of a subclass that narrows canEqual
        // is not treated as equal.
        if (!api.canEqual(this)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        String mobile = getMobile();
        String otherMobile = api.getMobile();
        // Two null mobiles are equal; null against a number is not.
        if (mobile == null ? otherMobile != null : !mobile.equals(otherMobile)) {
            return false;
        }
        return true;
    }

    public String getMobile() {
        return mobile;
    }

    @Override
    public int hashCode() {
        // Example: super hash h and mobile "1" give (h + 59) * 59 + "1".hashCode().
        int result = super.hashCode() + 59;
        String mobile = getMobile();
        return result * 59 + (mobile == null ? 0 : mobile.hashCode());
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public VoiceVerificationCodeApi setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    @Override
    public String toString() {
        return "VoiceVerificationCodeApi(mobile=" + getMobile() + ")";
    }
}
