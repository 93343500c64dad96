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
        public static final int user_payResultTxtView = com.caltalor.hzk.R.id.user_payResultTxtView;
        public static final int user_payTypeTxtView = com.caltalor.hzk.R.id.user_payTypeTxtView;
        public static final int user_priceTxtView = com.caltalor.hzk.R.id.user_priceTxtView;
        public static final int user_timeTxtView = com.caltalor.hzk.R.id.user_timeTxtView;
        public static final int user_statusTxtView = com.caltalor.hzk.R.id.user_statusTxtView;
        public static final int title_txt_view = com.caltalor.hzk.R.id.title_txt_view;
        public static final int time_txt_view = com.caltalor.hzk.R.id.time_txt_view;
        public static final int subtitle_txt_view = com.caltalor.hzk.R.id.subtitle_txt_view;
        public static final int subtime_txt_view = com.caltalor.hzk.R.id.subtime_txt_view;
        public static final int rights_container = com.caltalor.hzk.R.id.rights_container;
        public static final int btn_delete_account_accept = com.caltalor.hzk.R.id.btn_delete_account_accept;
        public static final int iv_delete_account_hitch_item_logo = com.caltalor.hzk.R.id.iv_delete_account_hitch_item_logo;
        public static final int iv_delete_account_user_item_logo = com.caltalor.hzk.R.id.iv_delete_account_user_item_logo;
        public static final int mobile_code_view = com.caltalor.hzk.R.id.mobile_code_view;
        public static final int service_tv = com.caltalor.hzk.R.id.service_tv;
    }
}
