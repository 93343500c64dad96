package com.cytavel.userbundle;

/**
 * The user bundle's constant resource ids (the R2 that its ButterKnife bindings name), the same
 * values as the app's R.
 */
public final class R2 {
    public static final class id {
        public static final int resend_tv = com.caltalor.hzk.R.id.resend_tv;
        public static final int resend_rl = com.caltalor.hzk.R.id.resend_rl;
        public static final int count_down_tv = com.caltalor.hzk.R.id.count_down_tv;
        public static final int captchaIetg = com.caltalor.hzk.R.id.captchaIetg;
        public static final int tv_voice = com.caltalor.hzk.R.id.tv_voice;
        public static final int logintext = com.caltalor.hzk.R.id.logintext;
        public static final int verificationBgLl = com.caltalor.hzk.R.id.verificationBgLl;
        public static final int dontCaptchaLay = com.caltalor.hzk.R.id.dontCaptchaLay;
    }
}
