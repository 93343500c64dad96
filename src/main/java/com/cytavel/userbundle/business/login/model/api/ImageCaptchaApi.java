/*
 * Request for an image captcha for a mobile number, answered as CaptchaInfo. The fluent setMobile
 * lets callers chain setup, and equals, hashCode and toString all include mobile.
 */
package com.cytavel.userbundle.business.login.model.api;

import com.cytavel.userbundle.business.login.model.entity.CaptchaInfo;

public class ImageCaptchaApi extends AbstractLoginApi<CaptchaInfo> {
    private String mobile;

    public ImageCaptchaApi() {
        super("user.account.imageCaptcha");
    }

    @Override
    public boolean canEqual(Object o) {
        return o instanceof ImageCaptchaApi;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ImageCaptchaApi)) {
            return false;
        }
        ImageCaptchaApi api = (ImageCaptchaApi) o;
        // Asking the other object's canEqual keeps equals symmetric when a subclass narrows
        // equality.
        if (!api.canEqual(this)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        String mobile = getMobile();
        String otherMobile = api.getMobile();
        // Null-safe comparison: two null mobiles count as equal, and null against any value does
        // not.
        if (mobile == null ? otherMobile != null : !mobile.equals(otherMobile)) {
            return false;
        }
        return true;
    }

    @Override
    public Class<CaptchaInfo> getDataClazz() {
        return CaptchaInfo.class;
    }

    public String getMobile() {
        return mobile;
    }

    @Override
    public int hashCode() {
        // Example: with super hash h and a null mobile the result is (h + 59) * 59, since null
        // adds 0.
        int result = super.hashCode() + 59;
        String mobile = getMobile();
        return result * 59 + (mobile == null ? 0 : mobile.hashCode());
    }

    public ImageCaptchaApi setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    @Override
    public String toString() {
        return "ImageCaptchaApi(mobile=" + getMobile() + ")";
    }
}
