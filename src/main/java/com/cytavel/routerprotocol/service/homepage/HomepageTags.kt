/*
 * String tags naming home page modules such as recommend slots, banners, commodities, welfare,
 * coupons, topics and driver mode entries, plus empty deprecated functions that do nothing.
 */
package com.cytavel.routerprotocol.service.homepage

object HomepageTags {
    /**
     * Prefixes vary between home_, homepage_ and none, so match tags by their exact string.
     */
    const val RECOMMEND_1 = "home_recommend_1"
    const val RECOMMEND_2 = "home_recommend_2"
    /**
     * This tag and the driver and user tags use the homepage_recommend_ prefix, unlike
     * home_recommend_.
     */
    const val RECOMMEND_EVEHICLE = "homepage_recommend_evehicle"
    const val RECOMMEND_5 = "home_recommend_5"
    const val RECOMMEND_51 = "home_recommend_51"
    const val RECOMMEND_DRIVER = "homepage_recommend_driver"
    const val RECOMMEND_USER = "homepage_recommend_user"
    const val TASK_TAB = "homepage_task"
    const val GIFT = "homepage_gift"
    const val BANNER = "homepage_banner"
    const val PROMOTION = "homepage_promotion"
    const val EVEHICLE_COMMODITY = "homepage_commodity_evehicle"
    const val MOTOR_COMMODITY = "homepage_commodity_m"
    const val MARKETING = "homepage_marketing"
    const val REMIND = "homepage_remind"
    const val KEY_POSITION = "homepage_keyposition"
    const val ERROR_OR_LOADING = "homepage_error_or_loading"
    const val ORDER = "homepage_order"
    /**
     * M_FLOW carries no home prefix at all.
     */
    const val M_FLOW = "m_flow"
    const val BOUNTY = "homepage_bounty"
    const val WELFARE = "homepage_welfare"
    const val WELFARE_NEW_STYLE = "homepage_welfare_new_style"
    const val NEW_BLOOD_COUPON = "homepage_newBloodCoupon"
    const val NEW_BLOOD_TASK = "homepage_newBloodTask"
    const val NEW_BLOOD_COUPON_SP = "homepage_newBloodCouponSP"
    const val AUXO_NEW_BLOOD_COUPON = "homepage_auxoNewBloodCoupon"

    /**
     * These four tags use the shorter home_ prefix.
     */
    const val TOPIC = "home_topic"
    const val HOT_ISSUE = "home_hot_issue"
    const val HITCH = "home_hitch"
    const val VOTE = "home_vote"

    /** 司机端订单列表 Tab 配置 */
    const val DRIVER_MODE_LIST_TAB = "home_driver_mode_list_tab"
    /** 司机端订单列表 */
    const val DRIVER_MODE_ORDER_LIST = "home_driver_mode_order_list"

    /**
     * Create-order tag for driver mode, alongside the list tab and order list tags.
     */
    const val DRIVER_MODE_CREATE_ORDER = "home_driver_mode_create_order"

    @Deprecated("可以移除的模块")
    @JvmStatic
    fun deprecatedModule1() {}

    @Deprecated("可以移除的模块")
    @JvmStatic
    fun deprecatedModule2() {}

    @Deprecated("可以移除的模块")
    @JvmStatic
    fun deprecatedModule3() {}

    @Deprecated("可以移除的模块")
    @JvmStatic
    fun deprecatedModule4() {}

    @Deprecated("可以移除的模块")
    @JvmStatic
    fun deprecatedModule5() {}

    @Deprecated("可以移除的模块")
    @JvmStatic
    fun deprecatedModule6() {}

    @Deprecated("可以移除的模块")
    @JvmStatic
    fun deprecatedModule7() {}

    @Deprecated("可以移除的模块")
    @JvmStatic
    fun deprecatedModule8() {}

    @Deprecated("可以移除的模块")
    @JvmStatic
    fun deprecatedModule9() {}
}
