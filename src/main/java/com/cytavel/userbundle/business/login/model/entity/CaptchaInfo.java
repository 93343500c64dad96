/*
 * Response entity for an image captcha request: a success flag, the captcha image and a status
 * telling the caller how to show it. Unknown JSON properties are ignored.
 */
package com.cytavel.userbundle.business.login.model.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CaptchaInfo {
    /**
     * Status values for imageStatus; when the field is absent it stays 0, which matches neither
     * constant.
     */
    public static final int STATUS_IMAGE_POPUP = 1;
    public static final int STATUS_IMAGE_ERROR = 2;

    //true为请求成功。false为请求失败。
    private boolean ok;

    //验证码图片
    private String imageCaptcha;

    //1. 弹框输入图形验证码 2. 图形验证码渲染失败
    private int imageStatus;

    public String getImageCaptcha() {
        return imageCaptcha;
    }

    public int getImageStatus() {
        return imageStatus;
    }

    public boolean isOk() {
        return ok;
    }

    public void setImageCaptcha(String imageCaptcha) {
        this.imageCaptcha = imageCaptcha;
    }

    public void setImageStatus(int imageStatus) {
        this.imageStatus = imageStatus;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }
}
