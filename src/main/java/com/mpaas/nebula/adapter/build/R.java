package com.mpaas.nebula.adapter.build;

public final class R {

    private R() {
    }

    public static final class id {
        public static final int h5_title_bar;
        public static final int h5_title_bar_layout;
        public static final int h5_rl_title_bar;
        public static final int h5_rl_title;
        public static final int h5_ll_title;
        public static final int h5_tv_title;
        public static final int h5_tv_title_img;
        public static final int h5_tv_subtitle;
        public static final int h5_v_divider;
        public static final int h5_h_divider_intitle;
        public static final int h5_nav_close;
        public static final int h5_tv_nav_back;
        public static final int h5_nav_options;
        public static final int h5_bt_options;
        public static final int h5_bt_text;
        public static final int h5_nav_options1;
        public static final int h5_bt_options1;
        public static final int h5_bt_text1;
        public static final int my_longclickdialog_itemtxt;
        public static final int h5_bt_image;
        public static final int h5_bt_image1;
        public static final int h5_status_bar_adjust_view;
        public static final int keyboard_layout;
        public static final int keyboard_view;

        static {
            h5_title_bar = 2131297593;
            h5_title_bar_layout = 2131297594;
            h5_rl_title_bar = 2131297578;
            h5_rl_title = 2131297577;
            h5_ll_title = 2131297539;
            h5_tv_title = 2131297603;
            h5_tv_title_img = 2131297604;
            h5_tv_subtitle = 2131297602;
            h5_v_divider = 2131297605;
            h5_h_divider_intitle = 2131297528;
            h5_nav_close = 2131297559;
            h5_tv_nav_back = 2131297597;
            h5_nav_options = 2131297564;
            h5_bt_options = 2131297491;
            h5_bt_text = 2131297493;
            h5_nav_options1 = 2131297565;
            h5_bt_options1 = 2131297492;
            h5_bt_text1 = 2131297494;
            my_longclickdialog_itemtxt = 2131298469;
            h5_bt_image = 2131297489;
            h5_bt_image1 = 2131297490;
            h5_status_bar_adjust_view = 2131297585;
            keyboard_layout = 2131298045;
            keyboard_view = 2131298046;
        }

        private id() {
        }
    }

    public static final class drawable {
        public static final int h5_title_bar_back_btn_press;
        public static final int h5_title_bar_back_btn;
        public static final int mpaas_default_title_back;
        public static final int mp_nebula_adapter_h5_title_bar_back_btn_selector;
        public static final int mp_nebula_adapter_h5_title_bar_back_btn_bg_selector;
        public static final int mpaas_default_title_close;
        public static final int mpadapter_btn_keyboard_key;
        public static final int mpadapter_ic_ime_delete;
        public static final int mpadapter_iconfont_enter;
        public static final int default_nebulaadapter_loading_icon;

        static {
            h5_title_bar_back_btn_press = 2131231296;
            h5_title_bar_back_btn = 2131231294;
            mpaas_default_title_back = 2131231745;
            mp_nebula_adapter_h5_title_bar_back_btn_selector = 2131231743;
            mp_nebula_adapter_h5_title_bar_back_btn_bg_selector = 2131231742;
            mpaas_default_title_close = 2131231746;
            mpadapter_btn_keyboard_key = 2131231747;
            mpadapter_ic_ime_delete = 2131231748;
            mpadapter_iconfont_enter = 2131231749;
            default_nebulaadapter_loading_icon = 2131231135;
        }

        private drawable() {
        }
    }

    public static final class layout {
        public static final int mpaas_default_title_bar;
        public static final int mp_nebula_adapter_h5_keyboard;

        static {
            mpaas_default_title_bar = 2131493309;
            mp_nebula_adapter_h5_keyboard = 2131493307;
        }

        private layout() {
        }
    }

