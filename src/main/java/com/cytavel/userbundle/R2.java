package com.cytavel.userbundle;

/**
 * The user bundle's constant resource ids (the R2 that its ButterKnife bindings name), the same
 * values as the app's R.
 */
public final class R2 {
    public static final class id {
        public static final int deposit_pay_go = com.caltalor.hzk.R.id.deposit_pay_go;
        public static final int deposit_pay_success_logo = com.caltalor.hzk.R.id.deposit_pay_success_logo;
        public static final int deposit_pay_success_msg = com.caltalor.hzk.R.id.deposit_pay_success_msg;
        public static final int deposit_explain = com.caltalor.hzk.R.id.deposit_explain;
        public static final int cytavel_account_security_change_mobile = com.caltalor.hzk.R.id.cytavel_account_security_change_mobile;
        public static final int cytavel_account_security_check_set_pay_word = com.caltalor.hzk.R.id.cytavel_account_security_check_set_pay_word;
        public static final int cytavel_account_security_autonym_info = com.caltalor.hzk.R.id.cytavel_account_security_autonym_info;
        public static final int cytavel_account_security_check_safety_tips = com.caltalor.hzk.R.id.cytavel_account_security_check_safety_tips;
        public static final int cytavel_account_security_login_logs_btn = com.caltalor.hzk.R.id.cytavel_account_security_login_logs_btn;
        public static final int cytavel_account_security_device_management_btn = com.caltalor.hzk.R.id.cytavel_account_security_device_management_btn;
        public static final int cytavel_account_security_auth_management_btn = com.caltalor.hzk.R.id.cytavel_account_security_auth_management_btn;
        public static final int cytavel_account_security_bind_management_btn = com.caltalor.hzk.R.id.cytavel_account_security_bind_management_btn;
        public static final int cytavel_account_security_delete_account = com.caltalor.hzk.R.id.cytavel_account_security_delete_account;
        public static final int cytavel_account_security_account_phone_txtview = com.caltalor.hzk.R.id.cytavel_account_security_account_phone_txtview;
        public static final int resend_tv = com.caltalor.hzk.R.id.resend_tv;
        public static final int resend_rl = com.caltalor.hzk.R.id.resend_rl;
        public static final int count_down_tv = com.caltalor.hzk.R.id.count_down_tv;
        public static final int captchaIetg = com.caltalor.hzk.R.id.captchaIetg;
        public static final int tv_voice = com.caltalor.hzk.R.id.tv_voice;
        public static final int logintext = com.caltalor.hzk.R.id.logintext;
        public static final int verificationBgLl = com.caltalor.hzk.R.id.verificationBgLl;
        public static final int dontCaptchaLay = com.caltalor.hzk.R.id.dontCaptchaLay;
        public static final int amount_view = com.caltalor.hzk.R.id.amount_view;
        public static final int amount_discount_view = com.caltalor.hzk.R.id.amount_discount_view;
        public static final int pay_text_view = com.caltalor.hzk.R.id.pay_text_view;
        public static final int member_llt_view = com.caltalor.hzk.R.id.member_llt_view;
        public static final int pay_detail_view = com.caltalor.hzk.R.id.pay_detail_view;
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
        public static final int red_packet_detail_activity_detail = com.caltalor.hzk.R.id.red_packet_detail_activity_detail;
        public static final int empty_view = com.caltalor.hzk.R.id.empty_view;
        public static final int detail_click = com.caltalor.hzk.R.id.detail_click;
        public static final int tv_title = com.caltalor.hzk.R.id.tv_title;
        public static final int tv_tag_type = com.caltalor.hzk.R.id.tv_tag_type;
        public static final int tv_bike_price = com.caltalor.hzk.R.id.tv_bike_price;
        public static final int tv_time = com.caltalor.hzk.R.id.tv_time;
        public static final int tv_hint_reason = com.caltalor.hzk.R.id.tv_hint_reason;
        public static final int detailListView = com.caltalor.hzk.R.id.detailListView;
        public static final int countTxtView = com.caltalor.hzk.R.id.countTxtView;
        public static final int tv_overdue_eom = com.caltalor.hzk.R.id.tv_overdue_eom;
        public static final int tv_empty = com.caltalor.hzk.R.id.tv_empty;
        public static final int list_view = com.caltalor.hzk.R.id.list_view;
        public static final int ll_empty = com.caltalor.hzk.R.id.ll_empty;
        public static final int tv_invite_friend_empty_tips = com.caltalor.hzk.R.id.tv_invite_friend_empty_tips;
        public static final int tv_contact_name = com.caltalor.hzk.R.id.tv_contact_name;
        public static final int tv_invite = com.caltalor.hzk.R.id.tv_invite;
        public static final int tv_alpha = com.caltalor.hzk.R.id.tv_alpha;
        public static final int error_reload_tv = com.caltalor.hzk.R.id.error_reload;
        public static final int recycler = com.caltalor.hzk.R.id.recycler;
        public static final int loading_img = com.caltalor.hzk.R.id.loading_img;
        public static final int loading_message_view = com.caltalor.hzk.R.id.loading_message_view;
        public static final int refreshLayout = com.caltalor.hzk.R.id.refreshLayout;
        public static final int iv_red_point = com.caltalor.hzk.R.id.iv_red_point;
        public static final int helloRuleTv = com.caltalor.hzk.R.id.helloRuleTv;
        public static final int back = com.caltalor.hzk.R.id.back;
        public static final int lifeHouseView = com.caltalor.hzk.R.id.lifeHouseView;
        public static final int checkListView = com.caltalor.hzk.R.id.checkListView;
        public static final int ruleTxtView = com.caltalor.hzk.R.id.ruleTxtView;
        public static final int priceTxtView = com.caltalor.hzk.R.id.priceTxtView;
        public static final int refundScrollView = com.caltalor.hzk.R.id.refundScrollView;
        public static final int layout_head_balance = com.caltalor.hzk.R.id.layout_head_balance;
        public static final int layout_head_deposit = com.caltalor.hzk.R.id.layout_head_deposit;
        public static final int layout_footer_balance = com.caltalor.hzk.R.id.layout_footer_balance;
        public static final int layout_footer_deposit = com.caltalor.hzk.R.id.layout_footer_deposit;
        public static final int deposit_return_tv = com.caltalor.hzk.R.id.deposit_return_tv;
        public static final int ib_back = com.caltalor.hzk.R.id.ib_back;
    }
}
