/*
 * Groups constant keys and one numeric limit used by the advert code; each is a static final
 * constant, so callers receive its value directly.
 */
package com.cytavel.advertbundle.config;

public final class AdvertConfigKeys {


    public static final String homeMsgTimeKey = "home.msg.time";

    public static final String unreadMessageKey = "unread.message";

    public static final int maxShowCount = 5;

    public static final String finderAdvertKey = "finder_advert";

    /**
     * 广告传递accessOrigin的参数名
     */
    public static final String accessOriginKey = "accessOrign";


    public static final String payScenesKey = "payScenes";
}