    public static final class string {
        public static final int locate_timeout;
        public static final int locate_net_error;
        public static final int locate_failed_gps;
        public static final int locate_failed_auth;
        public static final int locate_failed;
        public static final int rpc_exception;
        public static final int rpc_exception_message;
        public static final int notagreeuseloc;
        public static final int locationmsg;
        public static final int locationposbtn;
        public static final int locationnegbtn;
        public static final int networkbusi;
        public static final int getcontact_failed_auth;
        public static final int h5_biz_service_already_started;
        public static final int h5_biz_no_permission;
        public static final int h5_biz_cannot_find_service;
        public static final int h5_biz_cannot_save_result;
        public static final int h5_no_right;
        public static final int h5_no_right_invoke;
        public static final int h5_list_empty;
        public static final int h5_upload_file;
        public static final int h5_provider;
        public static final int h5_choose_album;
        public static final int h5_video;
        public static final int h5_photo;
        public static final int h5_shareurl;
        public static final int h5_cancel;
        public static final int h5_file_notFound;
        public static final int h5_error_getAppInfo;
        public static final int h5_error_app_msg;
        public static final int h5_update_loading;
        public static final int h5_error_message;
        public static final int h5_app_update_data;
        public static final int h5_update_again;
        public static final int h5_update_fail;
        public static final int h5_download_warn;
        public static final int h5_download_warn_not_wifi;
        public static final int h5_download_warn_title;
        public static final int cancel;
        public static final int canceldownload;
        public static final int download;
        public static final int downloading;
        public static final int downloadfail;
        public static final int startdownload;
        public static final int ok;
        public static final int downloadsuccess;
        public static final int wifidownload;
        public static final int whetherdownload;
        public static final int ppdownload;
        public static final int add_favorites_success;
        public static final int send_to_favorites;
        public static final int add_favorites_failed;
        public static final int send_to_contact;
        public static final int nav_share;
        public static final int dec_qrcode;
        public static final int save_image_to;
        public static final int save_to_phone;
        public static final int save_image_failed;
        public static final int favoriteurl;
        public static final int long_string_error;
        public static final int syncupfail;
        public static final int registerfail;
        public static final int logoutfail;
        public static final int inputsafe;
        public static final int invalidparam;
        public static final int lossparam;
        public static final int not_get_value;
        public static final int save_failed;
        public static final int norightinvoke;

        static {
            locate_timeout = 2131822123;
            locate_net_error = 2131822122;
            locate_failed_gps = 2131822120;
            locate_failed_auth = 2131822119;
            locate_failed = 2131822118;
            rpc_exception = 2131822897;
            rpc_exception_message = 2131822898;
            notagreeuseloc = 2131822541;
            locationmsg = 2131822126;
            locationposbtn = 2131822128;
            locationnegbtn = 2131822127;
            networkbusi = 2131822497;
            getcontact_failed_auth = 2131821421;
            h5_biz_service_already_started = 2131821453;
            h5_biz_no_permission = 2131821452;
            h5_biz_cannot_find_service = 2131821450;
            h5_biz_cannot_save_result = 2131821451;
            h5_no_right = 2131821541;
            h5_no_right_invoke = 2131821542;
            h5_list_empty = 2131821504;
            h5_upload_file = 2131821587;
            h5_provider = 2131821547;
            h5_choose_album = 2131821462;
            h5_video = 2131821589;
            h5_photo = 2131821546;
            h5_shareurl = 2131821573;
            h5_cancel = 2131821460;
            h5_file_notFound = 2131821496;
            h5_error_getAppInfo = 2131821484;
            h5_error_app_msg = 2131821483;
            h5_update_loading = 2131821586;
            h5_error_message = 2131821485;
            h5_app_update_data = 2131821448;
            h5_update_again = 2131821584;
            h5_update_fail = 2131821585;
            h5_download_warn = 2131821477;
            h5_download_warn_not_wifi = 2131821478;
            h5_download_warn_title = 2131821479;
            cancel = 2131821029;
            canceldownload = 2131821034;
            download = 2131821254;
            downloading = 2131821265;
            downloadfail = 2131821264;
            startdownload = 2131823241;
            ok = 2131822554;
            downloadsuccess = 2131821266;
            wifidownload = 2131824354;
            whetherdownload = 2131824352;
            ppdownload = 2131822773;
            add_favorites_success = 2131820671;
            send_to_favorites = 2131823126;
            add_favorites_failed = 2131820670;
            send_to_contact = 2131823125;
            nav_share = 2131822481;
            dec_qrcode = 2131821157;
            save_image_to = 2131822909;
            save_to_phone = 2131822911;
            save_image_failed = 2131822908;
            favoriteurl = 2131821373;
            long_string_error = 2131822180;
            syncupfail = 2131823464;
            registerfail = 2131822849;
            logoutfail = 2131822179;
            inputsafe = 2131821948;
            invalidparam = 2131821974;
            lossparam = 2131822181;
            not_get_value = 2131822537;
            save_failed = 2131822907;
            norightinvoke = 2131822532;
        }

