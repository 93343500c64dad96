/*
 * Holds string constants for the user bundle's routing: in-app route paths, H5 page parts, image
 * URLs and host suffixes. It extends SchemeConstants, so buildUrl is inherited. MAIN_PATH is the
 * only value not written as a literal; it is computed once when the class initializes.
 */
package com.cytavel.userbundle.business.scheme.route;

import com.cytavel.bundlelibrary.scheme.SchemeConstants;

/**
 * @文件描述: Router的常量文件
 */

public class SchemeRoutes extends SchemeConstants {
    /**
     * Most route constants are a single path segment with a leading slash and no scheme or host.
     */
    public static final String WALLET_BALANCE_PATH = "/wallet_balance";

    public static final String OPEN_WEB_PATH = "/openWeb";

    public static final String ORDER_LIST_PATH = "/order_list";

    public static final String SUGGESTIONS_PATH = "/suggestions";

    public static final String MESSAGE_CENTER_PATH = "/message_center";

    public static final String FZ_OPEN_WEB_PATH = "/fz_openWeb";

    public static final String RECHARGE_SUCCESS_PATH = "/recharge_success";

    public static final String FIND_ACCOUNT_PATH = "/find_account";

    public static final String WALLET_MYCARD_PATH = "/wallet_mycard";

    public static final String DELETE_ACCOUNT_PATH = "/delete_account";

    public static final String MEMBER_CENTER_PATH = "/member_center";

    public static final String OPEN_WECHAT_MINI_PROGRAM_PATH = "/open_wechat_mini_program";

    public static final String MEDAL_HOME_PATH = "/medal_home";

    public static final String MEDAL_DETAIL_PATH = "/medal_detail";

    /**
     * Both user-platform paths carry an extra leading segment, unlike the single-segment routes
     * above.
     */
    public static final String USER_INFO_LIST_PATH = "/userPlatform/user_info_list";

    public static final String USER_INFO_DOWNLOAD_PATH = "/userPlatform/user_info_download";

    /**
     * This value has no leading slash, so it cannot be joined the same way as the slash-prefixed
     * paths.
     */
    public static final String HTR_MY_CARD_PAGE = "moped/business/htr_my_card_page";

    /**
     * The base ends in a slash and BOUNTY_PATH starts without one, so appending the path to this
     * base gives exactly one separator.
     */
    public static final String H5_BASE_URL="https://m.mobility.example/AppPlatformH5/";

    /**
     * The part after '#' is a fragment route inside the H5 page, not a server path.
     */
    public static final String BOUNTY_PATH = "latest/pr_index_bounty.html#/bounty";

    public static final String CONSUMER_DETAILS_PATH = "/consumer/details";

    /**
     * These three are full image URLs rather than routes.
     */
    public static final String WALLET_ASSET_WITHOUT_RIDE_CARD_IMAGE = "https://resource.appcdn.example/wallet_asset_subject_without_ride_card.png";

    public static final String WALLET_ASSET_WITH_RIDE_CARD_IMAGE = "https://resource.appcdn.example/wallet_asset_subject_with_ride_card.png";

    public static final String WALLET_ASSET_CARD_BG_IMAGE = "https://resource.appcdn.example/wallet_asset_card_bg_with_shadow.png";

    public static final String RIDE_LIST_PATH = "/ride_list";

    public static final String WALLET_PATH = "/wallet";

    public static final String MINE_PATH = "/mine";

    public static final String WALLET_EXCHANGE_PATH = "/wallet_exchange";

    public static final String WALLET_DETAIL_PATH = "/wallet_detail";

    public static final String WALLET_PAY_PATH = "/wallet_pay";

    public static final String COUPON_PATH = "/coupon";

    public static final String DEPOSIT_PATH = "/deposit";

    public static final String WALLET_ALIPAY_WITHHOLD_PATH = "/wallet_alipayWithhold";

    public static final String DEPOSIT_MANAGE_PATH = "/deposit_manage";

    public static final String RIDE_HISTORY_SERVICE_PATH = "/ride_history_service";

    public static final String BALANCE_DETAIL_PATH = "/balance/detail";

    public static final String WALLET_PAY_DISCOUNT_PATH = "/wallet_pay_discount";

    public static final String RIDE_CARD_BUY_PATH = "/ride_card_buy";

    public static final String HELLO_LIFE_HOUSE_PATH = "/hello_life_house";

    public static final String HELLO_ESHOP_LIFEHOUSE_PATH = "/hello_eshop_lifehouse";

    public static final String TICKET_BUY_PATH = "/ticket_buy";

    public static final String CHANGE_PHONE_NUMBER_PATH = "/change_phone_number";

    public static final String CANCELLATION_ACCOUNT_PATH = "/cancellation_account";

    public static final String CERTIFICATION_INPUT_PATH = "/certification_input";

    public static final String RED_PACKET_PATH = "/red_packet";

    public static final String RED_PACKET_DETAIL_PATH = "/red_packet_detail";

    public static final String CONFIRM_PAYMENT_PATH="/confirm_payment";

    /**
     * This is a blank final, so the static block below must assign it exactly once.
     */
    public static final String MAIN_PATH;
    /**
     * Each entry starts with a dot.
     */
    public static final String[] HOSTS = {".tandem.example", ".mobility-cn.example", ".mobility.example"};

    static {
        // The Java language initializes the superclass before this block runs, so buildUrl already
        // sees SchemeConstants' static state.
        MAIN_PATH = buildUrl("/main");
    }
}
