/*
 * String keys and one timeout used elsewhere in the library. Every constant is public static
 * final. Changing a key's text changes which stored entry readers find.
 */
package com.cytavel.bundlelibrary.constants;

public class PreferenceKeys {
    /**
     * 10000 milliseconds, that is 10 seconds.
     */
    public static final int TIMEOUT_MILLIS = 10000;

    //底部状态栏上次的状态
    public static final String SP_LAST_TAB = "sp_last_tab";
    public static final String LAST_TAB_ITEMS = "last_tab_items";
    public static final String LAST_REFRESH_TIME_NEW = "last_refresh_time_new";
    public static final String SP_TAB_ICON_SHOW = "sp_tab_icon_show";


    public static final String SP_USER_PROTOCOL = "sp_user_protocol";

    /**
     * The keys below share the `sp_user_protocol` prefix with `SP_USER_PROTOCOL` above.
     */
    public static final String SP_USER_PROTOCOL_SHOW = "sp_user_protocol_show";
    public static final String SP_USER_PROTOCOL_DESCRIBE = "sp_user_protocol_describe";
    public static final String SP_USER_PROTOCOL_NAME = "sp_user_protocol_name";
    public static final String SP_USER_PROTOCOL_URL = "sp_user_protocol_url";
    public static final String SP_USER_PROTOCOL_GUID = "sp_user_protocol_guid";

    public static final String SP_USER_PROTOCOL_START_TIME = "sp_user_protocol_start_time";
    public static final String SP_USER_PROTOCOL_HAS_SHOW = "sp_user_protocol_has_show";
    public static final String SP_USER_PROTOCOL_NO_ORDER = "sp_user_protocol_no_order";


    /**
     * The client id and identify keys extend this key's text with a suffix.
     */
    public static final String SP_HELLO_BIKE_APP = "sp_hello_bike_app";
    public static final String SP_APP_SSID = "sp_app_ssid";
    public static final String SP_CLIENT_ID_KEY = "sp_hello_bike_app_key_client_id";
    public static final String SP_IDENTIFY_KEY = "sp_hello_bike_app_key_identify";
}