        private string() {
        }
    }

    public static final class dimen {
        public static final int h5_loading_titlebar_height;
        public static final int h5_loading_back_button_width;
        public static final int h5_loading_title_height;
        public static final int h5_loading_divider_width;
        public static final int h5_loading_divider_height;
        public static final int h5_loading_title_margin_left;
        public static final int h5_loading_title_width;
        public static final int h5_loading_title_margin_top;
        public static final int h5_loading_title_margin_top_new;
        public static final int h5_loading_icon_margin_top;
        public static final int h5_loading_icon_size;
        public static final int h5_loading_dot_margin_top;
        public static final int h5_loading_dot_margin_top_new;
        public static final int h5_loading_dot_margin;
        public static final int h5_loading_dot_margin_center;
        public static final int h5_loading_dot_size;

        static {
            h5_loading_titlebar_height = 2131165611;
            h5_loading_back_button_width = 2131165593;
            h5_loading_title_height = 2131165606;
            h5_loading_divider_width = 2131165598;
            h5_loading_divider_height = 2131165597;
            h5_loading_title_margin_left = 2131165607;
            h5_loading_title_width = 2131165610;
            h5_loading_title_margin_top = 2131165608;
            h5_loading_title_margin_top_new = 2131165609;
            h5_loading_icon_margin_top = 2131165604;
            h5_loading_icon_size = 2131165605;
            h5_loading_dot_margin_top = 2131165601;
            h5_loading_dot_margin_top_new = 2131165602;
            h5_loading_dot_margin = 2131165599;
            h5_loading_dot_margin_center = 2131165600;
            h5_loading_dot_size = 2131165603;
        }

        private dimen() {
        }
    }

    public static final class color {
        public static final int h5_web_loading_text;
        public static final int h5_web_loading_dot_light;
        public static final int h5_web_loading_dot_light_new;
        public static final int h5_web_loading_dot_dark_new;
        public static final int h5_web_loading_dot_dark;
        public static final int h5_web_loading_default_bg;
        public static final int mpadapter_black;
        public static final int mpadapter_UIControlStateHighlighted;
        public static final int mpadapter_gray;
        public static final int H5_AU_COLOR_SEARCH_INPUT_ICON;
        public static final int H5_AU_COLOR_SEARCH_INPUT_HINT;

        static {
            h5_web_loading_text = 2131100210;
            h5_web_loading_dot_light = 2131100208;
            h5_web_loading_dot_light_new = 2131100209;
            h5_web_loading_dot_dark_new = 2131100207;
            h5_web_loading_dot_dark = 2131100206;
            h5_web_loading_default_bg = 2131100205;
            mpadapter_black = 2131100445;
            mpadapter_UIControlStateHighlighted = 2131100444;
            mpadapter_gray = 2131100446;
            H5_AU_COLOR_SEARCH_INPUT_ICON = 2131099711;
            H5_AU_COLOR_SEARCH_INPUT_HINT = 2131099710;
        }

        private color() {
        }
    }

    public static final class style {
        public static final int mp_nebula_adapter_h5noTitleTransBgDialogStyle;
        public static final int mp_nebula_adapter_TransparentNoAnimationTheme;

        static {
            mp_nebula_adapter_h5noTitleTransBgDialogStyle = 2131886971;
            mp_nebula_adapter_TransparentNoAnimationTheme = 2131886970;
        }

        private style() {
        }
    }

    public static final class xml {
        public static final int mpadapter_h5_input_num;

        static {
            mpadapter_h5_input_num = 2132017163;
        }

        private xml() {
        }
    }

}
